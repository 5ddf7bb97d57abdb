package com.netease.httpdns.provider.dal.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the DNS cache database: made, dropped, and given the open database.
 */
public interface StorageDatabaseManager {
    void setDatabase(SQLiteDatabase db);

    void createTable(SQLiteDatabase db);

    void dropTable(SQLiteDatabase db);
}
