package vopen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The social accounts bound on this phone, one row each: id, account, name, token, type (1 NetEase,
 * 2 Sina, 3 Tencent, 4 Renren, 5 Sohu, 6 Douban), token secret, user id, summary and detail, in
 * that column order. A query's cursor hears each change.
 */
public class BindingDao {

    static final String TABLE = "binding";
    static final Uri URI = Uri.parse("content://com.netease.vopen.binding/binding");

    private static Helper helper;

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static Cursor query(Context context) {
        Cursor cursor = db(context).query(TABLE, null, null, null, null, null, "_id");
        cursor.setNotificationUri(context.getContentResolver(), URI);
        return cursor;
    }

    public static void delete(Context context, long id) {
        db(context).delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        context.getContentResolver().notifyChange(URI, null);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "binding.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, name TEXT,"
                    + " token TEXT, type INTEGER, token_secret TEXT, user_id TEXT, summary TEXT, detail TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
