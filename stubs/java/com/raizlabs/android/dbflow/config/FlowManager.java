/*
 * Stand-in for DBFlow (not served by any registry): a small replacement on Android's own SQLite,
 * under the names the app calls. FlowManager.init(Context) opens the app's database.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {

    private static DatabaseDefinition database;
    private static final Map<Class<?>, ModelAdapter> adapters = new HashMap<>();

    private FlowManager() {
    }

    /** Opens the database and registers every model adapter, as the library's init does. */
    public static synchronized void init(Context context) {
        adapters.clear();
        database = GeneratedDatabaseHolder.open(context.getApplicationContext(), adapters);
    }

    public static DatabaseDefinition getDatabase() {
        if (database == null) {
            throw new IllegalStateException("FlowManager.init(context) has not been called");
        }
        return database;
    }

    public static ModelAdapter getModelAdapter(Class<?> table) {
        ModelAdapter adapter = adapters.get(table);
        // An unregistered class throws IllegalArgumentException here, where DBFlow throws its
        // InvalidDBConfiguration.
        if (adapter == null) {
            throw new IllegalArgumentException("No table registered for " + table.getName());
        }
        return adapter;
    }
}
