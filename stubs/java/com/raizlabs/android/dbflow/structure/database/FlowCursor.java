/*
 * Stand-in for DBFlow's FlowCursor: reads columns by name.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;

public class FlowCursor {

    private final Cursor cursor;

    public FlowCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /** The column's text, or null when it is NULL or absent. */
    public String getStringOrDefault(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** The column's integer value, or 0 when it is NULL or absent. */
    public long getLongOrDefault(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
