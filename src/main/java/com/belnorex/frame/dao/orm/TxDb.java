/*
 * Thin wrapper over an Android SQLite database. DaoConfig supplies the context, file name, schema
 * version and an optional upgrade listener. create() opens a writable database once, in the
 * constructor, and execSql and rawQuery then delegate to it, logging the SQL text when debug is
 * on.
 */
package com.belnorex.frame.dao.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite 数据库的简单封装
 */
public class TxDb {

    private static final String TAG = "TxDb";

    private SQLiteDatabase db;

    private DaoConfig config;

    private TxDb(DaoConfig config) {
        this.config = config;
        // The application context is passed so the helper never holds a shorter-lived context.
        // getWritableDatabase creates or opens the file, and it calls onUpgrade when the stored
        // version is lower than dbVersion; a failure here is thrown out of create().
        this.db = new SqliteDbHelper(config.getContext().getApplicationContext(), config.getDbName(),
                config.getDbVersion(), config.getDbUpdateListener()).getWritableDatabase();
    }

    public static TxDb create(DaoConfig config) {
        return new TxDb(config);
    }

    public void execSql(String sql) {
        // Only the SQL text is logged; bound arguments are never printed.
        debugSql(sql);
        db.execSQL(sql);
    }

    public void execSql(String sql, Object[] bindArgs) {
        debugSql(sql);
        db.execSQL(sql, bindArgs);
    }

    /**
     * The caller owns the returned cursor and must close it, as UserDao.queryUser does.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        debugSql(sql);
        return db.rawQuery(sql, selectionArgs);
    }

    private void debugSql(String sql) {
        if (config.isDebug()) {
            Log.d(TAG, sql);
        }
    }

    public static class DaoConfig {
        private Context context;
        private String dbName;
        private boolean debug;
        /**
         * Defaults to 1, and raising it makes the next open call onUpgrade with the old and new
         * versions.
         */
        private int dbVersion = 1;
        private DbUpdateListener dbUpdateListener;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public boolean isDebug() {
            return debug;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public DbUpdateListener getDbUpdateListener() {
            return dbUpdateListener;
        }

        public void setDbUpdateListener(DbUpdateListener dbUpdateListener) {
            this.dbUpdateListener = dbUpdateListener;
        }
    }

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    /**
     * Its onCreate is empty, so a newly created database file contains no tables from this class.
     */
    private static class SqliteDbHelper extends SQLiteOpenHelper {

        private DbUpdateListener dbUpdateListener;

        SqliteDbHelper(Context context, String name, int version, DbUpdateListener dbUpdateListener) {
            super(context, name, null, version);
            this.dbUpdateListener = dbUpdateListener;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Without a listener, an upgrade changes only the stored version number.
            if (dbUpdateListener != null) {
                dbUpdateListener.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
