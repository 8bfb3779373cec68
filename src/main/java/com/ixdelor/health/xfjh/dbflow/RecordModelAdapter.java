/*
 * Maps RecordModel objects to and from the SQLite table `RecordModel` for the DBFlow framework.
 * Static Property objects name each column for typed query conditions. The framework calls the
 * untyped overrides, which cast and forward to the typed methods. Writes fill either ContentValues
 * or prepared statements in the same column order as the insert, update and create SQL strings.
 * Reads copy cursor columns back into a model by name. The id column alone forms the primary key,
 * and exists, delete and update all locate rows by it.
 */
package com.ixdelor.health.xfjh.dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class RecordModelAdapter extends ModelAdapter {

    /**
     * Column handles used to build where clauses, as RecordModel.saveOrUpdate does with
     * ID.is(...).
     */
    public static final Property<Long> ID = new Property<>(RecordModel.class, "id");

    public static final Property<String> USER_ID = new Property<>(RecordModel.class, "userId");

    public static final Property<String> UPDATE = new Property<>(RecordModel.class, "update");

    public static final Property<String> DISTANCE = new Property<>(RecordModel.class, "distance");

    public static final Property<String> DURATION = new Property<>(RecordModel.class, "duration");

    public static final Property<String> START_TIME = new Property<>(RecordModel.class, "startTime");

    public static final Property<String> END_TIME = new Property<>(RecordModel.class, "endTime");

    public static final Property<String> AVERAGE_SPEED = new Property<>(RecordModel.class, "averageSpeed");

    public static final Property<String> PATH_LINE = new Property<>(RecordModel.class, "pathLine");

    public static final Property<String> START_POINT = new Property<>(RecordModel.class, "startPoint");

    public static final Property<String> ENDPOINT = new Property<>(RecordModel.class, "endpoint");

    public static final Property<String> LOCATION = new Property<>(RecordModel.class, "location");

    public static final Property<String> DATE = new Property<>(RecordModel.class, "date");

    public static final Property<String> IS_WALKING = new Property<>(RecordModel.class, "isWalking");

    public static final Property<String> STEP = new Property<>(RecordModel.class, "step");

    public static final Property<String> CALORIE = new Property<>(RecordModel.class, "calorie");

    /**
     * Lists every column in table order. Adding a column means extending this array, the four SQL
     * strings and each binder together.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = {ID, USER_ID, UPDATE,
            DISTANCE, DURATION, START_TIME, END_TIME, AVERAGE_SPEED, PATH_LINE, START_POINT, ENDPOINT, LOCATION,
            DATE, IS_WALKING, STEP, CALORIE};

    // Untyped entry points of the base adapter; each forwards to the typed method below.

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryKeyCondition((RecordModel) model);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Object model) {
        bindValues(contentValues, (RecordModel) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Object model) {
        // Resolves to the typed overload below because the cast makes RecordModel the more
        // specific argument type, so this is not a call to itself; the same holds for the other
        // forwarding overrides.
        bindToDeleteStatement(databaseStatement, (RecordModel) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Object model, int offset) {
        // The offset shifts every placeholder index. An offset of 0 fills placeholders 1 to 16 of
        // the insert query, and an offset of 2 would fill 3 to 18.
        bindToStatementWithOffset(databaseStatement, (RecordModel) model, offset);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (RecordModel) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((RecordModel) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Object model) {
        bindToUpdateStatement(databaseStatement, (RecordModel) model);
    }

    public RecordModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<RecordModel> getModelClass() {
        return RecordModel.class;
    }

    @Override
    public final RecordModel newInstance() {
        return new RecordModel();
    }

    // Table name
    @Override
    public final String getTableName() {
        return "`RecordModel`";
    }

    // Insert statement
    @Override
    public final String getInsertStatementQuery() {
        // Sixteen placeholders in the same order that bindToStatementWithOffset binds them. The
        // backticks are needed because update is an SQL keyword and would not parse unquoted as a
        // column name.
        return "INSERT INTO `RecordModel`(`id`,`userId`,`update`,`distance`,`duration`,`startTime`,`endTime`,`averageSpeed`,`pathLine`,`startPoint`,`endpoint`,`location`,`date`,`isWalking`,`step`,`calorie`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    // Update statement
    @Override
    public final String getUpdateStatementQuery() {
        // Seventeen placeholders. The first sixteen set every column, including id itself, and the
        // seventeenth is the WHERE key, which bindToUpdateStatement fills with the same id, so the
        // row keeps its key.
        return "UPDATE `RecordModel` SET `id`=?,`userId`=?,`update`=?,`distance`=?,`duration`=?,`startTime`=?,`endTime`=?,`averageSpeed`=?,`pathLine`=?,`startPoint`=?,`endpoint`=?,`location`=?,`date`=?,`isWalking`=?,`step`=?,`calorie`=? WHERE `id`=?";
    }

    // Delete statement
    @Override
    public final String getDeleteStatementQuery() {
        // Its single placeholder is bound by bindToDeleteStatement with the model's id.
        return "DELETE FROM `RecordModel` WHERE `id`=?";
    }

    // Table creation query
    @Override
    public final String getCreationQuery() {
        // Every column except id is TEXT. IF NOT EXISTS makes repeated creation a no-op. Because
        // id is the primary key, a plain insert with an id that is already stored is rejected by
        // the constraint.
        return "CREATE TABLE IF NOT EXISTS `RecordModel`(`id` INTEGER, `userId` TEXT, `update` TEXT, `distance` TEXT, `duration` TEXT, `startTime` TEXT, `endTime` TEXT, `averageSpeed` TEXT, `pathLine` TEXT, `startPoint` TEXT, `endpoint` TEXT, `location` TEXT, `date` TEXT, `isWalking` TEXT, `step` TEXT, `calorie` TEXT, PRIMARY KEY(`id`))";
    }

    /**
     * Keys carry the backtick-quoted column names, matching the quoting in the SQL strings, and a
     * null field is stored as SQL NULL.
     */
    public final void bindValues(ContentValues contentValues, RecordModel model) {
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

    /**
     * Binds in column order; bindStringOrNull writes NULL for a null field rather than text.
     */
    public final void bindToStatementWithOffset(DatabaseStatement databaseStatement, RecordModel model, int offset) {
        databaseStatement.bindLong(1 + offset, model.id);
        databaseStatement.bindStringOrNull(2 + offset, model.userId);
        databaseStatement.bindStringOrNull(3 + offset, model.update);
        databaseStatement.bindStringOrNull(4 + offset, model.distance);
        databaseStatement.bindStringOrNull(5 + offset, model.duration);
        databaseStatement.bindStringOrNull(6 + offset, model.startTime);
        databaseStatement.bindStringOrNull(7 + offset, model.endTime);
        databaseStatement.bindStringOrNull(8 + offset, model.averageSpeed);
        databaseStatement.bindStringOrNull(9 + offset, model.pathLine);
        databaseStatement.bindStringOrNull(10 + offset, model.startPoint);
        databaseStatement.bindStringOrNull(11 + offset, model.endpoint);
        databaseStatement.bindStringOrNull(12 + offset, model.location);
        databaseStatement.bindStringOrNull(13 + offset, model.date);
        databaseStatement.bindStringOrNull(14 + offset, model.isWalking);
        databaseStatement.bindStringOrNull(15 + offset, model.step);
        databaseStatement.bindStringOrNull(16 + offset, model.calorie);
    }

    /**
     * Uses fixed indexes instead of an offset because the update query's layout is fixed: 1 to 16
     * for the SET list and 17 for the WHERE id.
     */
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, RecordModel model) {
        databaseStatement.bindLong(1, model.id);
        databaseStatement.bindStringOrNull(2, model.userId);
        databaseStatement.bindStringOrNull(3, model.update);
        databaseStatement.bindStringOrNull(4, model.distance);
        databaseStatement.bindStringOrNull(5, model.duration);
        databaseStatement.bindStringOrNull(6, model.startTime);
        databaseStatement.bindStringOrNull(7, model.endTime);
        databaseStatement.bindStringOrNull(8, model.averageSpeed);
        databaseStatement.bindStringOrNull(9, model.pathLine);
        databaseStatement.bindStringOrNull(10, model.startPoint);
        databaseStatement.bindStringOrNull(11, model.endpoint);
        databaseStatement.bindStringOrNull(12, model.location);
        databaseStatement.bindStringOrNull(13, model.date);
        databaseStatement.bindStringOrNull(14, model.isWalking);
        databaseStatement.bindStringOrNull(15, model.step);
        databaseStatement.bindStringOrNull(16, model.calorie);
        // Fills the WHERE placeholder; with model.id 42 the statement rewrites row 42 only.
        databaseStatement.bindLong(17, model.id);
    }

    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, RecordModel model) {
        databaseStatement.bindLong(1, model.id);
    }

    /**
     * Reads columns by name, so the cursor's column order does not matter. A missing or NULL
     * column leaves the default, which is 0 for id and null for the strings.
     */
    public final void loadFromCursor(FlowCursor cursor, RecordModel model) {
        model.id = cursor.getLongOrDefault("id");
        model.userId = cursor.getStringOrDefault("userId");
        model.update = cursor.getStringOrDefault("update");
        model.distance = cursor.getStringOrDefault("distance");
        model.duration = cursor.getStringOrDefault("duration");
        model.startTime = cursor.getStringOrDefault("startTime");
        model.endTime = cursor.getStringOrDefault("endTime");
        model.averageSpeed = cursor.getStringOrDefault("averageSpeed");
        model.pathLine = cursor.getStringOrDefault("pathLine");
        model.startPoint = cursor.getStringOrDefault("startPoint");
        model.endpoint = cursor.getStringOrDefault("endpoint");
        model.location = cursor.getStringOrDefault("location");
        model.date = cursor.getStringOrDefault("date");
        model.isWalking = cursor.getStringOrDefault("isWalking");
        model.step = cursor.getStringOrDefault("step");
        model.calorie = cursor.getStringOrDefault("calorie");
    }

    /**
     * Counts the rows that match the primary key condition through the caller's wrapper, and is
     * true when a row with the model's id is present.
     */
    public final boolean exists(RecordModel model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(RecordModel.class).where(new Operator[]{getPrimaryKeyCondition(model)}).hasData(wrapper);
    }

    /**
     * Builds the single-term condition id = model.id, which exists and getPrimaryConditionClause
     * share.
     */
    public final OperatorGroup getPrimaryKeyCondition(RecordModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(model.id));
        return clause;
    }
}
