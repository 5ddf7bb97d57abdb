/*
 * Drives the audio detail screen. It requests content details, decides which media item to play,
 * and starts playback or defers it, through the shared AudioPlaylistManager singleton and the
 * PlaybackManager's player. A subclass supplies requestDetail, onDetailLoaded, handleIntent and
 * the fragment callback. networkCallBack then fills detail and mediaId, updates the bound fragment
 * and the AudioDetailView, and calls prepareMedia and then startPlayback. If the player is not
 * ready, startPlayback sets pendingPlay, and PlayerHandler plays the item when message 257
 * arrives. The retryPending flag makes the next response, success or failure, restore the UI from
 * the playlist manager instead of playing or closing.
 */
package com.netease.vopen.audio.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.audio.AudioDetailView;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;

public abstract class AudioPresenter implements NetworkCallback {
    private static final String TAG = AudioPresenter.class.getSimpleName();
    protected Activity activity;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the presenter, and messages from sendMessage run on that thread.
     */
    private Handler handler = new PlayerHandler(this);

    protected String contentId;
    protected String mediaId;
    /**
     * Starts as an empty string, but clearState sets it to null, so readers must handle both.
     */
    protected String extraId = "";

    protected IDetailBean detail;
    public IMediaBean currentMedia;
    public AudioDetailView viewCallback;
    protected BasePlayerFragment playerFragment;
    protected PlaybackManager playerManager;

    protected boolean loaded = false;
    protected boolean retryPending = false;
    /**
     * Set by startPlayback when the player has no playback info yet; PlayerHandler reads and
     * clears it, and so does pendingPlayClick, on message 257.
     */
    protected boolean pendingPlay;
    protected boolean pendingPlayClick;

    public AudioPresenter(Activity activity, PlaybackManager playerManager, AudioDetailView viewCallback) {
        this.activity = activity;
        this.viewCallback = viewCallback;
        this.playerManager = playerManager;

    }

    /**
     * Until this runs, playerFragment is null, and resumePlayback, restoreState and the load paths
     * skip every fragment update.
     */
    public void bindFragment(BasePlayerFragment f) {
        playerFragment = f;
        playerFragment.setHandler(handler);
        playerFragment.setCallback(createCallback());
    }


    /**
     * Re-registers the fragment's playback callback on each call, and resumes only when a player
     * exists and is not already playing.
     */
    public void resumePlayback() {
        if (playerFragment != null) {
            playerManager.getPlayer().registerCallback(playerFragment.getPlaybackCallback());

            AudioPlayer player = playerManager.getPlayer().getPlaybackInfo();
            if (player != null && !player.isPlaying()) {
                player.resume();
            }
        }
    }

    protected void stopPlayback() {
        AudioClient.sendPauseCommand();
        AudioPlaylistManager.getInstance().clear();
    }


    /**
     * The flag must be set before the request goes out, so the response handler takes its retry
     * branches.
     */
    protected void retryFetch() {
        retryPending = true;
        requestDetail();
    }

    /**
     * The UI is refreshed only when the playlist manager still holds a current media item;
     * onLoadResult(0) reports this as a successful load.
     */
    protected void restoreState() {
        detail = AudioPlaylistManager.getInstance().getDetail();
        currentMedia = AudioPlaylistManager.getInstance().getCurrentMedia();

        if (currentMedia != null) {
            Logger.d(TAG, "SET UI, STORE: " + currentMedia.isStore());
            if (playerFragment != null) {
                playerFragment.setDetailBean(detail);
                playerFragment.setMediaBean(currentMedia);
            }
            if (viewCallback != null) {
                viewCallback.onLoadResult(0);
            }
        }
    }

    protected void loadLocalData() {
        Logger.d(TAG, "FETCH LOCAL DATA");
        // the stored copy is the main version's bean; the older one is read from its json
        AudioDetailBean detail = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(
                DbUtils.getAudioDetail(activity, contentId)), AudioDetailBean.class);
        if (detail != null) {
            AudioPlaylistManager.getInstance().setDetail(detail);
            if (playerFragment != null) {
                playerFragment.setDetailBean(detail);
            }
        }
        // Runs even when no stored detail was found, so startPlayback then depends only on
        // mediaId.
        viewCallback.onLoadResult(0);
        startPlayback();
    }

    protected void startPlayback() {
        Logger.d("audio_flow", "DO PLAY, PLAYER IS NULL: " + (playerManager.getPlayer().getPlaybackInfo() == null));

        // With an empty or null mediaId nothing is played, and pendingPlay keeps its previous
        // value.
        if (!TextUtils.isEmpty(mediaId)) {
            Logger.d("audio_flow", "SET CURRENT MID");
            // Marks the item as current in the playlist manager before the player is asked to play
            // it.
            AudioPlaylistManager.getInstance().playById(mediaId);
            if (playerManager.getPlayer().getPlaybackInfo() != null) {
                playerManager.getPlayer().getPlaybackInfo().play(mediaId);
                pendingPlay = false;
            } else {
                // the player is not ready yet; PlayerHandler plays once it is
                pendingPlay = true;
            }
        }
    }

    protected abstract void requestDetail();

    /**
     * Returns true when playback may start. The detail comes from the playlist manager, or else
     * from this presenter, which then pushes it into the manager. If neither has one, the result
     * is false. A cached current item skips the network check; any other case falls through to
     * checkNetwork.
     */
    public boolean prepareMedia() {
        IDetailBean detail = AudioPlaylistManager.getInstance().getDetail();
        if (detail == null && this.detail != null) {
            detail = this.detail;
            AudioPlaylistManager.getInstance().setDetail(this.detail);
        }

        if (detail == null) {
            return false;
        }

        String plId = detail.getPlid();

        IMediaBean mediaBean = AudioPlaylistManager.getInstance().getCurrentMedia();

        if (mediaBean != null) {
            if (TextUtils.isEmpty(mediaId)) {
                // Fills mediaId from the current playlist item only when the presenter has none of
                // its own.
                mediaId = mediaBean.getMid();
            }

            if (AudioPlaylistManager.getInstance().isCached(plId, mediaBean.getPNumber())) {
                return true;
            }
        }

        return checkNetwork();
    }

    /**
     * Wi-Fi gives true. Mobile data with the 2G/3G preference on shows a tip and gives true.
     * Mobile data with the preference off opens the mobile-data dialog and gives false. No
     * connection shows the network error toast and gives false.
     */
    public boolean checkNetwork() {
        boolean result = false;
        if (!NetUtils.isWifi(activity)) {
            if (NetUtils.isMobileConnected()) {
                if (!AppPrefs.getPlay2g3g(activity)) {
                    playerManager.showMobileDataDialog();
                } else {
                    ToastUtils.showShortToastRes(R.string.vdetail_2g3g_tip);
                    result = true;
                }
            } else {
                ToastUtils.showShortToastRes(R.string.network_error);
            }
        } else {
            result = true;
        }
        return result;
    }

    public abstract void handleIntent(Intent intent);


    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle params, NetResponse response) {
        // Only request id 0 is handled; responses for any other id are ignored.
        switch (what) {
            case 0: {
                switch (response.code) {
                    case 200: {
                        Logger.d("audio_flow", "GET AUDIO INFO SUC");
                        onDetailLoaded(response);
                        // Relies on onDetailLoaded having set detail; the first entry of its
                        // content list is the default item, so an empty list would fail here.
                        if (TextUtils.isEmpty(mediaId)) {
                            mediaId = ((IMediaBean) detail.getContentList().get(0)).getMid();
                        }

                        if (playerFragment != null) {
                            playerFragment.setDetailBean(detail);
                        }

                        if (viewCallback != null) {
                            viewCallback.onLoadResult(0);
                        }

                        AudioPlaylistManager.getInstance().playById(mediaId);
                        // On a retry the fresh response only refreshes state via restoreState;
                        // prepareMedia and startPlayback are skipped.
                        if (retryPending) {
                            retryPending = false;
                            restoreState();
                            return;
                        }

                        if (prepareMedia()) {
                            startPlayback();
                        }

                    }
                    break;
                    // Both 404 and 401 go through handleNoData, which either restores state on a
                    // retry or closes the screen.
                    case 404: {
                        Logger.d(TAG, "404 ERROR");
                        handleNoData();
                    }
                    break;
                    // Result 1 tells the view this was a network error, which the activity does
                    // not finish at once.
                    case -1: {
                        Logger.d("audio_flow", "NET ERROR");
                        if (retryPending) {
                            retryPending = false;
                            restoreState();
                            return;
                        }
                        ToastUtils.showLongToastRes(R.string.network_error);
                        if (viewCallback != null) {
                            viewCallback.onLoadResult(1);
                        }
                        // Clearing ids before the delayed finish means a later startPlayback finds
                        // no mediaId and plays nothing.
                        clearState();

                        viewCallback.finishDelayed();
                    }
                    break;
                    case 401: {
                        handleNoData();
                    }
                    break;
                    // Any other code shows the server's message and sends result 2, which the
                    // activity treats as fatal and finishes.
                    default: {
                        if (retryPending) {
                            retryPending = false;
                            restoreState();
                            return;
                        }
                        Logger.d("audio_flow", "GET DETAIL ERROR");
                        ToastUtils.showShortToast(response.message);
                        if (viewCallback != null) {
                            viewCallback.onLoadResult(2);
                        }
                        clearState();
                        viewCallback.finishDelayed();
                    }
                    break;
                }
            }
            break;
        }
    }

    @Override
    public void onCancelled(int what) {

    }

    /**
     * Resets all three ids to null, including extraId, which otherwise defaults to an empty
     * string.
     */
    private void clearState() {
        contentId = null;
        mediaId = null;
        extraId = null;
    }

    /**
     * A pending retry restores the previous state; otherwise a no-data toast shows and the screen
     * closes after the view's delay.
     */
    protected void handleNoData() {
        if (retryPending) {
            retryPending = false;
            restoreState();
        } else {
            ToastUtils.showLongToastRes(R.string.audio_no_data);
            viewCallback.finishDelayed();
        }
    }

    protected abstract void onDetailLoaded(NetResponse response);

    protected abstract BasePlayerFragment.PlayerCallback createCallback();


    public IMediaBean getCurrentMedia() {
        return currentMedia;
    }


    public IDetailBean getDetail() {
        return detail;
    }


    /**
     * Used to post signals such as 257 to PlayerHandler, which acts on pending play requests.
     */
    public void sendMessage(int message) {
        handler.sendEmptyMessage(message);
    }
}
