/*
 * Stores free-video DetailBean objects as Gson JSON in a SQLite table keyed by a pid string.
 * saveAll feeds each bean to save under its plid, and save replaces the rows for one pid.
 * getDetail parses the first row for a pid back into a bean, and clear empties the table. save and
 * clear serialize on FreeVideoCache.class.
 */
package com.netease.vopen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.net.GsonHolder;

import java.util.List;

public class FreeVideoCache {

    private static FreeVideoCache instance;
    private DatabaseHelper dbHelper;
    private static String tableName = "free_video_cache";
    private Context context;

    /**
     * Only the context passed on the first call is kept. Later contexts are ignored.
     */
    public static FreeVideoCache getInstance(Context context) {
        synchronized (FreeVideoCache.class) {
            if (instance == null)
                instance = new FreeVideoCache(context);
            return instance;
        }
    }

    /**
     * The table has no key or unique constraint, so one row per pid holds only because save
     * deletes before inserting.
     */
    private static final String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " (pid varchar(50),free_video_detail TEXT)";

    public FreeVideoCache(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
    }

    public void onCreate(SQLiteDatabase db) {
        synchronized (FreeVideoCache.class) {
            db.execSQL(createSql);
        }
    }

    public void saveAll(List<DetailBean> list) {
        // save swallows its own errors, so one failing bean does not stop the rest of the list
        // from being saved.
        for (DetailBean detailBean : list) {
            save(detailBean.plid, detailBean);
        }
    }

    /**
     * This deletes any rows for the pid before inserting, so saving the same pid again replaces
     * its row. Errors are printed and swallowed.
     */
    public void save(String pid, DetailBean detail) {
        try {
            synchronized (FreeVideoCache.class) {
                String json = GsonHolder.getGson().toJson(detail);
                dbHelper.getWritableDatabase().execSQL("delete from " + tableName + " where pid = ?", new Object[]{pid});
                dbHelper.getWritableDatabase().execSQL("insert into " + tableName + " (pid,free_video_detail) values(?,?)", new Object[]{pid, json});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public DetailBean getDetail(String pid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor query = db.rawQuery("select * from " + tableName + " where pid = ?", new String[]{pid});
        try {
            // With no matching row, moveToFirst returns false and getString throws, which the
            // catch turns into null. A stored null JSON also parses to null.
            query.moveToFirst();
            String free_video_detail = query.getString(query.getColumnIndex("free_video_detail"));
            DetailBean detailBean = GsonHolder.getGson().fromJson(free_video_detail, DetailBean.class);
            return detailBean;
        } catch (Exception e) {
            return null;
        } finally {
            query.close();
        }
    }

    public void clear() {
        synchronized (FreeVideoCache.class) {
            try {
                dbHelper.getWritableDatabase().execSQL("delete from " + tableName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
