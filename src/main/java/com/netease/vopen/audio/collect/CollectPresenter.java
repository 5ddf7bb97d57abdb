/*
 * Loads one audio playlist for the collection screen and plays or stores its items through the
 * shared AudioPlaylistManager and the screen's PlaybackManager. loadFromIntent reads the plid,
 * reuses the shared playlist's detail when its plid matches, and otherwise fetches it as request
 * 0; the outcome reaches the screen through AudioPlayerListener. Stores and removals go to the
 * local database when logged out, and otherwise are sent as requests 3/4 for one track or 9/10 for
 * the whole playlist, whose answers all return through networkCallBack. The Activity-only
 * constructor leaves out the PlaybackManager and listener, and storeView exists only after init.
 */
package com.netease.vopen.audio.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.api.StoreUrls;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioPlayerListener;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.mvp.view.IStoreView;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtils;

import java.util.HashMap;

/**
 * The collection page's presenter: the collection screen (CollectDetailActivity) has it load the playlist
 * named by the intent's "audio_plid", play a picked item and store the whole playlist; its mini player
 * (view/AudioSimplePlayerView) starts the shared playlist's item again through playAudio.
 * Written from those callers; the store requests are the album screen's (audio/AudioPresenter).
 */
public class CollectPresenter implements NetworkCallback {

    /** The action the mini player's store button sends (handleAction). */
    static final int ACTION_STORE = 257;

    /**
     * Null when built from an Activity alone; playAudio and playMid need it set.
     */
    private final PlaybackManager playbackManager;
    private Activity activity;
    /**
     * Set only by the three-argument constructor; loadFromIntent, playMid, storeAll and request 0
     * report to it.
     */
    private AudioPlayerListener listener;
    private String plid;
    /**
     * Null until a matching shared playlist or a successful request 0 fills it, and storeAll does
     * nothing but toast while it is null.
     */
    private IDetailBean detail;

    public CollectPresenter(PlaybackManager playbackManager) {
        this.playbackManager = playbackManager;
    }

    /** The album audio screen's collect of one track (audio/VopenAudioDetail); its answers go to the screen's IStoreView. */
    public CollectPresenter(Activity activity) {
        // The cast on null picks the PlaybackManager constructor over this one.
        this((PlaybackManager) null);
        this.activity = activity;
    }

    /**
     * Receives the single-track store answers; init sets it only when the activity implements
     * IStoreView, and destroy clears it so later answers are ignored.
     */
    private IStoreView storeView;

    public void init() {
        storeView = activity instanceof IStoreView ? (IStoreView) activity : null;
    }

    public void destroy() {
        storeView = null;
    }

    /**
     * Stores the track, or takes it out: kept on this device when logged out (the album screen's
     * rule), else sent to the server (requests 3 and 4).
     */
    public void collect(IMediaBean media) {
        if (!VopenApp.isLoggedIn()) {
            // Logged out, the change is made in the device store at once and the view gets the
            // flipped state; for example, a stored track reports false.
            if (media.isStore()) {
                DbUtils.removeVideoCollect(activity, media.getMid());
            } else {
                // The bean is copied through Gson JSON into the AudioBean type the database takes.
                DbUtils.addAudioCollect(activity, GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(media),
                        com.netease.vopen.feature.audio.beans.AudioBean.class));
            }
            if (storeView != null) {
                storeView.onStoreStatusChanged(!media.isStore(), false);
            }
        } else if (!media.isStore()) {
            // The id sent is the mid with suffix _3 and store type 2; for example, mid M1 is sent
            // as M1_3, and the answer returns as request 3.
            NetworkManager.getInstance().request(this, 3, null, StoreUrls.buildStoreUrl(media.getMid() + "_3", 2));
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("plids_types", media.getMid() + "_3");
            map.put("storeType", String.valueOf(2));
            // Removal posts the same id and store type as form parameters to the cancel URL; the
            // answer returns as request 4.
            NetworkManager.getInstance().requestWithParamsAndHeaders(this, 4, null, ApiUrls.CANCEL_STORE_URL, map, null);
        }
    }

    public CollectPresenter(Activity activity, PlaybackManager playbackManager, AudioPlayerListener listener) {
        this(playbackManager);
        this.activity = activity;
        this.listener = listener;
    }

    /** Moves the shared playlist to mid and plays it once the player is connected. */
    public void playAudio(String mid) {
        // The playlist moves first, so getCurrentMedia already returns the new track even when the
        // player is not connected and nothing starts.
        AudioPlaylistManager.getInstance().playById(mid);
        AudioPlayer player = playbackManager.getPlayer().getPlaybackInfo();
        if (player != null) {
            player.play(mid);
        }
    }

    /** The playlist the shared player holds already is shown as it is; any other one is fetched. */
    public void loadFromIntent(Intent intent) {
        plid = intent.getStringExtra("audio_plid");
        // A missing or empty plid fails at once with result 1, before onLoadStart is sent.
        if (TextUtils.isEmpty(plid)) {
            listener.onLoadResult(1);
            return;
        }
        listener.onLoadStart();
        IDetailBean current = AudioPlaylistManager.getInstance().getDetail();
        // For example, plid P1 while the shared playlist already holds P1 reports 0 immediately,
        // with no request.
        if (current != null && plid.equals(current.getPlid())) {
            detail = current;
            listener.onLoadResult(0);
        } else {
            NetworkManager.getInstance().request(this, 0, null, String.format(ApiUrls.URL_AUDIO_DETAIL, plid));
        }
    }

    public IDetailBean getDetail() {
        return detail;
    }

    public IMediaBean getCurrentMedia() {
        return AudioPlaylistManager.getInstance().getCurrentMedia();
    }

    public void playMid(String mid) {
        playAudio(mid);
        // playAudio has already moved the playlist, so the listener receives the picked track.
        listener.onMediaChanged(getCurrentMedia());
    }

    public void handleAction(int action) {
        if (action == ACTION_STORE) {
            storeAll();
        }
    }

    /** Stores the playlist, or takes it out: kept on this device when logged out, else sent to the server. */
    public void storeAll() {
        if (detail == null) {
            ToastUtils.showShortToast("操作失败");
            return;
        }
        if (!VopenApp.isLoggedIn()) {
            if (detail.isStore()) {
                DbUtils.deleteCourseCollect(activity, detail.getPlid());
                ToastUtils.showShortToastRes(R.string.cancel_store_set_success);
            } else {
                DbUtils.addCourseCollect(activity, GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(detail),
                        com.netease.vopen.feature.audio.beans.AudioDetailBean.class));
                ToastUtils.showShortToastRes(R.string.add_store_set_success);
            }
            // The flag flips only after the database write, and the listener gets the new value.
            detail.setStore(!detail.isStore());
            listener.onStoreStateChanged(detail.isStore());
        } else {
            // The whole playlist uses the plid with suffix _3 and store type 1, where a single
            // track uses type 2.
            String plidType = detail.getPlid() + "_" + 3;
            if (!detail.isStore()) {
                // Request 9 stores and request 10 removes; networkCallBack tells them apart by
                // that id.
                NetworkManager.getInstance().request(this, 9, null, StoreUrls.buildStoreUrl(plidType, 1));
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("plids_types", plidType);
                map.put("storeType", String.valueOf(1));
                NetworkManager.getInstance().requestWithParamsAndHeaders(this, 10, null,
                        ApiUrls.CANCEL_STORE_URL, map, null);
            }
        }
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
        switch (requestId) {
            case 0:
                // A non-200 code, a body that parses to null, or a missing or empty content list
                // all report failure 1.
                AudioDetailBean loaded = response.code == 200 ? response.parseData(AudioDetailBean.class) : null;
                if (loaded != null && loaded.getContentList() != null && !loaded.getContentList().isEmpty()) {
                    detail = loaded;
                    listener.onLoadResult(0);
                } else {
                    listener.onLoadResult(1);
                }
                break;
            case 3:
            case 4:
                if (storeView == null) {
                    break;
                }
                if (response.code == 200) {
                    // Request 3 means stored and request 4 means removed; for example, a 200 for
                    // request 4 reports false.
                    storeView.onStoreStatusChanged(requestId == 3, false);
                } else {
                    storeView.onStoreFailed(response.message);
                }
                break;
            case 9:
            case 10:
                // The flag is set only on 200, so a failed request leaves the shown state
                // unchanged.
                boolean store = requestId == 9;
                if (response.code == 200) {
                    detail.setStore(store);
                    listener.onStoreStateChanged(store);
                    ToastUtils.showShortToastRes(store ? R.string.add_store_set_success
                            : R.string.cancel_store_set_success);
                } else {
                    // Code -1 shows a network error; any other failure gets the add or cancel
                    // message that matches the request.
                    ToastUtils.showShortToastRes(response.code == -1 ? R.string.network_error
                            : store ? R.string.add_store_set_fail : R.string.cancel_store_set_fail);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
