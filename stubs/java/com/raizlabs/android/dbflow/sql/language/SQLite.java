/*
 * Stand-in for DBFlow's SQLite query entry: select rows, or check that one
 * exists, with conditions joined by AND.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class SQLite {

    /** SELECT * */
    public static SQLite select() {
        return new SQLite();
    }

    /** SELECT for an existence check. */
    public static SQLite selectCountOf() {
        // Same as select() here: DBFlow's selectCountOf selects COUNT(*), and its hasData reads
        // that count, where hasData below loads up to one row.
        return new SQLite();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }

    public static class From<T> {
        private final Class<T> table;

        From(Class<T> table) {
            this.table = table;
        }

        public Where<T> where(Operator... conditions) {
            return new Where<>(table, conditions);
        }
    }

    public static class Where<T> {
        private final ModelAdapter adapter;
        private final String where;
        private final String[] args;

        Where(Class<T> table, Operator[] conditions) {
            adapter = FlowManager.getModelAdapter(table);
            OperatorGroup group = OperatorGroup.clause();
            for (Operator condition : conditions) {
                group.and(condition);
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
        public List<T> queryList() {
            return (List<T>) adapter.query(FlowManager.getDatabase().getWritableDatabase(), where, args);
        }

        /** The first matching row, or null. */
        public T querySingle() {
            List<T> rows = queryList();
            return rows.isEmpty() ? null : rows.get(0);
        }

        /** Whether any row matches, read through the given database. */
        public boolean hasData(DatabaseWrapper wrapper) {
            return !adapter.query(wrapper, where + " LIMIT 1", args).isEmpty();
        }
    }
}
