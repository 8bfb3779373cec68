/*
 * Checks under Robolectric that saving a RecordModel twice with the same id leaves a single row
 * holding the second save's values. The record helper builds a model with a fixed path line, and
 * byId reads one row back by its id through RecordModelAdapter.ID. The test saves, saves again
 * with new values, counts every row, compares the stored fields and then asks the adapter whether
 * the stored row exists in the writable database.
 */
package com.ixdelor.health.xfjh.dbflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordModelTest {

    private static RecordModel record(long id, String userId, String update, String distance) {
        RecordModel record = new RecordModel();
        record.id = id;
        record.userId = userId;
        record.update = update;
        record.distance = distance;
        // Every record gets the same path line, so the test can check that the update keeps it
        // intact.
        record.pathLine = "30.1,120.1;30.2,120.2";
        return record;
    }

    private static RecordModel byId(long id) {
        return SQLite.select().from(RecordModel.class).where(new Operator[]{RecordModelAdapter.ID.is(id)}).querySingle();
    }

    @Test
    public void saveOrUpdateRewritesOneRowPerId() {
        // The first save inserts id 100. The second save must update that row rather than add one,
        // and the size check of 1 proves it.
        record(100, "u1", "0", "1.0").saveOrUpdate();
        RecordModel again = record(100, "u1", "1", "2.5");
        again.saveOrUpdate();

        List<RecordModel> all = SQLite.select().from(RecordModel.class).where().queryList();
        assertEquals(1, all.size());
        RecordModel stored = byId(100);
        assertEquals("2.5", stored.distance);
        assertEquals("1", stored.update);
        assertEquals("30.1,120.1;30.2,120.2", stored.pathLine);
        assertTrue(new RecordModelAdapter(null).exists(stored, FlowManager.getDatabase().getWritableDatabase()));
    }
}
