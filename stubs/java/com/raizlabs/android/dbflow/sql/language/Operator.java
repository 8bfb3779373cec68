/*
 * Stand-in for DBFlow's Operator, an SQL condition: column = value, the value passed as a
 * parameter.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator {

    private final String column;
    private final Object value;

    public Operator(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    Operator() {
        this(null, null);
    }

    /** Appends this condition's SQL and its arguments. */
    void appendTo(StringBuilder sql, List<String> args) {
        if (value == null) {
            sql.append('`').append(column).append("` IS NULL");
        } else {
            sql.append('`').append(column).append("`=?");
            // Values go in as bound arguments here; DBFlow writes escaped values into the SQL
            // text.
            args.add(String.valueOf(value));
        }
    }
}
