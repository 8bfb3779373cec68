/*
 * Defines a stored record row whose sixteen public fields map one-to-one onto the columns of the
 * RecordModel table through RecordModelAdapter. Every value except the long id is kept as text, so
 * figures such as distance or step travel as strings. saveOrUpdate decides between insert and
 * update by first querying the table for a row with the same id, and toString prints all fields
 * for logging.
 */
package com.ixdelor.health.xfjh.dbflow;

import com.ixdelor.health.xfjh.util.LogReporter;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class RecordModel extends BaseModel {

    /**
     * Primary key; saveOrUpdate and the adapter match rows only on this value, and a fresh object
     * holds 0 until it is assigned.
     */
    public long id;

    public String userId;

    public String update;

    public String distance;

    public String duration;

    public String startTime;

    public String endTime;

    public String averageSpeed;

    public String pathLine;

    public String startPoint;

    public String endpoint;

    public String location;

    public String date;

    public String isWalking;

    public String step;

    public String calorie;

    /**
     * Runs a select first and then a separate write. For example, with id 42 already stored,
     * update() rewrites every column of row 42, including any field that is now null.
     */
    public void saveOrUpdate() {
        RecordModel query = SQLite
                .select()
                .from(RecordModel.class)
                .where(new Operator[]{RecordModelAdapter.ID.is(Long.valueOf(id))})
                .querySingle();

        // A null result means no row carries this id yet, so the record is inserted.
        if (query == null){
            save();
            LogReporter.report("---i","saveOrUpdate: save");
        }else {

            LogReporter.report("---i", "saveOrUpdate: update");

            update();
        }
    }

    @Override
    public String toString() {
        return "RecordModel{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", update='" + update + '\'' +
                ", distance='" + distance + '\'' +
                ", duration='" + duration + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", averageSpeed='" + averageSpeed + '\'' +
                ", pathLine='" + pathLine + '\'' +
                ", startPoint='" + startPoint + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", location='" + location + '\'' +
                ", date='" + date + '\'' +
                ", isWalking='" + isWalking + '\'' +
                ", step='" + step + '\'' +
                ", calorie='" + calorie + '\'' +
                '}';
    }
}
