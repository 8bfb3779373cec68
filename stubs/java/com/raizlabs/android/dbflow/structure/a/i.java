/*
 * Stand-in for DBFlow's FlowCursor (scrambled name i): reads columns by name.
 */
package com.raizlabs.android.dbflow.structure.a;

import android.database.Cursor;

public class i {

    private final Cursor cursor;

    public i(Cursor cursor) {
        this.cursor = cursor;
    }

    /** The column's text, or null when it is NULL or absent. */
    public String a(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** The column's integer value, or 0 when it is NULL or absent. */
    public long b(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
