/*
 * Every store extends this class and must call attach first; attach obtains the shared DbHelper.
 * Until attach has succeeded, dbHelper is null and each helper here returns -1 or null. makeTable
 * creates a store's table, insertRow adds rows, and the query helpers return Cursors that the
 * caller must close. Database failures are logged and reported as -1 or null instead of being
 * thrown, except inside insert, where SQLiteDatabase does that itself.
 */
package app.media.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.base.ContextHolder;
import app.log.AppLog;

/**
 * Base of the SDK's settings stores: one SQLite table each, all in the SDK's database. Queries
 * take their values as bound arguments.
 */
public abstract class TableStore extends ContextHolder {

    /**
     * Null until attach succeeds; makeTable, queryAll, queryByValues and insertRow all check it
     * first.
     */
    public DbHelper dbHelper = null;

    /**
     * The SDK's database, shared by all stores of one application.
     */
    public static class DbHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "aktalk_sdk.db";
        public static final int DATABASE_VERSION = 1;

        /**
         * The one cached helper; it is replaced when a different application context asks for it,
         * so the latest context wins.
         */
        private static DbHelper instance = null;
        private final Context appContext;

        private DbHelper(Context appContext) {
            super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
            this.appContext = appContext;
        }

        public static synchronized DbHelper getInstance(Context context) {
            // Prefers the longer-lived application context and falls back to the given context
            // when none is returned.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Compares by identity: a new helper is made only on first use or when the context
            // object differs.
            if (instance == null || instance.appContext != appContext) {
                instance = new DbHelper(appContext);
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each store creates its own table when it attaches.
        }

        /**
         * With DATABASE_VERSION at 1 there is no upgrade step; raising the version without code
         * here leaves existing tables unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Returns every row and column of table sorted by orderColumn; for example ("VideoCodec",
         * "Priority", true) sorts by "Priority DESC". Table and column names go into the SQL text,
         * so they must come from code. Returns null on SQLException.
         */
        public Cursor queryOrdered(String table, String orderColumn, boolean descending) {
            try {
                return getReadableDatabase().query(table, null, null, null, null, null,
                        orderColumn + (descending ? " DESC" : " ASC"));
            } catch (SQLException e) {
                AppLog.e("query " + table + " failed: " + e);
                return null;
            }
        }

        /**
         * Rows whose columns equal every value given (a null value matches NULL). A negative limit
         * means no limit.
         */
        public Cursor queryByValuesOrdered(String table, ContentValues values, String orderColumn,
                                           boolean descending, int limit) {
            // Builds the selection in keySet order. For example, {AccountId=0, Name=null,
            // IsEnable=true} gives "AccountId = ? AND Name IS NULL AND IsEnable = ?" with the
            // arguments ["0", "1"].
            StringBuilder where = new StringBuilder();
            List<String> args = new ArrayList<String>();
            for (String key : values.keySet()) {
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                Object value = values.get(key);
                if (value == null) {
                    where.append(key).append(" IS NULL");
                } else {
                    where.append(key).append(" = ?");
                    // Booleans are bound as "1" or "0", matching the integers SQLite stores for
                    // them; other values are bound through toString.
                    args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : value.toString());
                }
            }
            try {
                // Empty values give a null selection, which matches all rows. A null orderColumn
                // leaves the row order to SQLite, and a limit of 0 is passed on as "0", which
                // returns no rows.
                return getReadableDatabase().query(table, null,
                        where.length() == 0 ? null : where.toString(),
                        args.toArray(new String[0]), null, null,
                        orderColumn == null ? null : orderColumn + (descending ? " DESC" : " ASC"),
                        limit < 0 ? null : Integer.toString(limit));
            } catch (SQLException e) {
                AppLog.e("query " + table + " failed: " + e);
                return null;
            }
        }
    }

    /**
     * Also opens the SDK's database.
     */
    @Override
    public int attach(Context context) {
        // A failed base attach returns here, so dbHelper stays null.
        if (super.attach(context) < 0) {
            return -1;
        }
        dbHelper = DbHelper.getInstance(context);
        return 0;
    }

    /**
     * Creates the table unless it exists. Returns 0, or -1 on failure.
     */
    public int makeTable(String table, String schema) {
        if (dbHelper == null) {
            return -1;
        }
        try {
            // IF NOT EXISTS leaves an existing table as it is, even when schema differs from it.
            dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + schema + ")");
            return 0;
        } catch (SQLException e) {
            AppLog.e("create table " + table + " failed: " + e);
            return -1;
        }
    }

    public Cursor queryAll(String table) {
        if (dbHelper == null) {
            return null;
        }
        try {
            // No order is requested, so the row order is left to SQLite.
            return dbHelper.getReadableDatabase().query(table, null, null, null, null, null, null);
        } catch (SQLException e) {
            AppLog.e("query " + table + " failed: " + e);
            return null;
        }
    }

    public Cursor queryByValues(String table, ContentValues values) {
        if (dbHelper == null || values == null) {
            return null;
        }
        // Delegates with no order and no limit; empty values match every row.
        return dbHelper.queryByValuesOrdered(table, values, null, false, -1);
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public int insertRow(String table, String nullColumnHack, ContentValues values) {
        if (dbHelper == null) {
            return -1;
        }
        // SQLiteDatabase.insert reports failure as -1 instead of throwing. The long row id is
        // narrowed to int, and nullColumnHack names the column set to NULL when values is empty.
        return (int) dbHelper.getWritableDatabase().insert(table, nullColumnHack, values);
    }
}
