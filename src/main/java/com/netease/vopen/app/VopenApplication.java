/*
 * Serves as the process Application: its constructor hands startup to Tinker, and its fields hold
 * process-wide state that other screens reach by casting the application. The database handle is
 * made lazily under a lock in getDb and then reused. Every other member is a plain getter or
 * setter over shared lists, flags and the download queue, with no checks, so whoever calls a
 * setter is responsible for what it stores.
 */
package com.netease.vopen.app;

import android.database.sqlite.SQLiteDatabase;

import com.netease.vopen.db.AppSQLiteOpenHelper;
import com.netease.vopen.download.VopenDownLoadThread;
import com.netease.vopen.util.DownloadBean;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VopenApplication extends TinkerApplication {
    public VopenApplication() {
        // Tinker resolves the application-like class and the loader from these strings by name, so
        // renaming either class means changing the matching string here; the int flag and the
        // boolean are passed through as they are.
        super(15, "com.netease.vopen.app.VopenApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }

    // State of the first-generation screens (activity/Base casts the application to this class):
    // their database, the course list they search, the open search screens and the download queue.
    private List<HashMap<String, Object>> mOrgVideoList;
    private SQLiteDatabase db;
    private AppSQLiteOpenHelper sqlOpenHelper;
    private List searchactivitylist = new ArrayList();

    /**
     * Returns the live list, not a copy, so items a caller adds or removes are seen by every other
     * holder of the application.
     */
    public List getSearchactivitylist() {
        return searchactivitylist;
    }

    /** The one writable handle of the first generation's database, opened on first use; callers don't close it. */
    public synchronized SQLiteDatabase getDb() {
        // Helper and handle are created together on the first call; the lock keeps two threads
        // from each opening a helper, and every later call returns the same handle.
        if (db == null) {
            sqlOpenHelper = new AppSQLiteOpenHelper(getApplicationContext());
            db = sqlOpenHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Null until a caller stores a list with the setter below; the list passed in is kept by
     * reference.
     */
    public List<HashMap<String, Object>> getmOrgVideoList() {
        return mOrgVideoList;
    }

    public void setmOrgVideoList(List<HashMap<String, Object>> mOrgVideoList) {
        this.mOrgVideoList = mOrgVideoList;
    }

    /**
     * Defaults are version checking on, not exiting, not downloading, no queue and listNum 0; the
     * setters below overwrite them with no validation and, unlike getDb, no synchronization.
     */
    private boolean isCheckServion = true;
    private boolean isExit;    //是否退出Vopen程序
    private boolean isDownloadding = false;    //是否正在下载
    private DownloadBean downloadBean;
    private VopenDownLoadThread downloadThread;
    private List<List<Map<String, Object>>> downloaddingList;
    private int listNum = 0;

    public DownloadBean getDownloadBean() {
        return downloadBean;
    }

    public void setDownloadBean(DownloadBean downloadBean) {
        this.downloadBean = downloadBean;
    }

    public VopenDownLoadThread getDownloadThread() {
        return downloadThread;
    }

    public void setDownloadThread(VopenDownLoadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    public boolean isCheckServion() {
        return isCheckServion;
    }

    public void setCheckServion(boolean isCheckServion) {
        this.isCheckServion = isCheckServion;
    }

    public boolean isExit() {
        return isExit;
    }

    public void setExit(boolean isExit) {
        this.isExit = isExit;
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

    public void setDownloaddingList(List<List<Map<String, Object>>> downloaddingList) {
        this.downloaddingList = downloaddingList;
    }

    public int getListNum() {
        return listNum;
    }

    public void setListNum(int listNum) {
        this.listNum = listNum;
    }
}
