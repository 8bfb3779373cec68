/*
 * Stand-in for DBFlow's SQL condition (scrambled name m): column = value, the value passed as a
 * parameter.
 */
package com.raizlabs.android.dbflow.d.a;

import java.util.List;

public class m {

    private final String column;
    private final Object value;

    public m(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    m() {
        this(null, null);
    }

    /** Appends this condition's SQL and its arguments. */
    void appendTo(StringBuilder sql, List<String> args) {
        if (value == null) {
            sql.append('`').append(column).append("` IS NULL");
        } else {
            sql.append('`').append(column).append("`=?");
            args.add(String.valueOf(value));
        }
    }
}
