package com.netease.vopen.db.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.db.DatabaseHelper;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.feature.login.account.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list. saveOrUpdate keeps it at one row per uid, holding the latest message of that
 * conversation.
 */
public class MsgListDao {

    /**
     * Same columns as the chat table, so fromCursor reads both the same way.
     */
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS msg_list (uid integer," +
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

    public static String addLinkListSql = "ALTER TABLE msg_list ADD COLUMN link_list TEXT";

    private static SQLiteDatabase database;
    private static MsgListDao instance;
    private static Object lock = new Object();

    public MsgListDao() {
    }

    /**
     * Every call refreshes the shared static handle. The other methods need it to have run at
     * least once.
     */
    public static synchronized MsgListDao getInstance() {
        DatabaseHelper helper = DatabaseHelper.getInstance(VopenApplicationLike.context());
        database = helper.getWritableDatabase();
        if (instance == null) {
            instance = new MsgListDao();
        }
        return instance;
    }

    public void clear(){
        synchronized (lock){
            database.execSQL("delete from msg_list", new Object[]{});
        }
    }

    public void deleteByUid(String uid){
        synchronized (lock){
            database.execSQL("delete from msg_list where uid = ?",new Object[]{uid});
        }
    }

    /**
     * The stored uid comes from the recipient or sender id, not from bean.getUid(). It can
     * therefore differ from the uid that saveOrUpdate looked up.
     */
    public void insertMessage(IMMessage bean) {
        synchronized (lock) {
            String uid = "";
            if (bean.getFromUserId()== LoginUserInfo.getUserId()) {
                uid = bean.getToUserId();
            } else {
                uid = bean.getFromUserId();
            }

            database.execSQL("insert into msg_list (uid,mid,parent_id,type,content,createTime,read_status,send_status,to_user_id,from_user_id,from_user_name,from_user_photo,link_list) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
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
                            bean.getPhoto(),
                            bean.getLinkListString()});

        }
    }

    /**
     * Rewrites every row with the bean's uid. The to and from user ids, name and photo are not
     * rewritten, so they keep the values from the first insert. readStatus must be set, because a
     * null status is filled in with SU but a null readStatus is not.
     */
    public void updateMessage(IMMessage bean){
        String uid = bean.getUid();
        synchronized (lock){
            if (bean.getStatus() == null) {
                bean.setStatus(MessageStatus.SU);
            }

            database.execSQL("update msg_list set uid = ? ,mid = ?,parent_id = ?,type = ?,content = ?,createTime = ? ," +"" +
                            "read_status = ?, send_status = ?, link_list = ?  " +
                            " where uid = ?",
                    new Object[]{
                            bean.getUid(),
                            bean.getMid(),
                            bean.getParentId(),
                            bean.getMsgType(),
                            bean.getContent(),
                            bean.getDbCreateTime(),
                            bean.getReadStatus().value(),
                            bean.getStatus().value(),
                            bean.getLinkListString(),
                            uid
                    });
        }
    }

    /**
     * The first message for a uid is stored as UNREAD, and later ones overwrite the row as READ.
     * The bean's statuses are overwritten in place. The count query runs outside the lock; only
     * the insert or update takes it.
     */
    public void saveOrUpdate(IMMessage bean) {
        String uid = bean.getUid();
        Cursor cursor = database.rawQuery("select count(*) from msg_list where uid = ?",
                new String[]{uid + ""});
        cursor.moveToFirst();
        int existing = cursor.getInt(0);
        cursor.close();
        if (existing == 0) {
            bean.setReadStatus(ReadStatus.UNREAD);
            bean.setStatus(MessageStatus.SU);
            insertMessage(bean);
        } else {
            bean.setReadStatus(ReadStatus.READ);
            bean.setStatus(MessageStatus.SU);
            updateMessage(bean);
        }
    }

    /**
     * Newest conversation first.
     */
    public List<IMMessage> getAll() {
        synchronized (lock) {
            ArrayList<IMMessage> list = new ArrayList<>();
            Cursor cursor = database.rawQuery("select * from msg_list order by createTime desc",
                    new String[]{});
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

    private IMMessage fromCursor(Cursor c){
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
     * Saves one at a time in list order. A null list throws.
     */
    public void saveAll(List<IMMessage> list) {
        for (IMMessage bean : list) {
            saveOrUpdate(bean);
        }
    }

    /**
     * The value passed as userName is matched against uid.
     */
    public void updateReadStatusByUid(String userName, ReadStatus readStatus) {
        synchronized (lock) {
            database.execSQL("update msg_list set read_status =" + readStatus.value() + " where uid = ?", new Object[]{userName});
        }
    }

    /**
     * Conversations with unread messages (read_status 0).
     */
    public int countUnread() {
        synchronized (lock) {
            Cursor c = database.rawQuery("select Count(*) from msg_list where read_status = ?", new String[]{"0"});
            c.moveToFirst();
            int count = c.getInt(0);
            c.close();
            return count;
        }
    }
}
