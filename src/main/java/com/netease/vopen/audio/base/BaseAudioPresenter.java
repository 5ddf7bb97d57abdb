package com.netease.vopen.audio.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.audio.AudioDetailView;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * The older audio screens' presenter: what the intent asks for (extraId the opener, contentId the
 * plid, mediaId the mid, loaded a downloaded copy), the detail it loads (request id 0) into the
 * shared playlist, and the player page it feeds. Subclasses decide how the intent is read and the
 * detail fetched.
 */
public abstract class BaseAudioPresenter implements NetworkCallback {

    protected Activity activity;
    protected PlaybackManager playerManager;
    public AudioDetailView viewCallback;
    protected BasePlayerFragment playerFragment;

    protected String extraId;
    protected String contentId;
    protected String mediaId;
    protected boolean loaded;
    protected boolean pendingPlayClick;

    protected IDetailBean detail;
    public IMediaBean currentMedia;

    public BaseAudioPresenter(Activity activity, PlaybackManager playerManager, AudioDetailView callback) {
        this.activity = activity;
        this.playerManager = playerManager;
        this.viewCallback = callback;
    }

    public abstract void handleIntent(Intent intent);

    protected abstract void requestDetail();

    protected abstract void onDetailLoaded(NetResponse response);

    protected abstract BasePlayerFragment.PlayerCallback createCallback();

    public void setPlayerFragment(BasePlayerFragment playerFragment) {
        this.playerFragment = playerFragment;
        playerFragment.setCallback(createCallback());
    }

    public void parseIntent(Intent intent) {
        handleIntent(intent);
    }

    /** The media the player moved to: its mid becomes the one asked for. */
    public void loadMedia(String mid) {
        mediaId = mid;
    }

    public void refresh() {
        retryFetch();
    }

    protected void retryFetch() {
        requestDetail();
    }

    protected boolean checkNetwork() {
        return NetUtils.isNetworkAvailable(activity);
    }

    /** Shows what the shared playlist already holds, without a request. */
    protected void restoreState() {
        detail = AudioPlaylistManager.getInstance().getDetail();
        showDetail();
    }

    /** The downloaded copy of the course, stored by plid, played from the device. */
    protected void loadLocalData() {
        detail = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(
                DbUtils.getAudioDetail(activity, contentId)), AudioDetailBean.class);
        if (detail == null) {
            viewCallback.onLoadResult(2);
            return;
        }
        AudioPlaylistManager.getInstance().setDetail(detail);
        showDetail();
        startPlayback();
    }

    protected void stopPlayback() {
        AudioClient.sendPauseCommand();
    }

    /** Plays mediaId, or the first item when none was asked for; waits while the player is not connected. */
    protected void startPlayback() {
        if (detail == null || detail.getContentList() == null || detail.getContentList().isEmpty()) {
            return;
        }
        String mid = mediaId != null ? mediaId : ((IMediaBean) detail.getContentList().get(0)).getMid();
        AudioPlaylistManager.getInstance().playById(mid);
        AudioPlayer player = playerManager.getPlayer().getPlaybackInfo();
        if (player != null) {
            player.play(mid);
            pendingPlayClick = false;
        } else {
            pendingPlayClick = true;
        }
    }

    /** Play is allowed once a detail is loaded. */
    public boolean prepareMedia() {
        return detail != null;
    }

    public IMediaBean getCurrentMedia() {
        return currentMedia != null ? currentMedia : AudioPlaylistManager.getInstance().getCurrentMedia();
    }

    public IDetailBean getDetail() {
        return detail;
    }

    private void showDetail() {
        if (playerFragment != null && detail != null) {
            playerFragment.setDetailBean(detail);
        }
        viewCallback.onLoadResult(detail != null ? 0 : 2);
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extraObject, NetResponse result) {
        if (requestId != 0) {
            return;
        }
        if (result.code == 200) {
            onDetailLoaded(result);
            showDetail();
            startPlayback();
        } else {
            viewCallback.onLoadResult(result.code == -1 ? 1 : 2);
        }
    }
}
