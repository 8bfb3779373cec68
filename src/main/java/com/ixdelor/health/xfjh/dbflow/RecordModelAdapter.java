package com.ixdelor.health.xfjh.dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.d.a.a.b_2;
import com.raizlabs.android.dbflow.d.a.l;
import com.raizlabs.android.dbflow.d.a.m;
import com.raizlabs.android.dbflow.d.a.n;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.a.i;
import com.raizlabs.android.dbflow.structure.g;

/**
 * Maps RecordModel onto the `RecordModel` table. The column order id, userId, update … calorie is
 * the same in ALL_COLUMN_PROPERTIES, the SQL strings and the bind methods. Adding a column means
 * changing all of them in that order.
 */
public final class RecordModelAdapter extends g {

    /**
     * Column names here are the Java field names and must equal the identifiers used in the SQL
     * below.
     */
    public static final b_2<Long> ID = new b_2<>(RecordModel.class, "id");

    public static final b_2<String> USER_ID = new b_2<>(RecordModel.class, "userId");

    public static final b_2<String> UPDATE = new b_2<>(RecordModel.class, "update");

    public static final b_2<String> DISTANCE = new b_2<>(RecordModel.class, "distance");

    public static final b_2<String> DURATION = new b_2<>(RecordModel.class, "duration");

    public static final b_2<String> START_TIME = new b_2<>(RecordModel.class, "startTime");

    public static final b_2<String> END_TIME = new b_2<>(RecordModel.class, "endTime");

    public static final b_2<String> AVERAGE_SPEED = new b_2<>(RecordModel.class, "averageSpeed");

    public static final b_2<String> PATH_LINE = new b_2<>(RecordModel.class, "pathLine");

    public static final b_2<String> START_POINT = new b_2<>(RecordModel.class, "startPoint");

    public static final b_2<String> ENDPOINT = new b_2<>(RecordModel.class, "endpoint");

    public static final b_2<String> LOCATION = new b_2<>(RecordModel.class, "location");

    public static final b_2<String> DATE = new b_2<>(RecordModel.class, "date");

    public static final b_2<String> IS_WALKING = new b_2<>(RecordModel.class, "isWalking");

    public static final b_2<String> STEP = new b_2<>(RecordModel.class, "step");

    public static final b_2<String> CALORIE = new b_2<>(RecordModel.class, "calorie");

    public static final com.raizlabs.android.dbflow.d.a.a.a_2[] ALL_COLUMN_PROPERTIES = {ID, USER_ID, UPDATE,
            DISTANCE, DURATION, START_TIME, END_TIME, AVERAGE_SPEED, PATH_LINE, START_POINT, ENDPOINT, LOCATION,
            DATE, IS_WALKING, STEP, CALORIE};

    // Untyped entry points of the base adapter; each forwards to the typed method below.

    @Override
    public l a(Object model) {
        return getPrimaryKeyCondition((RecordModel) model);
    }

    @Override
    public void a(ContentValues contentValues, Object model) {
        bindValues(contentValues, (RecordModel) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.a.g databaseStatement, Object model) {
        bindToDeleteStatement(databaseStatement, (RecordModel) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.a.g databaseStatement, Object model, int offset) {
        bindToStatementWithOffset(databaseStatement, (RecordModel) model, offset);
    }

    @Override
    public void a(i cursor, Object model) {
        loadFromCursor(cursor, (RecordModel) model);
    }

    @Override
    public boolean a(Object model, DatabaseWrapper wrapper) {
        return exists((RecordModel) model, wrapper);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.structure.a.g databaseStatement, Object model) {
        bindToInsertStatement(databaseStatement, (RecordModel) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public RecordModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<RecordModel> a() {
        return RecordModel.class;
    }

    public final RecordModel newInstance() {
        return new RecordModel();
    }

    // Table name
    @Override
    public final String b() {
        return "`RecordModel`";
    }

    // Insert statement
    @Override
    public final String d() {
        // Every identifier is backquoted because update is an SQL keyword; unquoted, that column
        // would not parse.
        return "INSERT INTO `RecordModel`(`id`,`userId`,`update`,`distance`,`duration`,`startTime`,`endTime`,`averageSpeed`,`pathLine`,`startPoint`,`endpoint`,`location`,`date`,`isWalking`,`step`,`calorie`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    // Update statement
    @Override
    public final String e() {
        // Takes 17 parameters: 16 SET values, then the id for WHERE. id is in the SET list too, so
        // it is rewritten with the value bound there.
        return "UPDATE `RecordModel` SET `id`=?,`userId`=?,`update`=?,`distance`=?,`duration`=?,`startTime`=?,`endTime`=?,`averageSpeed`=?,`pathLine`=?,`startPoint`=?,`endpoint`=?,`location`=?,`date`=?,`isWalking`=?,`step`=?,`calorie`=? WHERE `id`=?";
    }

    // Delete statement
    @Override
    public final String f() {
        // One parameter, the id, which bindToDeleteStatement fills.
        return "DELETE FROM `RecordModel` WHERE `id`=?";
    }

    // Table creation query
    @Override
    public final String g() {
        // IF NOT EXISTS leaves a table already on the device as it is. A changed column list here
        // does not reach a database that was created before.
        return "CREATE TABLE IF NOT EXISTS `RecordModel`(`id` INTEGER, `userId` TEXT, `update` TEXT, `distance` TEXT, `duration` TEXT, `startTime` TEXT, `endTime` TEXT, `averageSpeed` TEXT, `pathLine` TEXT, `startPoint` TEXT, `endpoint` TEXT, `location` TEXT, `date` TEXT, `isWalking` TEXT, `step` TEXT, `calorie` TEXT, PRIMARY KEY(`id`))";
    }

    public final void bindValues(ContentValues contentValues, RecordModel model) {
        // Keys carry the same backquotes as the SQL. A null string field is stored as NULL.
        contentValues.put("`id`", model.id);
        contentValues.put("`userId`", model.userId);
        contentValues.put("`update`", model.update);
        contentValues.put("`distance`", model.distance);
        contentValues.put("`duration`", model.duration);
        contentValues.put("`startTime`", model.startTime);
        contentValues.put("`endTime`", model.endTime);
        contentValues.put("`averageSpeed`", model.averageSpeed);
        contentValues.put("`pathLine`", model.pathLine);
        contentValues.put("`startPoint`", model.startPoint);
        contentValues.put("`endpoint`", model.endpoint);
        contentValues.put("`location`", model.location);
        contentValues.put("`date`", model.date);
        contentValues.put("`isWalking`", model.isWalking);
        contentValues.put("`step`", model.step);
        contentValues.put("`calorie`", model.calorie);
    }

    public final void bindToStatementWithOffset(com.raizlabs.android.dbflow.structure.a.g databaseStatement, RecordModel model, int offset) {
        // Positions 1 to 16 shifted by offset. Offset 0 fills 1–16; offset 16 fills 17–32.
        databaseStatement.a(1 + offset, model.id);
        databaseStatement.b(2 + offset, model.userId);
        databaseStatement.b(3 + offset, model.update);
        databaseStatement.b(4 + offset, model.distance);
        databaseStatement.b(5 + offset, model.duration);
        databaseStatement.b(6 + offset, model.startTime);
        databaseStatement.b(7 + offset, model.endTime);
        databaseStatement.b(8 + offset, model.averageSpeed);
        databaseStatement.b(9 + offset, model.pathLine);
        databaseStatement.b(10 + offset, model.startPoint);
        databaseStatement.b(11 + offset, model.endpoint);
        databaseStatement.b(12 + offset, model.location);
        databaseStatement.b(13 + offset, model.date);
        databaseStatement.b(14 + offset, model.isWalking);
        databaseStatement.b(15 + offset, model.step);
        databaseStatement.b(16 + offset, model.calorie);
    }

    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.a.g databaseStatement, RecordModel model) {
        databaseStatement.a(1, model.id);
        databaseStatement.b(2, model.userId);
        databaseStatement.b(3, model.update);
        databaseStatement.b(4, model.distance);
        databaseStatement.b(5, model.duration);
        databaseStatement.b(6, model.startTime);
        databaseStatement.b(7, model.endTime);
        databaseStatement.b(8, model.averageSpeed);
        databaseStatement.b(9, model.pathLine);
        databaseStatement.b(10, model.startPoint);
        databaseStatement.b(11, model.endpoint);
        databaseStatement.b(12, model.location);
        databaseStatement.b(13, model.date);
        databaseStatement.b(14, model.isWalking);
        databaseStatement.b(15, model.step);
        databaseStatement.b(16, model.calorie);
        databaseStatement.a(17, model.id);
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.a.g databaseStatement, RecordModel model) {
        // Fills the single placeholder of the DELETE statement.
        databaseStatement.a(1, model.id);
    }

    public final void loadFromCursor(i cursor, RecordModel model) {
        // Values are looked up by column name, so this read order need not follow the table order.
        model.id = cursor.b("id");
        model.userId = cursor.a("userId");
        model.update = cursor.a("update");
        model.distance = cursor.a("distance");
        model.duration = cursor.a("duration");
        model.startTime = cursor.a("startTime");
        model.endTime = cursor.a("endTime");
        model.averageSpeed = cursor.a("averageSpeed");
        model.pathLine = cursor.a("pathLine");
        model.startPoint = cursor.a("startPoint");
        model.endpoint = cursor.a("endpoint");
        model.location = cursor.a("location");
        model.date = cursor.a("date");
        model.isWalking = cursor.a("isWalking");
        model.step = cursor.a("step");
        model.calorie = cursor.a("calorie");
    }

    /**
     * Existence is decided by the primary-key condition alone, so only the id is compared.
     */
    public final boolean exists(RecordModel model, DatabaseWrapper wrapper) {
        return n.b().a(RecordModel.class).a(new m[]{getPrimaryKeyCondition(model)}).c(wrapper);
    }

    /**
     * Uses only id, matching PRIMARY KEY(`id`) in the table definition.
     */
    public final l getPrimaryKeyCondition(RecordModel model) {
        l clause = l.h();
        clause.a(ID.b(model.id));
        return clause;
    }
}
