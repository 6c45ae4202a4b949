/*
 * Keeps Optimize data in three tables linked by id: projects, then tests by project_id, then
 * factors by test_id. setDBContext must run before getInstance, which builds the helper from the
 * stored context. Every public method is synchronized on the single instance, so reads and writes
 * are serialized. Each read turns rows into model objects newest first by _id. insertTest keeps
 * only one test per alias.
 */
package com.calnenix.mobile.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SQLite store of Optimize projects, tests and factors. Factor columns follow
 * WTOptFactor.WTFactorColumn, project columns WTOptProject.WTProjectColumn.
 */
class WTOptDatabase extends SQLiteOpenHelper {
    /**
     * This is guarded by the class lock that both static methods take.
     */
    private static Context sContext;
    private static WTOptDatabase sInstance;
    private final Context _context;

    private WTOptDatabase(Context context) {
        // onCreate runs only when this file does not yet exist; version 1 is the only schema.
        super(context, "WTOptimize.db", null, 1);
        _context = context;
    }

    static synchronized void setDBContext(Context context) {
        // The application context is preferred so the helper does not hold an activity. The given
        // context is used only when getApplicationContext returns null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Made again when setDBContext was given another application.
     */
    static synchronized WTOptDatabase getInstance() {
        // This compares by identity, so passing the same application again reuses the open helper.
        if (sInstance == null || sInstance._context != sContext) {
            sInstance = new WTOptDatabase(sContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tests() reads columns by position 0 to 4 in the order declared here: _id, project_id,
        // alias, location, expire. factors() reads by the positions in WTFactorColumn, which must
        // point into this factors column order.
        db.execSQL("CREATE TABLE projects (_id INTEGER PRIMARY KEY AUTOINCREMENT, domain_id INTEGER)");
        db.execSQL("CREATE TABLE tests (_id INTEGER PRIMARY KEY AUTOINCREMENT, project_id INTEGER, alias TEXT, location TEXT, expire INTEGER)");
        db.execSQL("CREATE TABLE factors (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, raw_value BLOB, test_id INTEGER, identifier TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized long projectCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "projects");
    }

    synchronized long testCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "tests");
    }

    synchronized long factorCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "factors");
    }

    synchronized long getTestsMaxIdentifier() {
        // IFNULL makes an empty table give 0 instead of a null that longForQuery could not return
        // as a number.
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(_id), 0) FROM tests", null);
    }

    synchronized long getProjectsMaxIdentifier() {
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(_id), 0) FROM projects", null);
    }

    /**
     * factors() picks the class by comparing type with simple class names, so type should be one
     * of those names.
     */
    synchronized void saveFactorsToDB(String type, byte[] data, long testId, String identifier) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("raw_value", data);
        values.put("test_id", testId);
        values.put("identifier", identifier);
        getWritableDatabase().insert("factors", null, values);
    }

    /**
     * Nothing prevents two projects with the same domain_id; project() returns the newest one.
     */
    synchronized void insertProject(long domainId) {
        ContentValues values = new ContentValues();
        values.put("domain_id", domainId);
        getWritableDatabase().insert("projects", null, values);
    }

    /**
     * Replaces the earlier tests of the same alias, with their factors, and returns the new id.
     */
    synchronized long insertTest(WTOptTest test) {
        SQLiteDatabase db = getWritableDatabase();
        String[] alias = {test._alias};
        // Factors go first because the subquery finds them through their tests' alias. Deleting
        // the tests first would leave those factor rows with nothing to match.
        db.delete("factors", "test_id IN (SELECT _id FROM tests WHERE alias = ?)", alias);
        db.delete("tests", "alias = ?", alias);
        ContentValues values = new ContentValues();
        values.put("project_id", test._projectIdentifier);
        values.put("alias", test._alias);
        values.put("location", test._location);
        values.put("expire", test._expire);
        // SQLiteDatabase.insert returns -1 when the row cannot be written.
        return db.insert("tests", null, values);
    }

    synchronized void deleteData() {
        SQLiteDatabase db = getWritableDatabase();
        // Rows are removed from the child tables first.
        db.delete("factors", null, null);
        db.delete("tests", null, null);
        db.delete("projects", null, null);
    }

    synchronized WTOptFactor getFactorForFactorIdentifier(String identifier) {
        // The rows are sorted newest first, so a duplicate identifier resolves to the most
        // recently saved factor.
        List<WTOptFactor> factors = factors("identifier = ?", identifier);
        return factors.isEmpty() ? null : factors.get(0);
    }

    synchronized List<WTOptFactor> getFactorsForTestIdentifier(long testIdentifier) {
        return factors("test_id = ?", String.valueOf(testIdentifier));
    }

    synchronized WTOptTest getTestForIdentifier(long identifier) {
        List<WTOptTest> tests = tests("_id = ?", String.valueOf(identifier));
        return tests.isEmpty() ? null : tests.get(0);
    }

    synchronized WTOptTest getTestForAlias(String alias) {
        // insertTest removes older tests of an alias, so normally at most one row matches.
        List<WTOptTest> tests = tests("alias = ?", alias);
        return tests.isEmpty() ? null : tests.get(0);
    }

    synchronized List<WTOptTest> getTestList(String location) {
        return tests("location = ?", location);
    }

    synchronized List<WTOptTest> getTestsForProjectIdentifier(long projectIdentifier) {
        return tests("project_id = ?", String.valueOf(projectIdentifier));
    }

    synchronized WTOptProject getProjectForIdentifier(long identifier) {
        return project("_id = ?", String.valueOf(identifier));
    }

    synchronized WTOptProject getProjectsForDomainIdentifier(long domainId) {
        // This returns a single project, the newest match, or null when none matches.
        return project("domain_id = ?", String.valueOf(domainId));
    }

    private WTOptProject project(String where, String arg) {
        // With "_id DESC" and a limit of "1", only the newest matching row is read. The column
        // positions come from WTProjectColumn, with the domain id passed first.
        try (Cursor c = getReadableDatabase().query("projects", null, where, new String[]{arg}, null, null, "_id DESC", "1")) {
            return c.moveToFirst() ? new WTOptProject(c.getLong(WTOptProject.WTProjectColumn.WTProjectColumnDomainId.value()),
                    c.getLong(WTOptProject.WTProjectColumn.WTProjectColumnIdentifier.value())) : null;
        }
    }

    private List<WTOptTest> tests(String where, String arg) {
        List<WTOptTest> tests = new ArrayList<WTOptTest>();
        // With no column list, the cursor returns the table columns in creation order, which the
        // positional reads below rely on.
        try (Cursor c = getReadableDatabase().query("tests", null, where, new String[]{arg}, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                WTOptTest test = new WTOptTest();
                test._identifier = c.getLong(0);
                test._projectIdentifier = c.getLong(1);
                test._alias = c.getString(2);
                test._location = c.getString(3);
                test._expire = c.getLong(4);
                tests.add(test);
            }
        }
        return tests;
    }

    /**
     * Newest first; a row whose value no longer parses is skipped.
     */
    private List<WTOptFactor> factors(String where, String arg) {
        List<WTOptFactor> factors = new ArrayList<WTOptFactor>();
        try (Cursor c = getReadableDatabase().query("factors", null, where, new String[]{arg}, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                long id = c.getLong(WTOptFactor.WTFactorColumn.WTFactorColumnIdentifier.value());
                String type = c.getString(WTOptFactor.WTFactorColumn.WTFactorColumnFactorType.value());
                // new String(byte[]) decodes with the platform default charset.
                String raw = new String(c.getBlob(WTOptFactor.WTFactorColumn.WTFactorColumnRawValue.value()));
                long testId = c.getLong(WTOptFactor.WTFactorColumn.WTFactorColumnTestIdentifier.value());
                String identifier = c.getString(WTOptFactor.WTFactorColumn.WTFactorColumnFactorIdentifier.value());
                try {
                    // Any type that names neither the multivariate nor the switching class is read
                    // as an image factor from the raw text.
                    if (WTOptMultivariateFactor.class.getSimpleName().equals(type)) {
                        factors.add(new WTOptMultivariateFactor(new JSONObject(raw), identifier, testId, id));
                    } else if (WTOptSwitchingFactor.class.getSimpleName().equals(type)) {
                        // A raw value that is not an integer, such as "abc", throws here. The
                        // catch below logs it and skips only that row.
                        factors.add(new WTOptSwitchingFactor(Integer.valueOf(raw), identifier, testId, id));
                    } else {
                        factors.add(new WTOptImageFactor(raw, identifier, testId, id));
                    }
                } catch (Exception e) {
                    WTCoreLog.e("Cannot read factor " + identifier, e);
                }
            }
        }
        return factors;
    }
}
