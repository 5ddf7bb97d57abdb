/*
 * Application subclass that opens a writable SQLite database when the process starts and, unless
 * the "autopush" preference is false, starts the CoursePush service. It also holds process-wide
 * state that other components read and replace through plain getters and setters: the video list,
 * search list, exit and version-check flags, and the download bean, thread, thread log, nested
 * list, flag and counter. None of these accessors synchronize, so callers on different threads
 * share the same references. onTerminate closes the database before its helper.
 */
package com.netease.vopen;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.netease.vopen.db.AppSQLiteOpenHelper;
import com.netease.vopen.download.VopenDownLoadThread;
import com.netease.vopen.service.CoursePush;
import com.netease.vopen.util.DownloadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class VopenApplication extends Application {

    /**
     * Stays null until setmOrgVideoList is called.
     */
    private List<HashMap<String, Object>> mOrgVideoList;
    private SQLiteDatabase db;
    private AppSQLiteOpenHelper sqlOpenHelper;
    /**
     * Raw list created once; the getter returns this same instance, so every caller edits one
     * shared list.
     */
    private List searchactivitylist = new ArrayList();
    private boolean isCheckServion = true;

    public List getSearchactivitylist() {
        return searchactivitylist;
    }


    /**
     * Left null when "autopush" is false, so getPushIntent can return null.
     */
    private Intent pushIntent;

    private boolean isExit;    //是否退出Vopen程序
    private boolean isDownloadding = false;    //是否正在下载


    public DownloadBean getDownloadBean() {
        return downloadBean;
    }

    public void setDownloadBean(DownloadBean downloadBean) {
        this.downloadBean = downloadBean;
    }

    private DownloadBean downloadBean;
    private VopenDownLoadThread downloadThread;

    public VopenDownLoadThread getDownloadThread() {
        return downloadThread;
    }

    public void setDownloadThread(VopenDownLoadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    /**
     * Null until setDownloaddingList is called; nothing in this class fills it.
     */
    private List<List<Map<String, Object>>> downloaddingList;

    private int listNum = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The database is opened synchronously on the main thread before the push service is
        // requested.
        initDB();

        //判断是否开启消息推送
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true when the key was never written, so a fresh install starts the push
        // service.
        boolean autopost = prefs.getBoolean("autopush", true);
        if (autopost) {
            pushIntent = new Intent(this, CoursePush.class);
            startService(pushIntent);
        }
    }

    public void initDB() {
        sqlOpenHelper = new AppSQLiteOpenHelper(getApplicationContext());
        // getWritableDatabase creates or upgrades the database through the helper on first use and
        // throws SQLiteException if it cannot be opened.
        db = sqlOpenHelper.getWritableDatabase();
    }

    public AppSQLiteOpenHelper getSqlOpenHelper() {
        return sqlOpenHelper;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public List<HashMap<String, Object>> getmOrgVideoList() {
        return mOrgVideoList;
    }

    public void setmOrgVideoList(List<HashMap<String, Object>> mOrgVideoList) {
        this.mOrgVideoList = mOrgVideoList;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs; no cached state is released.
        Log.i("Vopen", "vopen app is low memory");
    }

    @Override
    public void onTerminate() {
        // The database is closed before its helper. Android does not call onTerminate on
        // production devices, so this cleanup is not guaranteed.
        if (db != null) {
            db.close();
        }
        if (sqlOpenHelper != null) {
            sqlOpenHelper.close();
        }
        super.onTerminate();
        Log.i("Vopen", "vopen is terminated");
    }

    public boolean isCheckServion() {
        return isCheckServion;
    }

    public void setCheckServion(boolean isCheckServion) {
        this.isCheckServion = isCheckServion;
    }

    public Intent getPushIntent() {
        return pushIntent;
    }

    public void setPushIntent(Intent pushIntent) {
        this.pushIntent = pushIntent;
    }

    public boolean isExit() {
        return isExit;
    }

    public void setExit(boolean isExit) {
        this.isExit = isExit;
    }

    /**
     * Vector synchronizes each single call, but a sequence of calls is not atomic.
     */
    private Vector<Map<String, Object>> downloadThreadLog;

    public Vector<Map<String, Object>> getDownloadThreadLog() {
        return downloadThreadLog;
    }

    public void setDownloadThreadLog(Vector<Map<String, Object>> downloadThreadLog) {
        this.downloadThreadLog = downloadThreadLog;
    }

    public boolean isDownloadding() {
        return isDownloadding;
    }

    public void setDownloadding(boolean isDownloadding) {
        this.isDownloadding = isDownloadding;
    }

    public List<List<Map<String, Object>>> getDownloaddingList() {
        return downloaddingList;
    }

    public void setDownloaddingList(
            List<List<Map<String, Object>>> downloaddingList) {
        this.downloaddingList = downloaddingList;
    }

    public int getListNum() {
        return listNum;
    }

    public void setListNum(int listNum) {
        this.listNum = listNum;
    }

}
