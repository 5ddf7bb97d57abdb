/*
 * Tracks which push messages have already arrived, so a repeat can be recognised. Each arrival is
 * written to a SQLite table with its time and platform. When a cache id is given, it is also added
 * to an in-memory list. hasArrived answers true if the table has the push id or the list has the
 * cache id. The database handle and the list are static, and clearExpired drops rows older than
 * three days and empties the whole list.
 */
package com.netease.vopen.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushArriveDao {
	
    private static PushArriveDao instance;

    private static Object lock = new Object();

    private static SQLiteDatabase database;

    public static String tableName = "push_arrive";
    
    private static List<String> arrivedPushIds = new CopyOnWriteArrayList<String>();

    public static synchronized PushArriveDao getInstance() {
        if (instance == null) {
            instance = new PushArriveDao();
        }
        return instance;
    }

    private PushArriveDao(){
    	// The writable database is opened once, here, and kept for every later call.
    	database = DatabaseHelper.getInstance(VopenApplicationLike.context()).getWritableDatabase();
    }

    public static String createSql = "CREATE TABLE IF NOT EXISTS "+tableName+" (push_id varchar(500),arrive_time long,push_platform varchar(20))";

    public void clearExpired(){
		synchronized (lock) {
			long now = new Date().getTime();
			// 3*24*3600*1000 is 259,200,000 ms, or three days, which still fits in an int before
			// it is subtracted from the long.
			now -= 3*24*3600*1000;
			database.execSQL("delete from "+tableName+" where arrive_time < ?", new Object[]{now});
		}
		if(arrivedPushIds!=null){
			// The whole list is emptied, not just old entries, so afterwards only the table
			// remembers earlier arrivals.
			arrivedPushIds.clear();
		}
    }
    
    public void saveArrival(String pushId,String idCache,long time,String platForm){
		try {
			synchronized (lock) {

				database.execSQL("insert into "+tableName+" (push_id,arrive_time,push_platform) values(?,?,?)", new Object[]{pushId,time,platForm});

			}
			if(arrivedPushIds!=null && !TextUtils.isEmpty(idCache) && !arrivedPushIds.contains(idCache)){
				arrivedPushIds.add(idCache);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public boolean hasArrived(String pushId,String idCache){
		boolean hadTime = arrivedPushIds!=null && !TextUtils.isEmpty(idCache) ? arrivedPushIds.contains(idCache) : false;
		// This query runs outside the lock. The count is read as an int, and any value above zero
		// means the push id was seen.
		Cursor rawQuery = database.rawQuery("select count(*) from "+tableName+" where push_id = ?", new String[]{pushId});
		long ids;
		try {
			rawQuery.moveToFirst();
			ids = rawQuery.getInt(0);
		} finally {
			rawQuery.close();
		}
		if(ids>0 || hadTime){
			return true;
		}
		return false;
	}
}
