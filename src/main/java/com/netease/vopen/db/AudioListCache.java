/*
 * Keeps one cached audio-tab record in a SQLite table: a tab id with its audio list, media id,
 * list cursor and save time. A single instance, built lazily, serves two kinds of caller. The
 * database helper's create and upgrade hooks use it to make the table, and other callers use it to
 * read, replace or clear the row. Table creation, getById, insert and clear all synchronize on
 * AudioListCache.class, so these calls from different threads run one at a time.
 */
package com.netease.vopen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.vopen.app.VopenApplicationLike;

public class AudioListCache {
	
	private static String tableName = "t_open_fm_audio";
	private DatabaseHelper dbHelper = new DatabaseHelper(VopenApplicationLike.context());
	private static AudioListCache instance;

	/**
	 * Both the null check and the creation happen under the class lock, so only one instance is
	 * built even when several threads call this first at once.
	 */
	public static AudioListCache getInstance(){
		synchronized(AudioListCache.class){
			if(instance == null){
				instance = new AudioListCache();
			}
			return instance;
		}	
	}

	private AudioListCache() {
	}
	
	public void onCreate(SQLiteDatabase db){
		createTable(db);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database upgraded from version 34 gets the table here. onCreate covers fresh
        // installs, and CREATE TABLE IF NOT EXISTS makes running both harmless.
        if(oldVersion == 34){
        	createTable(db);
        }
    }
	
	private void createTable(SQLiteDatabase db){
		synchronized(AudioListCache.class){
			// tab_id is the primary key, so a second row with the same id is rejected. insert
			// avoids this by clearing first.
			String sql = "CREATE TABLE IF NOT EXISTS "+tableName+
					"(tab_id TEXT PRIMARY KEY,tab_audio_list TEXT,tab_media_id TEXT,tab_list_cursor TEXT,tab_record_time LONG DEFAULT 0);";
			db.execSQL(sql);
		}
	}	
	
	public AudioListRecord getById(String id) {
		synchronized(AudioListCache.class){
	        Cursor c = null;
	        try {
	            SQLiteDatabase db = dbHelper.getReadableDatabase();
	            String selection = "tab_id=?";
	            String[] selectionArgs = new String[] {id};
	            c = db.query(tableName, null, selection, selectionArgs, null, null, null);
	            // Returns null when no row has this id, when the query throws, and when fromCursor
	            // fails, so callers cannot tell a miss from an error.
	            if (c != null && c.moveToFirst()) {
	            	return AudioListRecord.fromCursor(c);
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();        	
	        } finally {
	            if (c != null) {
	                c.close();
	            }
	        }
	        return null;
		}
    }
	
	public void insert(AudioListRecord record) {
		// Java monitors are reentrant, so the synchronized block inside clear does not block the
		// thread that already holds the lock here.
		synchronized(AudioListCache.class){
        try {
        	// The whole table is emptied before each insert, so it holds at most one record and
        	// getById finds only the latest tab. The clear and the insert both run under the same
        	// lock.
        	clear();
            ContentValues values = new ContentValues();
            values.put("tab_id", record.tabId);
            values.put("tab_audio_list", record.audioList);
            values.put("tab_media_id", record.mediaId);
            values.put("tab_list_cursor", record.listCursor);
            // recordTime is set only by the four-argument constructor. A record built with the
            // no-argument constructor stores 0 here.
            values.put("tab_record_time", record.recordTime);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insert(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
		}
    }
	
	public void clear(){
		synchronized(AudioListCache.class){
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Deletes every row, not one tab's, so after clear getById returns null for any
				// id.
				String sql = "DELETE FROM "+tableName;
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Row holder whose fields start as empty strings and 0, so a record built with the no-argument
	 * constructor has no null fields.
	 */
	public static class AudioListRecord{
		public String tabId = "";
		public String audioList = "";
		public String mediaId = "";
		public String listCursor = "";
		public long recordTime = 0l;
		public AudioListRecord() {
			super();
		}
		public AudioListRecord(String tabId, String audioList, String mediaId,String listCursor) {
			super();
			this.tabId = tabId;
			this.audioList = audioList;
			this.mediaId = mediaId;
			this.listCursor = listCursor;
			this.recordTime = System.currentTimeMillis();
		}
		/**
		 * A missing column makes getColumnIndex return -1 and the read throw. The catch turns that
		 * into a null result, which getById passes on.
		 */
		public static AudioListRecord fromCursor(Cursor c){
			try {
				AudioListRecord record = new AudioListRecord();
				record.tabId = c.getString(c.getColumnIndex("tab_id"));
				record.audioList = c.getString(c.getColumnIndex("tab_audio_list"));
				record.mediaId = c.getString(c.getColumnIndex("tab_media_id"));
				record.listCursor = c.getString(c.getColumnIndex("tab_list_cursor"));
				record.recordTime = c.getLong(c.getColumnIndex("tab_record_time"));				
				return record;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}		
	}
}
