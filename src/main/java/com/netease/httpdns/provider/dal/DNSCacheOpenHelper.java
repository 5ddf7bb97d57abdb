/*
 * Opens the DNS_CACHE SQLite database and gives one writable connection to both storage managers,
 * which do nothing until init has run. Creating and upgrading the schema is handed to the
 * managers' createTable and dropTable.
 */
package com.netease.httpdns.provider.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.httpdns.provider.dal.manager.DNSCacheItemManager;
import com.netease.httpdns.provider.dal.manager.DNSServerManager;
import com.netease.httpdns.util.SdkLogHolder;

public class DNSCacheOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "DNS_CACHE";
    private static final int CURRENT_VERSION = 1000;

    public DNSCacheOpenHelper(Context context) {
        super(context, DB_NAME, null, CURRENT_VERSION);
    }

    public void init() {
        SQLiteDatabase database = null;
        try {
            // This triggers onCreate or onUpgrade when needed. If it throws, the managers keep
            // whatever database they held before.
            database = this.getWritableDatabase();
            DNSCacheItemManager.getInstance().setDatabase(database);
            DNSServerManager.getInstance().setDatabase(database);
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSCacheOpenHelper]init, error: ", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DNSCacheItemManager.getInstance().createTable(db);
        DNSServerManager.getInstance().createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every cached row instead of migrating it.
        DNSCacheItemManager.getInstance().dropTable(db);
        DNSServerManager.getInstance().dropTable(db);
        onCreate(db);
    }
}
