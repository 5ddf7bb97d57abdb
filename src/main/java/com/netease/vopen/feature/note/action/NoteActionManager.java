/*
 * Sends like and store requests for a note and turns each successful answer into an EventBus post.
 * Every request carries the note id and option twice: as params for the server, and as a Bundle
 * that comes back in networkCallBack so the result can be matched to its note. store keeps the
 * calling Activity in one shared field until a store answer arrives, so it can toast; overlapping
 * stores share that slot. The report methods send analytics beans on their own, apart from any
 * request.
 */
package com.netease.vopen.feature.note.action;

import android.app.Activity;
import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.note.bean.NoteEvent;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.COLLECTBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Like and store of a note (option 1 do, 0 undo). A success is posted as a NoteEvent (type 5 like,
 * 6 store; state = option) so every list and page showing the note updates.
 */
public class NoteActionManager implements NetworkCallback {

    /**
     * Request ids come back in networkCallBack, which uses them to tell a like answer from a store
     * answer and to pick event type 5 or 6.
     */
    private static final int REQUEST_LIKE = 1;
    private static final int REQUEST_STORE = 2;

    /**
     * Bundle keys: networkCallBack reads the note id and option back from these, not from the
     * response.
     */
    private static final String KEY_ID = "note_id";
    private static final String KEY_OPTION = "option";

    private static NoteActionManager instance;

    /**
     * Set by store and cleared by the next store answer, success or failure; a second store before
     * that answer overwrites it.
     */
    private Activity storeActivity;

    public static synchronized NoteActionManager getInstance() {
        if (instance == null) {
            instance = new NoteActionManager();
        }
        return instance;
    }

    /**
     * No Activity is kept here, so a failed like shows nothing.
     */
    public void like(long noteId, int option) {
        NetworkManager.getInstance().request(this, REQUEST_LIKE, args(noteId, option), ApiEndpoints.studyNoteLikeUrl, params(noteId, option), null);
    }

    public void store(long noteId, int option, Activity activity) {
        storeActivity = activity;
        NetworkManager.getInstance().request(this, REQUEST_STORE, args(noteId, option), ApiEndpoints.studyNoteAddStoreUrl, params(noteId, option), null);
    }

    private static Bundle args(long noteId, int option) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_ID, noteId);
        bundle.putInt(KEY_OPTION, option);
        return bundle;
    }

    /**
     * Both values are sent as strings; noteId 42 with option 0 gives noteId=42 and option=0.
     */
    private static Map<String, String> params(long noteId, int option) {
        Map<String, String> params = new HashMap<>();
        params.put("noteId", String.valueOf(noteId));
        params.put("option", String.valueOf(option));
        return params;
    }

    /**
     * hasLike is the state before the tap: true reports the undo action, false the do action.
     */
    public void reportLike(String pt, long noteId, boolean hasLike) {
        report(pt, noteId, hasLike ? "取消点赞" : "点赞");
    }

    public void reportStore(String pt, long noteId, boolean hasStore) {
        report(pt, noteId, hasStore ? "取消收藏" : "收藏");
    }

    private static void report(String pt, long noteId, String action) {
        COLLECTBean bean = new COLLECTBean();
        bean._pt = pt;
        bean.id = String.valueOf(noteId);
        bean.type = "260";
        bean.action = action;
        GalaxyReporter.reportCollect(bean);
    }

    public void reportShare(long noteId, String pt) {
        SHAREBean bean = new SHAREBean();
        bean._pt = pt;
        bean.id = String.valueOf(noteId);
        bean.type = "260";
        GalaxyReporter.reportShare(bean);
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (id != REQUEST_LIKE && id != REQUEST_STORE) {
            return;
        }
        int option = userData.getInt(KEY_OPTION);
        // A null response or any code other than 200 is a failure: no event is posted, so screens
        // keep their current state.
        if (response == null || response.code != 200) {
            if (id == REQUEST_STORE && storeActivity != null && response != null) {
                ToastUtil.showCenterToast(storeActivity, response.message);
            }
            // Cleared on failure as well, so the Activity is not held after its answer.
            if (id == REQUEST_STORE) {
                storeActivity = null;
            }
            return;
        }
        NoteEvent event = new NoteEvent();
        // A successful store with option 1 posts type 6, the note id and state 1.
        event.setType(id == REQUEST_LIKE ? 5 : 6);
        event.setId(userData.getLong(KEY_ID));
        event.setState(option);
        EventBus.getDefault().post(event);
        if (id == REQUEST_STORE && storeActivity != null) {
            // Option 1 gives the stored toast; any other option gives the cancelled one.
            ToastUtil.showCenterToast(storeActivity, option == 1 ? "收藏成功" : "已取消收藏");
            storeActivity = null;
        }
    }

    @Override
    public void onCancelled(int id) {
    }
}
