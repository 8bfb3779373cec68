/*
 * Stand-in for DBFlow's ModelAdapter: what a generated adapter overrides,
 * plus the insert, update and query steps this replacement runs with them.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    /** Primary-key condition of a model. */
    public abstract OperatorGroup getPrimaryConditionClause(Object model);

    public abstract void bindToContentValues(ContentValues contentValues, Object model);

    /** Binds the delete statement. */
    public abstract void bindToDeleteStatement(DatabaseStatement statement, Object model);

    /** Binds the insert values from position 1 + offset. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, Object model, int offset);

    public abstract void loadFromCursor(FlowCursor cursor, Object model);

    public abstract boolean exists(Object model, DatabaseWrapper wrapper);

    /** Binds the update statement: the SET values, then the key. */
    public abstract void bindToUpdateStatement(DatabaseStatement statement, Object model);

    public abstract Object newInstance();

    public abstract Class<?> getModelClass();

    /** Quoted table name. */
    public abstract String getTableName();

    public abstract String getInsertStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getCreationQuery();

    DatabaseWrapper database() {
        return databaseDefinition.getWritableDatabase();
    }

    void insert(Object model) {
        DatabaseStatement statement = compile(getInsertStatementQuery());
        bindToInsertStatement(statement, model, 0);
        // The new row id is dropped; DBFlow writes it back into the model's auto-increment field
        // and notifies listeners.
        statement.executeInsert();
    }

    void update(Object model) {
        DatabaseStatement statement = compile(getUpdateStatementQuery());
        bindToUpdateStatement(statement, model);
        statement.executeUpdateDelete();
    }

    private DatabaseStatement compile(String sql) {
        return new DatabaseStatement(database().getDatabase().compileStatement(sql));
    }

    /** Rows matching the where clause (with its arguments), loaded into new models. */
    public List<Object> query(DatabaseWrapper wrapper, String where, String[] args) {
        List<Object> rows = new ArrayList<>();
        Cursor cursor = wrapper.getDatabase().rawQuery("SELECT * FROM " + getTableName() + where, args);
        try {
            while (cursor.moveToNext()) {
                Object model = newInstance();
                loadFromCursor(new FlowCursor(cursor), model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
