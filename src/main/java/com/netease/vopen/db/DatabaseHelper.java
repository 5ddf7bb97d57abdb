package com.netease.vopen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.vopen.db.feedback.FeedbackRecordDao;
import com.netease.vopen.db.im.ChatDao;
import com.netease.vopen.db.im.MsgListDao;

/**
 * The database the app's caches and DAOs share: free video and course details, pay video play
 * records, audio lists, feedback records, pushes that arrived, and the chat and message lists.
 * Each DAO creates its own table; this helper asks every one of them on create and upgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "vopen_data.db";

    /**
     * FeedbackRecordDao adds its table on the upgrade from 35, AudioListCache on the one from 34.
     */
    private static final int DATABASE_VERSION = 36;

    private static volatile DatabaseHelper instance;

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ChatDao.createTableSql);
        db.execSQL(MsgListDao.createTableSql);
        db.execSQL(PushArriveDao.createSql);
        new FreeVideoCache(context).onCreate(db);
        new CourseDetailCache(context).onCreate(db);
        PlayRecordDao.getInstance(context).onCreate(db);
        AudioListCache.getInstance().onCreate(db);
        FeedbackRecordDao.getInstance().onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(ChatDao.createTableSql);
        db.execSQL(MsgListDao.createTableSql);
        if (!hasColumn(db, "chat", "link_list")) {
            db.execSQL(ChatDao.addLinkListSql);
        }
        if (!hasColumn(db, "msg_list", "link_list")) {
            db.execSQL(MsgListDao.addLinkListSql);
        }
        db.execSQL(PushArriveDao.createSql);
        new FreeVideoCache(context).onCreate(db);
        new CourseDetailCache(context).onUpgrade(db, oldVersion, newVersion);
        PlayRecordDao.getInstance(context).onUpgrade(db, oldVersion, newVersion);
        AudioListCache.getInstance().onUpgrade(db, oldVersion, newVersion);
        FeedbackRecordDao.getInstance().onUpgrade(db, oldVersion, newVersion);
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor c = db.rawQuery("SELECT name FROM pragma_table_info(?) WHERE name = ?", new String[]{table, column});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
