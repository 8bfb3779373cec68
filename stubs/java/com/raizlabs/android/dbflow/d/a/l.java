/*
 * Stand-in for DBFlow's OperatorGroup (scrambled name l): conditions joined by AND.
 */
package com.raizlabs.android.dbflow.d.a;

import java.util.ArrayList;
import java.util.List;

public class l extends m {

    private final List<m> conditions = new ArrayList<>();

    public static l h() {
        return new l();
    }

    public l a(m condition) {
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
