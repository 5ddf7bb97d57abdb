/*
 * Stores per-host DNS results in the SQLite table dns_cache_item, one row per config_id, host and
 * network_type, with the payload kept as JSON text. A single shared instance holds the connection
 * set by DNSCacheOpenHelper.init. Until then, or once that connection is closed, reads return
 * false or null and writes are skipped. Writes go through createOrUpdate, which probes with
 * isExist and then inserts or updates. Exceptions from SQLite calls are caught and logged, so
 * failures show up only as missing results.
 */
package com.netease.httpdns.provider.dal.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.httpdns.provider.dal.model.DNSCacheItem;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DNSCacheItemManager implements StorageDatabaseManager {

    private static DNSCacheItemManager instance = new DNSCacheItemManager();

    public static DNSCacheItemManager getInstance() {
        return instance;
    }

    /**
     * This field is set only through setDatabase and stays null until DNSCacheOpenHelper.init
     * succeeds, which makes isDBAvailable return false.
     */
    private SQLiteDatabase db;

    private DNSCacheItemManager() {
    }

    private boolean isDBAvailable() {
        return db != null && db.isOpen();
    }

    @Override
    public void setDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // This method uses the connection passed in by the SQLiteOpenHelper callbacks, not the
        // stored one, because those callbacks run inside getWritableDatabase before setDatabase is
        // called.
        if (db == null) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSCacheItemManager]createTable: dns_cache_item");
        }
        // The UNIQUE constraint makes a second INSERT with the same config_id, host and
        // network_type fail. SQLite treats NULLs as distinct, so rows with a null key column are
        // not deduplicated.
        try {
            // 创建表结构
            String sql =
                    "CREATE TABLE IF NOT EXISTS `dns_cache_item` (" +
                            "`config_id` text," +
                            "`host` varchar(20)," +
                            "`network_type` varchar(20)," +
                            "`content_json` text," +
                            "`created_at` long, " +
                            "UNIQUE(config_id, host, network_type) " +
                            ");";
            db.execSQL(sql);
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSCacheItemManager]createTable, error: ", e);
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSCacheItemManager]dropTable: dns_cache_item");
        }
        try {
            String sql = "DROP TABLE IF EXISTS dns_cache_item";
            db.execSQL(sql);
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSCacheItemManager]dropTable, error: ", e);
        }
    }

    public void clearTable() {
        if (!isDBAvailable()) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSCacheItemManager]clearTable: dns_cache_item");
        }
        try {
            String sql = "DELETE FROM dns_cache_item";
            db.execSQL(sql);
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSCacheItemManager]clearTable, error: ", e);
        }
    }

    public void createOrUpdate(DNSCacheItem item) {
        if (!isDBAvailable()) {
            return;
        }
        if (item == null) {
            return;
        }
        // This is check-then-write. If isExist fails and reports false for a row that exists,
        // create hits the UNIQUE constraint and only logs a warning, leaving the old row
        // unchanged.
        if (isExist(item.getConfigId(), item.getHost(), item.getNetworkType())) {
            update(item);
        } else {
            create(item);
        }
    }

    public boolean isExist(String configId, String host, String networkType) {
        if (!isDBAvailable()) {
            return false;
        }
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = new StringBuilder()
                    .append("SELECT * FROM dns_cache_item where ")
                    .append("config_id= ? and ")
                    .append("host= ? and ")
                    .append("network_type= ? ")
                    .toString();
            cursor = db.rawQuery(sql, new String[]{configId, host, networkType});
            if (cursor.moveToFirst()) {
                // 不为空
                result = true;
            }
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSCacheItemManager]isExist, error: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void create(DNSCacheItem item) {
        if (!isDBAvailable()) {
            return;
        }
        if (item == null) {
            return;
        }
        try {
            // Values are positional and must follow the column order in createTable: config_id,
            // host, network_type, content_json, created_at. Adding a column means changing both
            // places.
            String sql = "INSERT INTO dns_cache_item VALUES(?, ?, ?, ?, ?)";
            db.execSQL(sql, new Object[]{
                    item.getConfigId(),
                    item.getHost(),
                    item.getNetworkType(),
                    item.getContentJson(),
                    item.getCreatedAt()
            });
        } catch (Throwable e) {
            SdkLogHolder.LOG.warn("[DNSCacheItemDatabaseManager]save error: " + e.getMessage());
        }
    }

    public void update(DNSCacheItem item) {
        if (!isDBAvailable()) {
            return;
        }
        if (item == null) {
            return;
        }
        try {
            // Only content_json changes, and created_at keeps the value from the first insert.
            String sql = "UPDATE dns_cache_item SET content_json = ?  WHERE config_id = ? and host = ? and network_type = ?";
            db.execSQL(sql, new Object[]{
                    item.getContentJson(),
                    item.getConfigId(),
                    item.getHost(),
                    item.getNetworkType()
            });
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSCacheItemDatabaseManager]save error: ", e);
        }
    }

    public DNSCacheItem queryByHost(String networkType, String host) {
        if (!isDBAvailable()) {
            return null;
        }
        DNSCacheItem result = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM dns_cache_item WHERE network_type = ? AND host = ?";
            cursor = db.rawQuery(sql, new String[]{networkType, host});
            // Several rows can match because config_id is not part of the filter. The loop keeps
            // the last row the cursor returns, and with no ORDER BY the query does not fix which
            // one that is. No match gives null.
            while (cursor.moveToNext()) {
                DNSCacheItem item = parseFromCursor(cursor);
                result = item;
            }
        } catch (Throwable e) {
            result = null;
            SdkLogHolder.LOG.log("[DNSCacheItemDatabaseManager]queryAll, error: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public List<DNSCacheItem> queryByHosts(String networkType, List<String> hostList) {
        if (!isDBAvailable()) {
            return null;
        }
        // Returns null when the database is unavailable or the query fails, and an empty list when
        // nothing matches.
        List<DNSCacheItem> itemResponseList = null;
        Cursor cursor = null;
        try {
            // SELECT * FROM dns_cache_item WHERE network_type = ?  AND host IN (?, ?, ?)
            int hostCount = hostList == null ? 0 : hostList.size();
            StringBuilder placeholders = new StringBuilder();
            // args[0] binds network_type and the hosts fill slots 1..n. For example, hosts [a.com,
            // b.com] give placeholders "?, ?" and args [networkType, a.com, b.com]. String.valueOf
            // turns a null host into the text "null".
            String[] args = new String[hostCount + 1];
            args[0] = networkType;
            for (int i = 0; i < hostCount; i++) {
                if (i > 0) {
                    placeholders.append(", ");
                }
                placeholders.append("?");
                args[i + 1] = String.valueOf(hostList.get(i));
            }
            String sql = new StringBuilder()
                    .append("SELECT * FROM dns_cache_item WHERE ")
                    .append("network_type = ? ")
                    .append(" AND host IN (" + placeholders + ")")
                    .toString();
            cursor = db.rawQuery(sql, args);
            itemResponseList = new ArrayList<DNSCacheItem>();
            while (cursor.moveToNext()) {
                DNSCacheItem item = parseFromCursor(cursor);
                if (item != null) {
                    itemResponseList.add(item);
                }
            }
        } catch (Throwable e) {
            itemResponseList = null;
            SdkLogHolder.LOG.log("[DNSCacheItemDatabaseManager]queryAll, error: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemResponseList;
    }

    private DNSCacheItem parseFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        DNSCacheItem item = new DNSCacheItem();
        // Columns are looked up by name, so this works with SELECT * whatever the column order is.
        item.setConfigId(cursor.getString(cursor.getColumnIndex("config_id")));
        item.setHost(cursor.getString(cursor.getColumnIndex("host")));
        item.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
        item.setContentJson(cursor.getString(cursor.getColumnIndex("content_json")));
        item.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
        return item;
    }
}
