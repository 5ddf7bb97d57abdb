package com.netease.vopen.app;

import android.database.sqlite.SQLiteDatabase;

import com.netease.vopen.db.AppSQLiteOpenHelper;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VopenApplication extends TinkerApplication {
    public VopenApplication() {
        // Delegate and loader classes are named by string, so renaming either class means updating
        // these literals.
        super(15, "com.netease.vopen.app.VopenApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }

    // State of the first-generation screens (activity/Base casts the application to this class):
    // their database, the course list they search and the open search screens.
    private List<HashMap<String, Object>> mOrgVideoList;
    private SQLiteDatabase db;
    private AppSQLiteOpenHelper sqlOpenHelper;
    private List searchactivitylist = new ArrayList();

    public List getSearchactivitylist() {
        return searchactivitylist;
    }

    /** The one writable handle of the first generation's database, opened on first use; callers don't close it. */
    public synchronized SQLiteDatabase getDb() {
        if (db == null) {
            sqlOpenHelper = new AppSQLiteOpenHelper(getApplicationContext());
            db = sqlOpenHelper.getWritableDatabase();
        }
        return db;
    }

    public List<HashMap<String, Object>> getmOrgVideoList() {
        return mOrgVideoList;
    }

    public void setmOrgVideoList(List<HashMap<String, Object>> mOrgVideoList) {
        this.mOrgVideoList = mOrgVideoList;
    }
}
