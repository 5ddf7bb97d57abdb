/*
 * Keeps one DNS server record per network type in the SQLite table dns_server. It stores the
 * payload as JSON text and its IpStackType as an integer code in network_environment. Like
 * DNSCacheItemManager, it is a single shared instance whose connection comes from
 * DNSCacheOpenHelper.init. Without an open connection, reads return false or null and writes are
 * skipped. createOrUpdate chooses between insert and update by probing isExist, and query turns a
 * row back into a DNSServer through parseFromCursor. SQLite exceptions are caught and logged
 * instead of being passed to callers.
 */
package com.netease.httpdns.provider.dal.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.httpdns.module.IpStackType;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.util.SdkLogHolder;

public class DNSServerManager implements StorageDatabaseManager {

    private static DNSServerManager instance = new DNSServerManager();

    public static DNSServerManager getInstance() {
        return instance;
    }

    /**
     * Null until setDatabase runs, and checked by isDBAvailable before every read and write that
     * uses the stored connection.
     */
    private SQLiteDatabase db;

    private DNSServerManager() {
    }

    @Override
    public void setDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    private boolean isDBAvailable() {
        return db != null && db.isOpen();
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSServerManager]createTable: dns_server");
        }
        // UNIQUE(network_type) allows one row per non-null network type, so a later INSERT for the
        // same type fails and has to go through update instead.
        try {
            // 创建表结构
            String sql =
                    "CREATE TABLE IF NOT EXISTS `dns_server` (" +
                            "`network_type` varchar(20)," +
                            "`network_environment` integer," +
                            "`content_json` text," +
                            "`created_at` long, " +
                            "UNIQUE(network_type) " +
                            ");";
            db.execSQL(sql);
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSServerManager]createTable, error", e);
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSServerManager]dropTable: dns_server");
        }
        try {
            String sql = "DROP TABLE IF EXISTS dns_server";
            db.execSQL(sql);
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSServerManager]dropTable, error: ", e);
        }
    }

    public void clearTable() {
        if (!isDBAvailable()) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSServerManager]clearTable: dns_server");
        }
        try {
            String sql = "DELETE FROM dns_server";
            db.execSQL(sql);
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSServerManager]clearTable, error: ", e);
        }
    }

    public void createOrUpdate(DNSServer server) {
        if (!isDBAvailable()) {
            return;
        }
        if (server == null) {
            return;
        }
        if (SdkLogHolder.LOG.isLoggable()) {
            SdkLogHolder.LOG.log("[DNSServerManager]createOrUpdate");
        }
        // If isExist reports false because its query failed, create runs into the UNIQUE
        // constraint and only logs a warning, so the stored server stays as it was.
        if (isExist(server.getNetworkType())) {
            update(server);
        } else {
            create(server);
        }
    }

    public boolean isExist(String networkType) {
        if (!isDBAvailable()) {
            return false;
        }
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = new StringBuilder()
                    .append("SELECT * FROM dns_server where ")
                    .append("network_type= ? ")
                    .toString();
            // Finding any row is enough here, and the cursor is closed in finally whether or not
            // the query succeeds.
            cursor = db.rawQuery(sql, new String[]{networkType});
            if (cursor.moveToFirst()) {
                // 不为空
                result = true;
            }
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSServerManager]isExist, error: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void create(DNSServer server) {
        if (!isDBAvailable()) {
            return;
        }
        if (server == null) {
            return;
        }
        try {
            String sql = "INSERT INTO dns_server VALUES(?, ?, ?, ?)";
            // Values are positional and must follow createTable's column order: network_type,
            // network_environment (the IpStackType code), content_json, created_at. A server
            // without an IpStackType makes getCode throw inside the try, so the write is skipped
            // and only logged.
            db.execSQL(sql, new Object[]{
                    server.getNetworkType(),
                    server.getIpStackType().getCode(),
                    server.getContentJson(),
                    server.getCreatedAt()
            });
            if (SdkLogHolder.LOG.isLoggable()) {
                SdkLogHolder.LOG.log("[DNSServerManager]create");
            }
        } catch (Throwable e) {
            SdkLogHolder.LOG.warn("[DNSServerDatabaseManager]save error: " + e.getMessage());
        }
    }

    public void update(DNSServer server) {
        if (!isDBAvailable()) {
            return;
        }
        if (server == null) {
            return;
        }
        try {
            // Refreshes the payload and the stack code, while created_at keeps its value from the
            // insert.
            String sql = "UPDATE dns_server SET content_json = ? ,network_environment = ?  WHERE network_type = ?";
            db.execSQL(sql, new Object[]{
                    server.getContentJson(),
                    server.getIpStackType().getCode(),
                    server.getNetworkType(),
            });
        } catch (Throwable e) {
            SdkLogHolder.LOG.log("[DNSServerDatabaseManager]save error: ", e);
        }
    }

    public DNSServer query(String networkType) {

        if (!isDBAvailable()) {
            return null;
        }
        DNSServer result = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM dns_server WHERE network_type = ?";
            cursor = db.rawQuery(sql, new String[]{networkType});
            // The UNIQUE key leaves at most one row for a non-null type, so the loop ends holding
            // that row, or null when nothing matches.
            while (cursor.moveToNext()) {
                DNSServer server = parseFromCursor(cursor);
                result = server;
            }
        } catch (Throwable e) {
            // Any failure, including one during parsing, discards a partly read result.
            result = null;
            SdkLogHolder.LOG.log("[DNSServerDatabaseManager]queryAll, error: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }

    private DNSServer parseFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        DNSServer server = new DNSServer();
        server.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
        server.setContentJson(cursor.getString(cursor.getColumnIndex("content_json")));
        // network_environment holds the code written by create and update, and IpStackType.parse
        // maps it back to a stack type.
        server.setIpStackType(IpStackType.parse(cursor.getInt(cursor.getColumnIndex("network_environment"))));
        server.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
        return server;
    }
}
