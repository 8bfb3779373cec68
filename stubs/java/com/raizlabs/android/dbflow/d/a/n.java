/*
 * Stand-in for DBFlow's SQLite query entry (scrambled name n): select rows, or check that one
 * exists, with conditions joined by AND.
 */
package com.raizlabs.android.dbflow.d.a;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.g;

import java.util.ArrayList;
import java.util.List;

public class n {

    /** SELECT * */
    public static n a() {
        return new n();
    }

    /** SELECT for an existence check. */
    public static n b() {
        return new n();
    }

    public <T> From<T> a(Class<T> table) {
        return new From<>(table);
    }

    public static class From<T> {
        private final Class<T> table;

        From(Class<T> table) {
            this.table = table;
        }

        public Where<T> a(m... conditions) {
            return new Where<>(table, conditions);
        }
    }

    public static class Where<T> {
        private final g adapter;
        private final String where;
        private final String[] args;

        Where(Class<T> table, m[] conditions) {
            adapter = FlowManager.getModelAdapter(table);
            l group = l.h();
            for (m condition : conditions) {
                group.a(condition);
            }
            StringBuilder sql = new StringBuilder();
            List<String> values = new ArrayList<>();
            if (conditions.length > 0) {
                sql.append(" WHERE ");
                group.appendTo(sql, values);
            }
            where = sql.toString();
            args = values.toArray(new String[0]);
        }

        /** Every matching row. */
        @SuppressWarnings("unchecked")
        public List<T> b() {
            return (List<T>) adapter.query(FlowManager.getDatabase().getWritableDatabase(), where, args);
        }

        /** The first matching row, or null. */
        public T c() {
            List<T> rows = b();
            return rows.isEmpty() ? null : rows.get(0);
        }

        /** Whether any row matches, read through the given database. */
        public boolean c(DatabaseWrapper wrapper) {
            return !adapter.query(wrapper, where + " LIMIT 1", args).isEmpty();
        }
    }
}
