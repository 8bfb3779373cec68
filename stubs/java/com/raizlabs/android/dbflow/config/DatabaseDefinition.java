/*
 * Stand-in for DBFlow's DatabaseDefinition: one SQLite database opened through Android's
 * SQLiteOpenHelper, its tables created from the adapters' CREATE statements.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.transaction.TransactionManager;

import java.util.Collection;

public class DatabaseDefinition {

    private final SQLiteOpenHelper helper;
    private TransactionManager transactionManager;

    DatabaseDefinition(Context context, String name, int version) {
        helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
            // Empty here: tables come from createTables on every init, where DBFlow creates them
            // in onCreate on first open.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Runs no migration, unlike DBFlow, which applies the registered migrations on
            // upgrade.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    void createTables(Collection<ModelAdapter> adapters) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (ModelAdapter adapter : adapters) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(helper.getWritableDatabase());
    }

    public synchronized TransactionManager getTransactionManager() {
        if (transactionManager == null) {
            transactionManager = new TransactionManager(this);
        }
        return transactionManager;
    }

    /** Runs the work inside one database transaction; an exception rolls it back. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper wrapper = getWritableDatabase();
        SQLiteDatabase db = wrapper.getDatabase();
        db.beginTransaction();
        try {
            transaction.execute(wrapper);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
