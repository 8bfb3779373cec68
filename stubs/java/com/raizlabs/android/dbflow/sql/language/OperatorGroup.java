/*
 * Stand-in for DBFlow's OperatorGroup: conditions joined by AND.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Only AND joining exists here; DBFlow's OperatorGroup also joins conditions with or().
 */
public class OperatorGroup extends Operator {

    private final List<Operator> conditions = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(Operator condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    void appendTo(StringBuilder sql, List<String> args) {
        sql.append('(');
        for (int index = 0; index < conditions.size(); index++) {
            if (index > 0) {
                sql.append(" AND ");
            }
            conditions.get(index).appendTo(sql, args);
        }
        sql.append(')');
    }
}
