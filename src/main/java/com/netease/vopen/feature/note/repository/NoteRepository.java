package com.netease.vopen.feature.note.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.net.GsonHolder;

/**
 * The note drafts kept on the device, one per course (pid) and video (mid): what the editor saved
 * last, so it can be reopened and published later.
 */
public class NoteRepository {

    private static final String PREFS_NAME = "note_records";

    private static NoteRepository instance;

    private final SharedPreferences prefs;

    private NoteRepository(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized NoteRepository getInstance() {
        if (instance == null) {
            instance = new NoteRepository(VopenApplicationLike.context());
        }
        return instance;
    }

    private static String key(String pageId, String mediaId) {
        return pageId + "_" + mediaId;
    }

    /**
     * The draft of pid/mid, or null when none was saved.
     */
    public NoteRecord findRecord(String pageId, String mediaId) {
        String json = prefs.getString(key(pageId, mediaId), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonHolder.getGson().fromJson(json, NoteRecord.class);
    }

    public boolean hasSavedNote(String pageId, String mediaId) {
        return findRecord(pageId, mediaId) != null;
    }

    /**
     * Replaces the draft of the record's pid/mid.
     */
    public void saveRecord(NoteRecord record) {
        record.updateTime = System.currentTimeMillis();
        prefs.edit().putString(key(record.pageId, record.mediaId), GsonHolder.getGson().toJson(record)).apply();
    }

    public static class NoteRecord {
        public long noteId;
        public String pageId;
        public String mediaId;
        public String title;
        public String content;
        public long updateTime;
    }
}
