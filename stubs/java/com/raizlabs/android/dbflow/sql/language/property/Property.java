/*
 * Stand-in for DBFlow's Property: a typed column that builds conditions.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final String name;

    /**
     * The table argument is ignored; DBFlow keeps it for table-qualified names.
     */
    public Property(Class<?> table, String name) {
        this.name = name;
    }

    /** column = value */
    public Operator is(T value) {
        return new Operator(name, value);
    }

    /** column = value, as the key condition. */
    public Operator eq(T value) {
        return is(value);
    }
}
