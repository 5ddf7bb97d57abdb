/*
 * Parses an ad's monitoring entries from JSON and fires them when an ad event happens.
 * setMonitorList builds a MonitorItem for every array element and adds it to monitorList. It also
 * files each valid item into a per-action bucket, where actionMonitorList holds one list per
 * MonitorAction constant, indexed by its action number. The expose overloads pick the bucket for
 * the given action and pass each item to doEvent, which chooses a tracker by the item's type
 * string, or to doGdtEvent for the overloads taking a GdtEventBean. The parsing and sending steps
 * catch and log their own exceptions, so those failures never reach the caller.
 */
package com.netease.newad.bo;

import com.netease.newad.constants.MonitorAction;
import com.netease.newad.tracker.AdmasterTracker;
import com.netease.newad.tracker.GdtTracker;
import com.netease.newad.tracker.MmaTracker;
import com.netease.newad.tracker.MzTracker;
import com.netease.newad.tracker.NeteasyTracker;
import com.netease.newad.tracker.YitouTracker;
import com.netease.newad.tracker.YpTracker;
import com.netease.newad.util.ClickUrlBuilder;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;
import com.netease.newad.view.ClickViewInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMonitor implements Serializable {
    private static final long serialVersionUID = 1968797522788010902L;
    private static final String TAG = AdMonitor.class.getName();

    private List<MonitorItem> monitorList = new ArrayList<>();
    /**
     * Only items that pass the checks in splitMonitorData land in these buckets, so together they
     * can hold fewer items than monitorList.
     */
    private List<List<MonitorItem>> actionMonitorList = new ArrayList<>();

    public AdMonitor() {
        // One empty bucket per enum constant lets an action number index the list directly; for
        // example, a constant with action 2 uses the third bucket.
        for (int i = 0; i < MonitorAction.values().length; i++) {
            actionMonitorList.add(new ArrayList<MonitorItem>());
        }
    }

    public List<MonitorItem> getMonitorList() {
        return monitorList;
    }

    public void setMonitorList(JSONArray jsonArray) {
        try {
            // Both lists are cleared first, so each call replaces the previous monitors; a null or
            // empty array leaves them empty.
            if (this.monitorList != null) {
                this.monitorList.clear();
            } else {
                this.monitorList = new ArrayList<>();
            }
            for (List<MonitorItem> bucket : actionMonitorList) {
                bucket.clear();
            }
            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and the next
                // line then throws. The catch ends the loop but keeps the items added before that
                // element.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String url = jsonObject.optString(TAG_URL, "");
                String type = jsonObject.optString(TAG_TYPE, "");
                // A missing url or type defaults to an empty string and a missing action defaults
                // to -1.
                int action = jsonObject.optInt(TAG_ACTION, -1);

                // Each value in monitor_ext_param is read with optString, so numbers are stored as
                // text.
                Map<String, String> ext_param = new HashMap<>();
                JSONObject extParamJson = jsonObject.optJSONObject(TAG_MONITOR_EXT_PARAM);
                if (extParamJson != null) {
                    Iterator<String> keys = extParamJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = extParamJson.optString(key);
                        ext_param.put(key, value);
                    }
                }
                MonitorItem monitorItem = new MonitorItem(url, type, action, ext_param);
                // The item is bucketed first and then always added to monitorList, even when
                // splitMonitorData rejects it.
                splitMonitorData(monitorItem);
                monitorList.add(monitorItem);
            }

        } catch (Exception ex) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + TAG + "-setMonitorList方法-Exception-", ex);
        }
    }

    private void splitMonitorData(MonitorItem item) {
        if (item == null) {
            return;
        }

        try {
            // Items with a blank type or URL stay out of the buckets, so expose never sends them.
            if (StringUtils.isBlank(item.getType()) || StringUtils.isBlank(item.getUrl())) {
                return;
            }

            MonitorAction monitorAction = MonitorAction.getMonitorAction(item.getAction());
            // NONE is never bucketed, which matches expose skipping NONE.
            if (MonitorAction.NONE != monitorAction) {
                actionMonitorList.get(monitorAction.getAction()).add(item);
            }
        } catch (Exception ex) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + TAG + "-splitMonitorData方法-Exception-", ex);
        }
    }

    public void expose(AdItem adItem, MonitorAction action, String tag, long timeStamp, ClickViewInfo clickViewInfo) {
        try {
            if (MonitorAction.NONE != action) {
                // Only the items in this action's bucket fire; tag, timeStamp and the click info
                // pass through unchanged.
                doEvents(actionMonitorList.get(action.getAction()), adItem, action, tag, timeStamp, clickViewInfo);
            }
        } catch (Exception ex) {
            AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG + "-expose方法-Exception-", ex);
        }
    }

    // gdt 使用
    public void expose(MonitorAction action, GdtEventBean gdtEventBean) {
        try {
            if (MonitorAction.NONE != action) {
                // Uses the same bucket lookup as the other overload, but every item goes to
                // doGdtEvent with the same bean.
                doEvents(actionMonitorList.get(action.getAction()), action, gdtEventBean);
            }
        } catch (Exception ex) {
            AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG + "-expose方法-Exception-", ex);
        }
    }

    public void doEvents(List<MonitorItem> items, AdItem adItem, MonitorAction action, String tag, long timeStamp, ClickViewInfo clickViewInfo) {
        try {
            if (items == null || items.isEmpty()) {
                return;
            }
            for (MonitorItem item : items) {
                doEvent(item, adItem, action, tag, timeStamp, clickViewInfo);
            }
        } catch (Exception ex) {
            AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG + "-doEvents方法-Exception-", ex);
        }
    }

    // gdt 使用
    public void doEvents(List<MonitorItem> items, MonitorAction action, GdtEventBean gdtEventBean) {
        try {
            if (items == null || items.isEmpty()) {
                return;
            }
            for (MonitorItem item : items) {
                doGdtEvent(item, action, gdtEventBean);
            }
        } catch (Exception ex) {
            AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG + "-doEvents方法-Exception-", ex);
        }
    }

    // gdt 使用
    private void doGdtEvent(MonitorItem item, MonitorAction action, GdtEventBean gdtEventBean) {
        if (item == null || gdtEventBean == null) {
            return;
        }
        // The bean is changed in place, so its type stays 1 for every later item and for the
        // caller afterwards.
        if (action == MonitorAction.GDT_VIDEO_RECORD) {
            gdtEventBean.setType(1);
        }
        // A new tracker is built for each item, all around the same bean.
        GdtTracker gdtTracker = new GdtTracker(gdtEventBean);
        gdtTracker.sendUrl(item.getUrl());
    }

    private void doEvent(MonitorItem item, AdItem adItem, MonitorAction action, String tag, long timeStamp, ClickViewInfo clickViewInfo) {
        try {
            String mUrl = item.getUrl();
            // Click info is merged into the URL only for CLICK and only when it is given; every
            // other action sends the stored URL.
            if (clickViewInfo != null && action == MonitorAction.CLICK) {
                mUrl = ClickUrlBuilder.build(mUrl, clickViewInfo);
            }
            // The type string chooses the tracker by exact, case-sensitive match; an unknown type
            // sends nothing and logs nothing.
            if ("yp".equals(item.getType())) {
                YpTracker ypTracker = new YpTracker();
                ypTracker.sendEvent(mUrl, action, adItem, item, tag, timeStamp);
            } else if ("mma".equals(item.getType())) {
                // For mma items the click call is used only for CLICK; every other action goes to
                // the expose call.
                if (action == MonitorAction.CLICK) {
                    MmaTracker.onClick2(mUrl);
                } else {
                    MmaTracker.onExpose2(mUrl);
                }
            } else if ("mz".equals(item.getType())) {
                MzTracker mz = new MzTracker();
                mz.sendUrl(mUrl);
            } else if ("admaster".equals(item.getType())) {
                AdmasterTracker admasterTracker = new AdmasterTracker();
                admasterTracker.sendUrl(mUrl);
            } else if ("neteasy".equals(item.getType())) {
                NeteasyTracker neteasyTracker = new NeteasyTracker();
                neteasyTracker.sendUrl(mUrl);
            } else if("yitou".equals(item.getType())){
                YitouTracker yitouTracker = new YitouTracker();
                yitouTracker.sendEvent(mUrl, action, adItem, item, tag, timeStamp);
            }
        } catch (Exception ex) {
            AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG + "-doEvent方法-Exception-", ex);
        }
    }

    /**
     * Counts only bucketed items, so an ad whose entries all had blank URLs or a NONE action
     * counts as empty even though monitorList is not.
     */
    public boolean isEmpty() {
        int size = 0;
        for (List<MonitorItem> item : actionMonitorList) {
            size += item.size();
        }

        return size == 0;
    }

    @Override
    public String toString() {
        // Prints only the buckets, not monitorList.
        return "AdMonitor{" +
                "actionMonitorList=" + actionMonitorList +
                '}';
    }

    /**
     * JSON keys read by setMonitorList for each monitor entry.
     */
    public static final String TAG_URL = "url";
    public static final String TAG_TYPE = "type";
    public static final String TAG_ACTION = "action";
    public static final String TAG_MONITOR_EXT_PARAM = "monitor_ext_param";


    /**
     * As a non-static inner class, each item holds a reference to its AdMonitor, and serializing
     * the item serializes that AdMonitor too.
     */
    public class MonitorItem implements Serializable {

        private static final long serialVersionUID = -3434217454328348141L;

        private String url;
        private String type;
        private int action;
        private Map<String, String> monitor_ext_param;

        /**
         * Stores the map reference as given; setMonitorList passes a new HashMap for each item.
         */
        public MonitorItem(String url, String type, int action, Map<String, String> monitor_ext_param) {
            this.url = url;
            this.type = type;
            this.action = action;
            this.monitor_ext_param = monitor_ext_param;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public Map<String, String> getMonitor_ext_param() {
            return monitor_ext_param;
        }

        public void setMonitor_ext_param(Map<String, String> monitor_ext_param) {
            this.monitor_ext_param = monitor_ext_param;
        }

        @Override
        public String toString() {
            return "MonitorItem{" +
                    "url='" + url + '\'' +
                    ", type='" + type + '\'' +
                    ", action=" + action +
                    ", monitor_ext_param=" + monitor_ext_param +
                    '}';
        }
    }
}
