/*
 * Stand-in for DBFlow's model adapter base (scrambled name g): what a generated adapter overrides,
 * plus the insert, update and query steps this replacement runs with them.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.d.a.l;
import com.raizlabs.android.dbflow.structure.a.i;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class g {

    private final DatabaseDefinition databaseDefinition;

    public g(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    /** Primary-key condition of a model. */
    public abstract l a(Object model);

    public abstract void a(ContentValues contentValues, Object model);

    /** Binds the delete statement. */
    public abstract void a(com.raizlabs.android.dbflow.structure.a.g statement, Object model);

    /** Binds the insert values from position 1 + offset. */
    public abstract void a(com.raizlabs.android.dbflow.structure.a.g statement, Object model, int offset);

    public abstract void a(i cursor, Object model);

    public abstract boolean a(Object model, DatabaseWrapper wrapper);

    /** Binds the update statement: the SET values, then the key. */
    public abstract void b(com.raizlabs.android.dbflow.structure.a.g statement, Object model);

    public abstract Object h();

    public abstract Class<?> a();

    /** Quoted table name. */
    public abstract String b();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract String g();

    DatabaseWrapper database() {
        return databaseDefinition.getWritableDatabase();
    }

    void insert(Object model) {
        com.raizlabs.android.dbflow.structure.a.g statement = compile(d());
        a(statement, model, 0);
        statement.executeInsert();
    }

    void update(Object model) {
        com.raizlabs.android.dbflow.structure.a.g statement = compile(e());
        b(statement, model);
        statement.executeUpdateDelete();
    }

    private com.raizlabs.android.dbflow.structure.a.g compile(String sql) {
        return new com.raizlabs.android.dbflow.structure.a.g(database().getDatabase().compileStatement(sql));
    }

    /** Rows matching the where clause (with its arguments), loaded into new models. */
    public List<Object> query(DatabaseWrapper wrapper, String where, String[] args) {
        List<Object> rows = new ArrayList<>();
        Cursor cursor = wrapper.getDatabase().rawQuery("SELECT * FROM " + b() + where, args);
        try {
            while (cursor.moveToNext()) {
                Object model = h();
                a(new i(cursor), model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
