/*
 * Stand-in for DBFlow's generated holder: knows the app's database definition and creates each
 * table adapter with it.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.ixdelor.health.xfjh.dbflow.HealthDataBase;
import com.ixdelor.health.xfjh.dbflow.RecordModel;
import com.ixdelor.health.xfjh.dbflow.RecordModelAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Map;

final class GeneratedDatabaseHolder {

    private GeneratedDatabaseHolder() {
    }

    /**
     * Opens the database and creates tables here; DBFlow's generated holder only registers
     * definitions.
     */
    static DatabaseDefinition open(Context context, Map<Class<?>, ModelAdapter> adapters) {
        DatabaseDefinition definition = new DatabaseDefinition(context, HealthDataBase.NAME, HealthDataBase.VERSION);
        adapters.put(RecordModel.class, new RecordModelAdapter(definition));
        definition.createTables(adapters.values());
        return definition;
    }
}
