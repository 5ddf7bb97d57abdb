/*
 * Collects exposure events in one shared list and filters each on its first duration. On
 * sendToGalaxy it merges events that share column, id and _pm into one bean and reports each bean
 * through GalaxyReporter.reportEv. addEvent and sendToGalaxy are both synchronized on the single
 * instance from getInstance, so an add never interleaves with a flush. The list is cleared only
 * after every group has been reported.
 */
package com.netease.vopen.util.galaxy;

import android.text.TextUtils;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.galaxy.bean.EVBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EVManager {

    /**
     * Static, but reached only through the synchronized instance methods of the one instance, so
     * that instance's lock guards it. It holds events from addEvent until sendToGalaxy reports and
     * clears them.
     */
    private static List<EVBean> pendingEvents = new ArrayList<>();
    public static EVManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private EVManager() {

    }

    public synchronized void addEvent(EVBean evBean) {
        if (evBean == null) {
            return;
        }
        try {
            // An event with empty dus is queued with no check. Otherwise only the text before the
            // first comma is parsed: "500,20" gives 500 and is queued, while "300" or "10000000"
            // is dropped because both bounds are strict.
            if (TextUtils.isEmpty(evBean.dus)) {
                pendingEvents.add(evBean);
            } else {
                // 只保留首个时长在 (300, 10000000) 范围内的曝光
                if (Long.parseLong(evBean.dus.split(",")[0]) > 300L && Long.parseLong(evBean.dus.split(",")[0]) < 10000000L) {
                    pendingEvents.add(evBean);
                }
            }
        } catch (Exception e) {
            // A non-numeric first duration lands here, so the event is dropped and only the stack
            // trace is printed.
            e.printStackTrace();
        }
    }

    public synchronized void sendToGalaxy() {
        try {
            if (pendingEvents.isEmpty()) {
                return;
            }
            // Groups events by column, id and _pm joined into one string; each list keeps its
            // events in the order they were added.
            Map<String,List<EVBean>> groups = new HashMap<>();
            for (EVBean event : pendingEvents) {
                String key = event.column + event.id + event._pm;
                if (!groups.containsKey(key)) {
                    groups.put(key, new ArrayList<EVBean>());
                }
                groups.get(key).add(event);
            }
            // The groups come from a HashMap, so they are reported in no fixed order.
            for (List<EVBean> events : groups.values()) {
                EVBean mergedBean = mergeBeans(events);
                if (null != mergedBean) {
                    GalaxyReporter.reportEv(mergedBean);
                    if (ApiEndpoints.debugLogEnabled) {
                        UiLog.logInfo("EVManager", mergedBean.toString());
                    }
                }
            }
            // Runs only if no group threw. On an exception the catch logs it and leaves the
            // pending list as it was.
            pendingEvents.clear();
        } catch (Exception e) {
            UiLog.logError("EVManager", "EV 埋点 sendToGalaxy方法 异常, e: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies the shared fields from the first bean and joins each per-event field across all beans
     * with commas, in list order. For dus "500" and "800" the result is "500,800", so the nth
     * entry of every joined field belongs to the nth event. Returns null for a null or empty list.
     */
    private EVBean mergeBeans(List<EVBean> beans) {
        if (null == beans || beans.size() <= 0) {
            return null;
        }
        EVBean sumEvent = new EVBean();
        EVBean temp = beans.get(0);
        // 固定不变
        sumEvent.column = temp.column;
        sumEvent.id = temp.id;
        sumEvent._pt = temp._pt;
        sumEvent._pk = temp._pk;
        sumEvent._pm = temp._pm;
        sumEvent._rec_pt = temp._rec_pt;
        sumEvent._rec_pk = temp._rec_pk;
        sumEvent._rec_pm = temp._rec_pm;
        sumEvent._rec_column = temp._rec_column;
        sumEvent.keyword = temp.keyword;
        sumEvent.searchid = temp.searchid;
        sumEvent.tag = temp.tag;
        sumEvent.topic_id = temp.topic_id;
        sumEvent._tab = temp._tab;

        // 累加变化的字段，用 ',' 分割
        for (int i = 0; i < beans.size(); i++) {
            temp = beans.get(i);
            sumEvent.pay_types = (i == 0
                    ? temp.pay_types
                    : sumEvent.pay_types + ","+ temp.pay_types);
            sumEvent.ids = (i == 0
                    ? temp.ids
                    : sumEvent.ids + ","+ temp.ids);
            sumEvent.offsets = (i == 0
                    ? temp.offsets
                    : sumEvent.offsets + ","+ temp.offsets);
            sumEvent.types = (i == 0
                    ? temp.types
                    : sumEvent.types + ","+ temp.types);
            sumEvent.layout_types = (i == 0
                    ? temp.layout_types
                    : sumEvent.layout_types + ","+ temp.layout_types);
            sumEvent.dus = (i == 0
                    ? temp.dus
                    : sumEvent.dus + ","+ temp.dus);
            sumEvent.exposurepercents = (i == 0
                    ? temp.exposurepercents
                    : sumEvent.exposurepercents + "," + temp.exposurepercents);
            sumEvent.styles = (i == 0
                    ? temp.styles
                    : sumEvent.styles + "," + temp.styles);
            sumEvent.exts = (i == 0
                    ? temp.exts
                    : sumEvent.exts + "," + temp.exts);
        }
        return sumEvent;
    }

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialization makes that
     * creation happen once.
     */
    static class SingletonHolder {
        public static final EVManager INSTANCE = new EVManager();
    }
}
