/*
 * Collects per-item view durations grouped by an exposure key and folds them into one EVBean per
 * key. A key must first be created with registerKey, and addItem appends DuItems only to
 * registered keys. getBean joins the stored items into comma-separated fields, and unregisterKey
 * discards the key with all its items. Callers share the single instance returned by getInstance.
 */
package com.netease.vopen.util.galaxy.event;

import android.text.TextUtils;

import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.galaxy.bean.EVBean;

import java.util.ArrayList;
import java.util.HashMap;

public class EvDuManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance.
     */
    private volatile static EvDuManager instance = null;

    private boolean debugEnabled = false;

    // item du list
    // key: ev key
    private HashMap<String, ArrayList<DuItem>> itemsByKey;

    /**
     * The map starts empty, and each list keeps insertion order, so the joined fields from getBean
     * follow the order in which items were added.
     */
    public EvDuManager() {
        itemsByKey = new HashMap<>();
    }

    /**
     * 单例模式
     *
     * @return EvDuManager
     */
    public static EvDuManager getInstance() {
        if (instance == null) {
            synchronized (EvDuManager.class) {
                if (instance == null) {
                    instance = new EvDuManager();
                }
            }
        }
        return instance;
    }

    public void registerKey(String evKey) {
        if (TextUtils.isEmpty(evKey)) {
            return;
        }
        // Registering an existing key keeps its collected items instead of clearing them.
        if (!itemsByKey.containsKey(evKey)) {
            itemsByKey.put(evKey, new ArrayList<DuItem>());
        }
    }

    public void unregisterKey(String evKey) {
        if (TextUtils.isEmpty(evKey)) {
            return;
        }
        if (itemsByKey.containsKey(evKey)) {
            itemsByKey.remove(evKey);
        }
    }

    public EVBean getBean(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (!itemsByKey.containsKey(key)) {
            return null;
        }
        // Reading does not clear the list, so each call reports every item added since the key was
        // registered.
        return buildEvBean(itemsByKey.get(key));
    }

    public void addItem(String evKey, DuItem item) {
        // A null, empty or unregistered key gives null here, so the item is silently dropped.
        ArrayList<DuItem> items = getItems(evKey);
        if (items != null) {
            items.add(item);
            // Debug output rebuilds the whole bean for the key on every add.
            if (debugEnabled) {
                EVBean bean = getBean(evKey);
                if (bean != null && item != null) {
                    UiLog.logDebug("evDuItem", "current evDuItem : " + "\n"
                            + "evKey = " + evKey + "\n"
                            + "evDuItem.id = " + item.itemId + "\n"
                            + "evDuItem.offset = " + item.offset + "\n"
                            + "evDuItem.type = " + item.type + "\n"
                            + "evDuItem.layout_type "  + item.layoutType + "\n"
                            + "evDuItem.pay_type = " + item.payType + "\n"
                            + "evDuItem.du = " + item.du + "\n"
                            + "total evBean = " + "\n" + bean.toString()
                    );
                }

            }
        }
    }

    private ArrayList<DuItem> getItems(String evKey) {
        if (TextUtils.isEmpty(evKey)) {
            return null;
        }
        if (!itemsByKey.containsKey(evKey)) {
            return null;
        }
        return itemsByKey.get(evKey);
    }

    private static EVBean buildEvBean(ArrayList<DuItem> variousItems) {
        EVBean evBean = new EVBean();
        // A null or empty list yields an EVBean whose fields keep their EVBean defaults.
        if (variousItems == null || variousItems.size() == 0) {
            return evBean;
        }

        StringBuffer idsTemp = new StringBuffer();
        StringBuffer offsetsTemp = new StringBuffer();
        StringBuffer typesTemp = new StringBuffer();
        StringBuffer payTypesTemp = new StringBuffer();
        StringBuffer layoutTypesTemp = new StringBuffer();
        StringBuffer dusTemp = new StringBuffer();

        // Each field gets one entry plus a trailing comma per item, with null or empty strings
        // written as nothing, so the six fields stay aligned by index. For example, items (id "a",
        // du 300) and (id null, du 50) give ids "a,," and dus "300,50,".
        for (EvDuManager.DuItem item : variousItems) {
            idsTemp.append(TextUtils.isEmpty(item.itemId) ? "" : item.itemId);
            idsTemp.append(",");

            offsetsTemp.append(TextUtils.isEmpty(item.offset) ? "" : item.offset);
            offsetsTemp.append(",");

            typesTemp.append(TextUtils.isEmpty(item.type) ? "" : item.type);
            typesTemp.append(",");

            payTypesTemp.append(TextUtils.isEmpty(item.payType) ? "" : item.payType);
            payTypesTemp.append(",");

            layoutTypesTemp.append(TextUtils.isEmpty(item.layoutType) ? "" : item.layoutType);
            layoutTypesTemp.append(",");

            dusTemp.append(item.du);
            dusTemp.append(",");
        }
        evBean.ids = idsTemp.toString();
        evBean.offsets = offsetsTemp.toString();
        evBean.types = typesTemp.toString();
        evBean.pay_types = payTypesTemp.toString();
        evBean.layout_types = layoutTypesTemp.toString();
        evBean.dus = dusTemp.toString();
        return evBean;
    }

    /**
     * One recorded view span: identifiers and layout labels copied from the viewed item, and du as
     * the attached time in milliseconds.
     */
    public static class DuItem {
        public String itemId;
        public String offset;
        public String type;
        public String payType;
        public String layoutType;
        public long du;
    }
}
