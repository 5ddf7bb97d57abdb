/*
 * Maps the JSON fields onto AdItem setters one by one. Nested arrays and objects are turned into
 * lists, maps and map arrays by the private helpers. The JSON text, including the stamped request
 * time, is kept on the item so it can be stored and parsed again later.
 */
package com.netease.newad.util;

import com.netease.newad.bo.AdFeedbackItem;
import com.netease.newad.bo.AdItem;
import com.netease.newad.bo.Comment;
import com.netease.newad.bo.LabelBean;
import com.netease.newad.bo.RelatedActionLink;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds an AdItem from one ad of the server's answer (or of the cache, which stores the same
 * JSON). The request time is stamped into the JSON on first parse, so a cached copy keeps it.
 */
public class AdItemParser {

    /**
     * A null JSON object gives a null item. Any other input gives an item, and absent fields take
     * the defaults written on each line.
     */
    public static AdItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // This changes the caller's JSONObject in place. If put fails, the item's request time
            // falls back to 0.
            if (!json.has(AdItem.TAG_REQUESTTIME)) {
                json.put(AdItem.TAG_REQUESTTIME, System.currentTimeMillis());
            }
        } catch (Exception ignored) {
        }
        AdItem item = new AdItem();
        item.setCategory(json.optString(AdItem.TAG_CATEGORY, ""));
        item.setLocation(json.optString(AdItem.TAG_LOCATION, ""));
        // Missing numeric keys get different defaults: -1 for position, styles, from and
        // live_user; 2 for is_backup; 5 for plat; 0 for the times. Changing a default changes how
        // cached JSON without that key is read.
        item.setPosition(json.optInt(AdItem.TAG_POSITION, -1));
        item.setNorm_style(json.optInt(AdItem.TAG_NORM_STYLE, -1));
        item.setStyle(json.optInt(AdItem.TAG_STYLE, -1));
        item.setFrom(json.optInt(AdItem.TAG_FROM, -1));
        item.setAdid(json.optString(AdItem.TAG_ADID, ""));
        item.setTitle(json.optString(AdItem.TAG_TITLE, ""));
        item.setSub_title(json.optString(AdItem.TAG_SUB_TITLE, ""));
        item.setContent(json.optString(AdItem.TAG_CONTENT, ""));
        item.setStartupContent(json.optString(AdItem.TAG_STARTUP_CONTENT, ""));
        item.setLive_user(json.optLong(AdItem.TAG_LIVE_USER, -1));
        item.setLive_status(json.optString(AdItem.TAG_LIVE_STATUS, ""));
        item.setSdkad_id(json.optString(AdItem.TAG_SDKAD_ID, ""));
        item.setIs_backup(json.optInt(AdItem.TAG_IS_BACKUP, 2));
        item.setIs_sense(json.optInt(AdItem.TAG_IS_SENSE, 0));
        // A missing array gives null here, not an empty list.
        item.setKey_words(strings(json.optJSONArray(AdItem.TAG_KEY_WORDS)));
        item.setValidation(json.optLong(AdItem.TAG_VALIDATION, 0));
        item.setExpire(json.optLong(AdItem.TAG_EXPIRE, 0));
        item.setSt(json.optLong(AdItem.TAG_ST, 0));
        item.setCountDownTime(json.optLong(AdItem.TAG_COUNT_DOWN_TIME, 0));
        item.setUsr_protect_time(json.optLong(AdItem.TAG_USR_PROTECT_TIME, 0));
        item.setDeadline(json.optLong(AdItem.TAG_DEADLINE, 0));
        item.setThreeDimensionalSt(json.optLong(AdItem.TAG_3d_ST, 0));
        item.setRequestTime(json.optLong(AdItem.TAG_REQUESTTIME, 0));
        item.setFeedbackMarked(json.optBoolean(AdItem.TAG_FEEDBACK_MARKED, false));
        item.setExposure_interval(json.optInt(AdItem.TAG_EXPOSURE_INTERVAL, 0));
        item.setPlat(json.optInt(AdItem.TAG_PLAT, 5));
        item.setAdm(json.optString(AdItem.TAG_ADM, ""));
        // The monitor and resource arrays are handed over as raw JSONArrays, and the setters do
        // their own parsing.
        item.setAdMonitorList(json.optJSONArray(AdItem.TAG_MONITOR));
        item.setResourcesItemList(json.optJSONArray(AdItem.TAG_RESOURCES));
        item.setExt_param(map(json.optJSONObject(AdItem.TAG_EXT_PARAM)));
        // A missing array gives a null array. An entry that is not an object gives a null element,
        // because map returns null for it.
        item.setConstraint(maps(json.optJSONArray(AdItem.TAG_CONSTRAINT)));
        item.setVisibility(maps(json.optJSONArray(AdItem.TAG_VISIBILITY)));
        JSONObject comment = json.optJSONObject(AdItem.TAG_COMMENT);
        if (comment != null) {
            item.setComments_area(new Comment(comment));
        }
        // Each list is set only when its array is present, so the item keeps whatever the setter
        // never received. Non-object entries reach the constructors as null.
        JSONArray links = json.optJSONArray(AdItem.TAG_RELATEDACTIONLINKS);
        if (links != null) {
            List<RelatedActionLink> list = new ArrayList<>();
            for (int i = 0; i < links.length(); i++) {
                list.add(new RelatedActionLink(links.optJSONObject(i)));
            }
            item.setRelatedActionLinks(list);
        }
        JSONArray labels = json.optJSONArray(AdItem.TAG_LABEL);
        if (labels != null) {
            List<LabelBean> list = new ArrayList<>();
            for (int i = 0; i < labels.length(); i++) {
                // LabelBean accepts null, so such an entry becomes a label with empty text and
                // icon.
                list.add(new LabelBean(labels.optJSONObject(i)));
            }
            item.setLabel(list);
        }
        JSONArray feedback = json.optJSONArray(AdItem.TAG_FEEDBACKLIST);
        if (feedback != null) {
            List<AdFeedbackItem> list = new ArrayList<>();
            for (int i = 0; i < feedback.length(); i++) {
                list.add(new AdFeedbackItem(feedback.optJSONObject(i)));
            }
            item.setFeedbackList(list);
        }
        // Serialized after the stamping above, so the stored string already carries the request
        // time. Parsing it again therefore keeps the first time.
        item.setAdItemJsonStr(json.toString());
        return item;
    }

    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Non-string entries are kept in their string form, so a number 7 becomes "7".
            list.add(array.optString(i));
        }
        return list;
    }

    private static Map<String, String> map(JSONObject object) {
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested values are flattened to text: a number 3 becomes "3", and an object becomes
            // its JSON text.
            map.put(key, object.optString(key));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String>[] maps(JSONArray array) {
        if (array == null) {
            return null;
        }
        // Sized to the array length so that indexes match the JSON.
        Map<String, String>[] maps = new Map[array.length()];
        for (int i = 0; i < array.length(); i++) {
            maps[i] = map(array.optJSONObject(i));
        }
        return maps;
    }
}
