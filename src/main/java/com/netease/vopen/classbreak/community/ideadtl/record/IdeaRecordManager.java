/*
 * Appends publish records to one JSON array stored as a string under a single key in a private
 * prefs file. Each addRecord reads and parses the whole list, appends one record and writes
 * everything back, so the array only grows.
 */
package com.netease.vopen.classbreak.community.ideadtl.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.net.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Local list of what the user published (type, sub-type, content id, text and image), newest last.
 */
public class IdeaRecordManager {

    private static final String PREFS = "classbreak_idea_record";
    private static final String KEY = "records";

    /**
     * The fields are private and have only setters; Gson reads and writes them through reflection.
     */
    public static class IdeaRecord {
        private int contentId;
        private int type;
        private int subType;
        private String content;
        private String imageUrl;

        public void setContentId(int contentId) { this.contentId = contentId; }
        public void setType(int type) { this.type = type; }
        public void setSubType(int subType) { this.subType = subType; }
        public void setContent(String content) { this.content = content; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    }

    private SharedPreferences prefs() {
        return VopenApplicationLike.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void addRecord(IdeaRecord record) {
        List<IdeaRecord> records = null;
        // A missing key gives null, so parsing is skipped.
        String json = prefs().getString(KEY, null);
        if (json != null) {
            try {
                records = GsonHolder.getGson().fromJson(json, new TypeToken<List<IdeaRecord>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers a missing key, stored JSON null and text that cannot be parsed; in the last case
        // the old list is replaced by one holding just this record.
        if (records == null) {
            records = new ArrayList<>();
        }
        records.add(record);
        // apply writes to disk in the background, but the next read from prefs sees the new value
        // at once.
        prefs().edit().putString(KEY, GsonHolder.getGson().toJson(records)).apply();
    }
}
