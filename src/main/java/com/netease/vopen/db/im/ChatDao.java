package com.netease.vopen.db.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DatabaseHelper;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.feature.login.account.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Data access for the chat table. All methods use the static database handle, and most lock on the
 * static lock object.
 */
public class ChatDao {
    /**
     * A fresh table already has link_list, so addLinkListSql applies only to tables created
     * without it.
     */
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS chat (uid integer," +
                                            "mid integer," +
                                            "parent_id integer," +
                                            "type integer," +
                                            "content varchar(2000)," +
                                            "createTime long," +
                                            "read_status integer," +
                                            "send_status integer," +
                                            "to_user_id varchar(100)," +
                                            "from_user_id varchar(100)," +
                                            "from_user_name varchar(100)," +
                                            "from_user_photo varchar(200)," +
                                            "link_list TEXT)";

    /**
     * SQLite rejects this statement if link_list already exists, so it must run only on tables
     * created without that column.
     */
    public static String addLinkListSql = "ALTER TABLE chat ADD COLUMN link_list TEXT";

    private static SQLiteDatabase database;
    private static ChatDao instance;
    private static Object lock = new Object();

    public ChatDao() {
    }

    /**
     * Every call refreshes the shared static handle. Instances made through the public constructor
     * work only after this method has run at least once, because nothing else assigns the database
     * field.
     */
    public static synchronized ChatDao getInstance() {
        DatabaseHelper helper = DatabaseHelper.getInstance(VopenApplicationLike.context());
        database = helper.getWritableDatabase();
        if (instance == null) {
            instance = new ChatDao();
        }
        return instance;
    }

    public void clear() {
        synchronized (lock) {
            database.execSQL("delete from chat", new Object[]{});
        }
    }


    /**
     * 消息数目
     */
    public int countUnread() {
        synchronized (lock) {
            // count(*) always yields exactly one row, so moveToFirst and getInt(0) need no empty
            // check.
            Cursor cursor = database.rawQuery("select count(*) from chat where read_status=?", new String[]{"0"});
            cursor.moveToFirst();
            int res = cursor.getInt(0);
            cursor.close();
            return res;
        }
    }

    public int countUnreadByUid(String uid) {
        synchronized (lock) {
            Cursor cursor = database.rawQuery("select count(*) from chat where read_status=? and uid=?", new String[]{"0",uid});
            cursor.moveToFirst();
            int res = cursor.getInt(0);
            cursor.close();
            return res;
        }
    }

    /**
     * 标记消息为已读
     */
    public void markAllRead() {
        database.execSQL("update chat set read_status =" + ReadStatus.READ.value(), new Object[]{});
    }

    public void markReadByUid(String uid) {
        synchronized (lock) {
            database.execSQL("update chat set read_status =" + ReadStatus.READ.value() + " where uid = ?", new Object[]{uid});
        }
    }


    /**
     * Rows are matched by the message's current uid and mid, and mid is then replaced by newmid.
     * imBean must still carry the old mid, and afterwards the row is found only by newmid.
     */
    public void updateSendStatus(IMMessage imBean, int newmid, MessageStatus sendStatus) {
        synchronized (lock) {
            database.execSQL("update chat set send_status = ? , mid = ? where uid = ? and  mid = ?", new Object[]{sendStatus.value(), newmid, imBean.getUid(), imBean.getMid()});
        }
    }

    /**
     * (uid, mid) identifies a message. If a row already exists it is left as it is, so readed and
     * status are not applied to it.
     */
    public void saveIfAbsent(ReadStatus readed, MessageStatus status, IMMessage bean) {
        synchronized (lock) {
            String uid = bean.getUid();
            Cursor cursor = database.rawQuery("select count(*) from chat where uid = ? and mid = ?", new String[]{uid + "", bean.getMid() + ""});
            cursor.moveToFirst();
            int existing = cursor.getInt(0);
            cursor.close();
            if (existing > 0) {
                return;
            }

            UiLog.logInfo("asd", bean.getFromUserId() + " " + LoginUserInfo.getUserId() + " " + bean.getToUserId()+" bean.getFromUserId() == LoginCache.getUserId()"+(LoginUserInfo.getUserId()==bean.getFromUserId()));
            database.execSQL("insert into chat (uid,mid,parent_id,type,content,createTime,read_status,send_status,to_user_id,from_user_id,from_user_name,from_user_photo,link_list) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{uid,
                            bean.getMid(),
                            bean.getParentId(),
                            bean.getMsgType().value(),
                            bean.getContent(),
                            bean.getDbCreateTime(),
                            readed.value(),
                            status.value(),
                            bean.getToUserId(),
                            bean.getFromUserId(),
                            bean.getUsername(),
                            bean.getPhoto(),
                            bean.getLinkListString()});
            Log.i("chat", "存储Chatben UID : " + uid);
        }
    }

    public void saveMessage(IMMessage bean) {
        saveIfAbsent(bean.getReadStatus(), bean.getStatus(), bean);
    }

    /**
     * The beans are changed in place. saveMessage inserts only rows not stored yet, so rows
     * already present keep their stored statuses.
     */
    public void updateReadStatus(List<IMMessage> list, ReadStatus readStatus) {
        for (IMMessage bean : list) {
            bean.setReadStatus(readStatus);
            bean.setStatus(MessageStatus.SU);
            saveMessage(bean);
        }
    }

    /**
     * The uid column is not copied into the bean.
     */
    private IMMessage fromCursor(Cursor c) {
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
        bean.setLinkListString(c.getString(c.getColumnIndex("link_list")));
        return bean;
    }

    /**
     * Rows come newest first, at most count of them.
     */
    public ArrayList<IMMessage> getRecent(String uid, int count) throws JSONException {
        ArrayList<IMMessage> list = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = database.rawQuery("select * from chat where uid = ? order by createTime desc limit ?", new String[]{uid + "", count + ""});
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return list;
            }
            cursor.moveToFirst();
            while (true) {
                IMMessage kbmessage = fromCursor(cursor);
                list.add(kbmessage);
                if (cursor.isLast()) {
                    cursor.close();
                    return list;
                }
                cursor.moveToNext();
            }
        }
    }

    /**
     * For paging backwards. The comparison is strict, so rows whose createTime equals time are
     * left out.
     */
    public ArrayList<IMMessage> getBefore(String uid, long time, int count) throws JSONException {
        ArrayList<IMMessage> list = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = database.rawQuery("select * from chat where uid = ? and createTime < ? order by createTime desc limit ?", new String[]{uid + "", time + "", count + ""});
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return list;
            }
            cursor.moveToFirst();
            while (true) {
                IMMessage kbmessage = fromCursor(cursor);
                list.add(kbmessage);
                if (cursor.isLast()) {
                    cursor.close();
                    return list;
                }
                cursor.moveToNext();
            }
        }
    }

    /**
     * Newest message across all uids, or null when the table is empty.
     */
    public IMMessage getLatest() {
        synchronized (lock) {
            Cursor cursor = database.rawQuery("select * from chat order  by createTime  desc limit 1", new String[]{});
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            cursor.moveToFirst();
            IMMessage latest = fromCursor(cursor);
            cursor.close();
            return latest;
        }
    }

    //获取最大的时间戳
    public long getLatestTime() {
        IMMessage bean = getLatest();
        if (bean == null) {
            return 0;
        }
        return bean.getDbCreateTime();
    }
}
