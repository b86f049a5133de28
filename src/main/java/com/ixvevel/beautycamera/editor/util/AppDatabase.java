/*
 * Stores two lists of Application records in a SQLite database through SQLiteOpenHelper, one table
 * each for the promoted apps and the share apps, both with the same four columns. A caller
 * refreshes a list by clearing its table and inserting each app, then reads it back in insertion
 * order. Each call gets the helper's database on demand, and nothing is held in memory between
 * calls.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dwi.lib.models.Application;

import java.util.ArrayList;

/**
 * Cache of the promoted apps and of the share apps, one table each.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "apps.db";
    /**
     * Raising this number makes the helper call onUpgrade, which drops both tables and all their
     * rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_APPS = "more_apps";
    private static final String TABLE_SHARE_APPS = "share_apps";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_ICON = "icon";
    private static final String KEY_PACKAGE = "package_name";

    public AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable(TABLE_APPS));
        db.execSQL(createTable(TABLE_SHARE_APPS));
    }

    /**
     * Both tables use this schema; id is an autoincrement key that readApps sorts by to give back
     * insertion order.
     */
    private static String createTable(String table) {
        return "CREATE TABLE " + table + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_ICON + " TEXT, " + KEY_PACKAGE + " TEXT)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped rather than migrated, so after an upgrade both caches stay empty
        // until they are filled again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHARE_APPS);
        onCreate(db);
    }

    /**
     * Deletes every row but keeps the table; with AUTOINCREMENT the id sequence goes on, so rows
     * inserted later still sort after any earlier ones.
     */
    public void clearCachedApps() {
        getWritableDatabase().delete(TABLE_APPS, null, null);
    }

    public void insertApp(Application app) {
        // Each call runs outside any explicit transaction, so every insert commits on its own.
        getWritableDatabase().insert(TABLE_APPS, null, toValues(app));
    }

    /**
     * 1 when the cache holds any app, else 0.
     */
    public int getCachedAppCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_APPS) > 0 ? 1 : 0;
    }

    public ArrayList<Application> getCachedApps() {
        return readApps(TABLE_APPS);
    }

    public void clearShareApps() {
        getWritableDatabase().delete(TABLE_SHARE_APPS, null, null);
    }

    public void insertShareApp(Application app) {
        getWritableDatabase().insert(TABLE_SHARE_APPS, null, toValues(app));
    }

    public ArrayList<Application> getShareApps() {
        return readApps(TABLE_SHARE_APPS);
    }

    private static ContentValues toValues(Application app) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, app.getName());
        values.put(KEY_ICON, app.getIcon());
        values.put(KEY_PACKAGE, app.getPackageName());
        return values;
    }

    /**
     * The rows of a table in insertion order.
     */
    private ArrayList<Application> readApps(String table) {
        ArrayList<Application> apps = new ArrayList<Application>();
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            Application app = new Application();
            // Columns are looked up by name, so their order in the table does not matter; the id
            // is not copied into the Application.
            app.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            app.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
            app.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PACKAGE)));
            apps.add(app);
        }
        // Closing the cursor frees it; the list built above is all that is returned.
        cursor.close();
        return apps;
    }
}
