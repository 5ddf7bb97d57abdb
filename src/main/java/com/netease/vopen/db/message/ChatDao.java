/*
 * Stores chat messages in a local SQLite table named chat and reads them back, treating the pair
 * of uid and mid as a row's identity. getInstance returns one shared instance and, on every call,
 * refreshes the static writable database handle that all methods use. Each method's SQL runs
 * inside one static lock, so statements on that handle do not interleave. Messages enter through
 * saveAll or save and reach insertIfAbsent. updateSendStatus later rewrites a row's send status
 * and mid, while loadRecent and loadBefore page rows out newest first through toMessage.
 */
package com.netease.vopen.db.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.db.DatabaseHelper;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.im.types.ReadStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChatDao {
    /**
     * Single static monitor shared by every database method, so a check followed by a write, as in
     * insertIfAbsent, is not split by another thread.
     */
    private static Object lock = new Object();
    /**
     * The schema declares no key or unique constraint, so duplicates of uid and mid are kept out
     * only by the count check in insertIfAbsent.
     */
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS chat" +
            " (uid integer" +
            ",mid integer" +
            ",parent_id integer" +
            ",type integer" +
            ",content varchar(2000)" +
            ",createTime long" +
            ",read_status integer" +
            ",send_status integer" +
            ",to_user_id varchar(100)" +
            ",from_user_id varchar(100)" +
            ",from_user_name varchar(100)" +
            ",from_user_photo varchar(200)" +
            ")";

    private static ChatDao instance;

    private static SQLiteDatabase db;

    public static synchronized ChatDao getInstance() {
        // Runs on every call, not only the first, so db is set before any instance method can use
        // it.
        db = DatabaseHelper.getInstance(VopenApp.appContext).getWritableDatabase();
        if (instance == null) {
            instance = new ChatDao();
        }
        return instance;
    }

    public void clearAll() {
        synchronized (lock) {
            db.execSQL("delete from chat", new Object[]{});
        }
    }

    /**
     * The row is found by the bean's current uid and mid, then its mid is replaced. For example, a
     * row stored with mid 7 and passed mid 512 is matched by 7 and becomes 512, so later lookups
     * must use 512.
     */
    public void updateSendStatus(IMMessage bean, int mid, MessageStatus status) {
        synchronized (lock) {
            db.execSQL("update chat set " +
                    "send_status = ? " +
                    ", mid = ? " +
                    "where uid = ? and  mid = ?", new Object[]{status.value(), mid, bean.getUid(), bean.getMid()});
        }
    }

    public void insertIfAbsent(ReadStatus readStatus, MessageStatus status, IMMessage bean) {
        synchronized (lock) {
            String uid = bean.getUid();
            Cursor cursor;
            // Selection arguments are bound as strings, so uid and mid are concatenated with an
            // empty string first.
            cursor = db.rawQuery("select count(*) from chat where uid = ? and mid = ?",
                    new String[]{uid + "", bean.getMid() + ""});

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            // A second save of the same uid and mid inserts nothing. Both the count and the insert
            // run under the same lock, so two threads cannot both see zero and insert.
            if (count <= 0) {
                Logger.log("asd", bean.getFromUserId()
                        + " " + LoginConfig.getUserId()
                        + " " + bean.getToUserId()
                        + " bean.getFromUserId() == NEConfig.getUserId()" + (LoginConfig.getUserId() == bean.getFromUserId()));
                db.execSQL("insert into chat (uid,mid,parent_id,type,content,createTime,read_status,send_status,to_user_id,from_user_id,from_user_name,from_user_photo) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                                uid,
                                bean.getMid(),
                                bean.getParentId(),
                                bean.getMsgType().value(),
                                bean.getContent(),
                                bean.getDbCreateTime(),
                                readStatus.value(),
                                status.value(),
                                bean.getToUserId(),
                                bean.getFromUserId(),
                                bean.getUsername(),
                                bean.getPhoto()
                        });
                Log.i("chat", "存储Chatben UID : " + uid);
            }
        }

    }

    public void save(IMMessage bean) {
        insertIfAbsent(bean.getReadStatus(), bean.getStatus(), bean);
    }

    public void saveAll(List<IMMessage> list) {
        for (IMMessage bean : list) {
            // Overwrites each caller's bean to UNREAD and SU before saving, so stored rows never
            // keep the statuses the beans arrived with.
            bean.setReadStatus(ReadStatus.UNREAD);
            bean.setStatus(MessageStatus.SU);
            save(bean);
        }
    }


    /**
     * Columns are looked up by name, so column order in the query does not matter. uid is not
     * copied onto the bean.
     */
    private IMMessage toMessage(Cursor c) {
        IMMessage bean = new IMMessage();
        bean.setContent(c.getString(c.getColumnIndex("content")));
        bean.setDbCreateTime(c.getLong(c.getColumnIndex("createTime")));
        bean.setMid(c.getInt(c.getColumnIndex("mid")));
        bean.setParentId(c.getString(c.getColumnIndex("parent_id")));
        bean.setToUserId(c.getString(c.getColumnIndex("to_user_id")));
        bean.setFromUserId(c.getString(c.getColumnIndex("from_user_id")));
        bean.setUsername(c.getString(c.getColumnIndex("from_user_name")));
        bean.setPhoto(c.getString(c.getColumnIndex("from_user_photo")));
        bean.setMsgType(c.getInt(c.getColumnIndex("type")));
        bean.setStatus(MessageStatus.valueOf(c.getInt(c.getColumnIndex("send_status"))));
        bean.setReadStatus(ReadStatus.valueOf(c.getInt(c.getColumnIndex("read_status"))));
        return bean;
    }

    public ArrayList<IMMessage> loadRecent(String uid, int limit) throws JSONException {
        ArrayList<IMMessage> ret = new ArrayList<IMMessage>();
        synchronized (lock) {
            Cursor c;
            // The limit is bound as a string and applied after sorting. For uid "42" and limit 20,
            // this returns the 20 rows with the largest createTime for that uid.
            c = db.rawQuery("select * from chat where uid = ? order by createTime desc limit ?", new String[]{uid + "", limit + ""});
            // With no rows, the empty list is returned and the cursor is still closed.
            if (c == null || c.getCount() == 0) {
                if (c != null)
                    c.close();
                return ret;
            }
            c.moveToFirst();
            // Reads the current row before testing isLast, so a one-row result yields exactly one
            // message.
            for (; ; ) {
                IMMessage bean = toMessage(c);
                ret.add(bean);
                if (c.isLast())
                    break;
                c.moveToNext();
            }
            c.close();
        }
        return ret;
    }

    public ArrayList<IMMessage> loadBefore(String uid, long beforeCreateTime, int limit) throws JSONException {
        ArrayList<IMMessage> ret = new ArrayList<IMMessage>();
        synchronized (lock) {
            Cursor c;
            // The comparison is strict, so passing the oldest createTime of the previous page
            // skips rows that share that exact time.
            c = db.rawQuery("select * from chat where uid = ? and createTime < ? order by createTime desc limit ?",
                    new String[]{
                            uid + "",
                            beforeCreateTime + "",
                            limit + ""
                    });
            if (c == null || c.getCount() == 0) {
                if (c != null)
                    c.close();
                return ret;
            }
            c.moveToFirst();
            for (; ; ) {
                IMMessage bean = toMessage(c);
                ret.add(bean);
                if (c.isLast())
                    break;
                c.moveToNext();
            }
            c.close();
        }
        return ret;
    }

}
