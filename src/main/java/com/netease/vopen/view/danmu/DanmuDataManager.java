/*
 * Holds the shared danmu item list and a wrapping cursor, both read by DanmuAdapter and
 * SingleDanmuView. Its methods take no lock, so DanmuAdapter synchronizes on the instance around
 * them.
 */
package com.netease.vopen.view.danmu;

import com.netease.vopen.view.danmu.bean.DanmuData;

import java.util.ArrayList;
import java.util.List;

public class DanmuDataManager {

    private volatile static DanmuDataManager instance;

    public synchronized static DanmuDataManager getInstance() {
        if (instance == null) {
            instance = new DanmuDataManager();
        }
        return instance;
    }

    private DanmuDataManager() {
        items = new ArrayList<DanmuData>();
        index = 0;
    }

    private final ArrayList<DanmuData> items;

    private int index;

    /**
     * Copies the items and rewinds the cursor to 0.
     */
    public void setItems(List<DanmuData> danmuInfos) {
        index = 0;
        items.clear();
        items.addAll(danmuInfos);
    }

    public void insertNext(DanmuData danmuInfo) {
        items.add(index + 1, danmuInfo);
    }

    public ArrayList<DanmuData> getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Wraps to 0: with 3 items, index 2 becomes 0; with no items it stays 0.
     */
    public void advance() {
        index++;
        if (index >= items.size()) {
            index = 0;
        }
    }
}
