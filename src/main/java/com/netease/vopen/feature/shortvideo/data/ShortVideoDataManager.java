package com.netease.vopen.feature.shortvideo.data;

import android.util.SparseArray;

/**
 * Holders of the short-video lists by key (1 home feed, 4 favorites, 5 subscription page), so a
 * page opened from a list can read and extend the same list.
 */
public class ShortVideoDataManager {

    private static final ShortVideoDataManager INSTANCE = new ShortVideoDataManager();

    private final SparseArray<ShortVideoDataHolder> holders = new SparseArray<>();

    public static ShortVideoDataManager getInstance() {
        return INSTANCE;
    }

    public void registerHolder(int key, ShortVideoDataHolder holder) {
        holders.put(key, holder);
    }

    public ShortVideoDataHolder getHolder(int key) {
        return holders.get(key);
    }
}
