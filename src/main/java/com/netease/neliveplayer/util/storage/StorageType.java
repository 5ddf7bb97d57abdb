package com.netease.neliveplayer.util.storage;

/**
 * Kinds of SDK storage folders, each a sub folder of the storage root.
 */
public enum StorageType {
    TYPE_LOG("log/");

    private final String storageDirectoryPath;

    StorageType(String path) {
        this.storageDirectoryPath = path;
    }

    public String getStoragePath() {
        return storageDirectoryPath;
    }
}
