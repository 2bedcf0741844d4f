/*
 * Opens the framework's SQLite file through OrmLite as a process-wide singleton. The first
 * creation and every version upgrade both end in onCreate. An upgrade therefore drops the
 * TBVideoDownloads table, with its rows, before recreating it.
 */
package com.pelvilix.frameworktb.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The framework's database; it holds the TBVideoDownloads table. getInstance(Context) makes the
 * helper once, getInstance() answers it.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "frameworktb.db";
    private static final int DATABASE_VERSION = 1;
    private static DataHelper mDataHelper;

    private DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DataHelper getInstance(Context context) {
        if (mDataHelper == null) {
            // Keeps the application context, so the static instance does not hold on to the
            // caller's activity.
            mDataHelper = new DataHelper(context.getApplicationContext());
        }
        return mDataHelper;
    }

    /**
     * Not synchronized, and it returns null until getInstance(Context) has run once.
     */
    public static DataHelper getInstance() {
        return mDataHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TBVideoDownloads.class);
        } catch (SQLException e) {
            // Wrapped because the override cannot throw the checked SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a table that is already missing does not stop the
            // recreate.
            TableUtils.dropTable(connectionSource, TBVideoDownloads.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
