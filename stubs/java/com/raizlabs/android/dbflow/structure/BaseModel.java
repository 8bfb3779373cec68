/*
 * Stand-in for DBFlow's BaseModel: saves and updates itself through its
 * table's adapter.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    public void save() {
        // Always inserts; DBFlow's save updates the row instead when it exists.
        FlowManager.getModelAdapter(getClass()).insert(this);
    }

    public void update() {
        FlowManager.getModelAdapter(getClass()).update(this);
    }
}
