package com.netease.vopen.db.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.db.DatabaseHelper;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.im.types.ReadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * msg_list holds one row per conversation, keyed by uid. upsert writes a new row only when none
 * exists for that uid.
 */
public class MsgListDao {
    private static Object lock = new Object();
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS msg_list" +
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

    private static MsgListDao instance;

    private static SQLiteDatabase db;

    public static synchronized MsgListDao getInstance() {
        db = DatabaseHelper.getInstance(VopenApp.appContext).getWritableDatabase();
        if (instance == null) {
            instance = new MsgListDao();
        }
        return instance;
    }

    public void clearAll() {
        synchronized (lock) {
            db.execSQL("delete from msg_list", new Object[]{});
        }
    }

    public void deleteByUid(String uid) {
        synchronized (lock) {
            db.execSQL("delete from msg_list where uid = ?", new Object[] {uid});
        }
    }

    /**
     * Read and send status must be set on the bean, because their value() is read directly.
     */
    public void insert(IMMessage bean) {
        synchronized (lock) {
            // the conversation is keyed by the other party's id
            String uid = (bean.getFromUserId() == LoginConfig.getUserId() ? bean.getToUserId() : bean.getFromUserId());
            db.execSQL("insert into msg_list (uid,mid,parent_id,type,content,createTime,read_status,send_status,to_user_id,from_user_id,from_user_name,from_user_photo) values(?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            uid,
                            bean.getMid(),
                            bean.getParentId(),
                            bean.getMsgType().value(),
                            bean.getContent(),
                            bean.getDbCreateTime(),
                            bean.getReadStatus().value(),
                            bean.getStatus().value(),
                            bean.getToUserId(),
                            bean.getFromUserId(),
                            bean.getUsername(),
                            bean.getPhoto()
                    });
        }
    }

    /**
     * This overwrites the latest-message fields of the row whose uid is bean.getUid(). The to/from
     * user ids, name and photo stay as first inserted. A null message type is stored as null.
     */
    public void update(IMMessage bean) {
        String uid = bean.getUid();
        synchronized (lock) {
            db.execSQL("update msg_list set " +
                    "uid = ? " +
                    "," +
                    "mid = ?," +
                    "parent_id = ?," +
                    "type = ?," +
                    "content = ?," +
                    "createTime = ? ," +
                    "read_status = ?, " +
                    "send_status = ?  " +
                    " where uid = ?", new Object[]{
                    bean.getUid(),
                    bean.getMid(),
                    bean.getParentId(),
                    bean.getMsgType() == null ? null : bean.getMsgType().value(),
                    bean.getContent(),
                    bean.getDbCreateTime(),
                    bean.getReadStatus().value(),
                    bean.getStatus().value(),
                    uid
            });
        }
    }

    /**
     * The choice between insert and update depends on whether any row exists for bean.getUid().
     */
    public void upsert(IMMessage bean) {
        String uid = bean.getUid();
        Cursor c;
        c = db.rawQuery("select count(*) from msg_list where uid = ?", new String[]{uid + ""});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        if (count == 0)
            insert(bean);
        else
            update(bean);
    }

    /**
     * Conversations come back with the most recent createTime first.
     */
    public List<IMMessage> loadAll() {
        synchronized (lock) {
            ArrayList<IMMessage> ret = new ArrayList<IMMessage>();
            Cursor c;
            c = db.rawQuery("select * from msg_list order by createTime desc", new String[]{});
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
            return ret;
        }
    }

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

    /**
     * Every caller's bean is set to UNREAD and SU before writing, so the row always ends with
     * those statuses.
     */
    public void upsertAll(List<IMMessage> list) {
        for (IMMessage bean : list) {
            bean.setReadStatus(ReadStatus.UNREAD);
            bean.setStatus(MessageStatus.SU);
            upsert(bean);
        }
    }

    /**
     * The status is an int from the enum and is spliced into the SQL text. Only uid is bound.
     */
    public void updateReadStatus(String uid, ReadStatus readStatus) {
        synchronized (lock) {
            db.execSQL("update msg_list set " +
                    "read_status =" + readStatus.value()+
                    " where uid = ?", new Object[]{
                    uid
            });
        }
    }

    /**
     * This counts conversation rows with read_status 0, not individual messages.
     */
    public int countUnread(){
        synchronized (lock) {
            Cursor c;
            c = db.rawQuery("select Count(*) from msg_list where read_status = 0", new String[]{});
            c.moveToFirst();
            int count = c.getInt(0);
            c.close();
            return count;
        }
    }
}
