/*
 * Stand-in for DBFlow's Property (scrambled name b_2): a typed column that builds conditions.
 */
package com.raizlabs.android.dbflow.d.a.a;

import com.raizlabs.android.dbflow.d.a.m;

public class b_2<T> implements a_2 {

    private final String name;

    public b_2(Class<?> table, String name) {
        this.name = name;
    }

    /** column = value */
    public m a(T value) {
        return new m(name, value);
    }

    /** column = value, as the key condition. */
    public m b(T value) {
        return a(value);
    }
}
