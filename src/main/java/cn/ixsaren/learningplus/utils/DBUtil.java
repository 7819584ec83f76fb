/*
 * Static SQLite helpers: typed puts into ContentValues, ending a transaction and closing the
 * database in one call, and closing a cursor only when it is open.
 */
package cn.ixsaren.learningplus.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库工具
 */
public class DBUtil {

    public static void putContentValues(ContentValues values, String key, String value) {
        values.put(key, value);
    }

    public static void putContentValues(ContentValues values, String key, int value) {
        values.put(key, value);
    }

    public static void putContentValues(ContentValues values, String key, long value) {
        values.put(key, value);
    }

    /**
     * Ends an open transaction (it commits only when marked successful) and closes the database;
     * accepts null and swallows every error.
     */
    public static void commitAndcloseQuietly(SQLiteDatabase db) {
        // A null database is accepted, so this can run from finally blocks before the database was
        // opened.
        if (db == null) return;
        try {
            if (db.inTransaction()) db.endTransaction();
        } catch (Exception ignored) {
        }
        try {
            // Close is attempted even when ending the transaction failed, because each step has
            // its own try.
            db.close();
        } catch (Exception ignored) {
        }
    }

    public static void closeCursor(Cursor cursor) {
        // Null and already-closed cursors are skipped, so calling this twice is harmless.
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }
}
