/*
 * Stores one AppLaunchRecord per package in a SQLite table and maps rows to records and back. Each
 * public method opens the database, runs its one statement and closes the helper again, so no
 * connection stays open between calls. Records handed out are new objects built from the cursor.
 */
package com.lanlevio.basfa.networks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动记录数据库: one row per package name
 */
public class LaunchStatsDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "launch_record";

    public LaunchStatsDatabase(Context context) {
        super(context, "launch_stats.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the primary key, so a package has at most one row, and a second insert
        // for it breaks the constraint instead of adding a row.
        db.execSQL("CREATE TABLE " + TABLE
                + " (package_name TEXT PRIMARY KEY, launch_count INTEGER, last_launch_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the record of the package, or null when none is recorded
     */
    public AppLaunchRecord query(String packageName) {
        // The primary key allows at most one match, so the first record is the only one.
        List<AppLaunchRecord> records = read("package_name = ?", new String[]{packageName});
        return records.isEmpty() ? null : records.get(0);
    }

    public List<AppLaunchRecord> queryAll() {
        return read(null, null);
    }

    public void insert(AppLaunchRecord record) {
        getWritableDatabase().insert(TABLE, null, toValues(record));
        close();
    }

    public void update(AppLaunchRecord record) {
        // Matches on the package name only. When no row has that name, nothing is written and no
        // row is created.
        getWritableDatabase().update(TABLE, toValues(record), "package_name = ?",
                new String[]{record.getPackageName()});
        close();
    }

    private List<AppLaunchRecord> read(String selection, String[] selectionArgs) {
        List<AppLaunchRecord> records = new ArrayList<>();
        // A null selection with null arguments reads every row, which is how queryAll lists the
        // whole table.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                AppLaunchRecord record = new AppLaunchRecord();
                record.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                record.setLaunchCount(cursor.getInt(cursor.getColumnIndex("launch_count")));
                record.setLastLaunchTime(cursor.getLong(cursor.getColumnIndex("last_launch_time")));
                records.add(record);
            }
        } finally {
            cursor.close();
            // Closing in finally releases the database even when reading a column throws.
            close();
        }
        return records;
    }

    private static ContentValues toValues(AppLaunchRecord record) {
        ContentValues values = new ContentValues();
        values.put("package_name", record.getPackageName());
        values.put("launch_count", record.getLaunchCount());
        values.put("last_launch_time", record.getLastLaunchTime());
        return values;
    }
}
