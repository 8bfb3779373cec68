/*
 * Stand-in for DBFlow's IProperty (scrambled name a_2): a column of a table.
 */
package com.raizlabs.android.dbflow.d.a.a;

public interface a_2 {
}
