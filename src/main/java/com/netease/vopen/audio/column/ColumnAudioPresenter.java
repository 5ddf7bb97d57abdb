/*
 * Drives the detail screen of one paid audio column. loadData reuses what the shared playlist
 * already plays for the requested id, then requests the column detail. networkCallBack handles
 * detail responses (request codes 401 to 403) and vote responses (1 and 2, the opt passed to
 * vote). A 401 response leads to fetchPlayUrl, whose PlayUrlDecryptCallback builds a one-item
 * playlist and plays it. Play steps that find no player set pendingPlay or pendingUpdate, and
 * PlayerStateHandler applies them when sendPlayerMessage posts a message.
 */
package com.netease.vopen.audio.column;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.bean.PayAudioBean;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.encrypt.VopenEncrypt;
import com.netease.vopen.encrypt.m3u8.DownloadManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.util.ProgressDialogHelper;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.system.DeviceIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ColumnAudioPresenter implements NetworkCallback {

    private static final String TAG = ColumnAudioPresenter.class.getSimpleName();
    private int contentId;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the presenter; every message, whatever its what value, runs the same
     * pending-flag check.
     */
    private Handler handler = new PlayerStateHandler(this);
    protected ColumnAudioDetail detailView;
    AudioDetailBean audioDetail;

    AudioBean audioBean;

    PayAudioBean payAudioBean;
    PlaybackManager playbackManager;

    /**
     * Set when resume or play could not run because the player had no playback info yet;
     * PlayerStateHandler applies and clears them.
     */
    boolean pendingUpdate;
    boolean pendingPlay;

    public void sendPlayerMessage(int what) {
        handler.sendEmptyMessage(what);
    }
    /**
     * Registers the detail view's listener on the shared client; only a player that exists and is
     * not playing is asked to sync its playback position.
     */
    public void bindPlayer() {
        AudioClient player = playbackManager.getPlayer();
        player.registerCallback(detailView.getListener());

        AudioPlayer playbackInfo = playbackManager.getPlayer().getPlaybackInfo();
        if(playbackInfo != null && !playbackInfo.isPlaying()) {
            playbackManager.getPlayer().syncPlaybackPosition();
        }
    }

    public ColumnAudioPresenter(ColumnAudioDetail detail, PlaybackManager playbackManager) {
        this.detailView = detail;
        this.playbackManager = playbackManager;
    }

    public void reset() {
        audioDetail = null;
        audioBean = null;
        payAudioBean = null;
    }

    /**
     * Offline, only a toast is shown. If the playlist's pay audio matches the key_cid extra
     * (default 0) and checkNetworkAllowed passes, the current item is reused, resumed if paused,
     * and shown at once; the detail is then requested with code 401 under a progress dialog.
     */
    public void loadData(Intent intent) {

        if (!NetUtils.isNetworkConnected(detailView)) {
            ToastUtils.showToast(R.string.network_error);
            return;
        }
        contentId = intent.getIntExtra("key_cid", 0);

        PayAudioBean payBean = AudioPlaylistManager.getInstance().getPayAudio();
        if(payBean != null && payBean.cId == contentId && checkNetworkAllowed()) {
            audioBean = (AudioBean) AudioPlaylistManager.getInstance().getCurrentMedia();
            AudioPlayer playbackInfo = playbackManager.getPlayer().getPlaybackInfo();
            if (playbackInfo != null) {
                if (playbackInfo.isPaused()) {
                    playbackInfo.resume();
                    pendingUpdate = false;
                }
            } else {
                pendingUpdate = true;
            }

            detailView.showAudio(payBean);
        }

        // The request is sent even when checkNetworkAllowed refused mobile data; the stop branch
        // runs only if connectivity was lost after the first check.
        if(NetUtils.isNetworkConnected(detailView)) {
            String url = String.format(ApiUrls.AUDIO_DETAIL_URL, contentId);
            NetworkManager.getInstance().startRequest(this, 401, null, url);
            ProgressDialogHelper.showProgressDialog(detailView);
        } else {
            stopPlayback();
        }
    }

    /**
     * Same detail request as loadData but with no progress dialog; tag 402 opens payment for an
     * unpurchased column, and tag 403 sends vote 1 for a purchased column not yet voted.
     */
    public void requestDetail(int cId, int tag) {
        String url = String.format(ApiUrls.AUDIO_DETAIL_URL, cId);
        NetworkManager.getInstance().startRequest(this, tag, null, url);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle extras, NetResponse response) {
        // Codes of 401 and above are detail requests; lower codes come from vote, which passes its
        // opt value as the request code.
        if (requestCode >= 401) {
            ProgressDialogHelper.dismissProgressDialog();
            switch (response.code) {
                case -1:
                    ToastUtils.showToast(R.string.network_error);
                    break;
                case 200:
                    Logger.debug(TAG, "get payAudioBean su");
                    // 支付类音频
                    PayAudioBean bean = response.parseData(PayAudioBean.class);
                    if (bean == null) {
                        ToastUtils.showLongToast(R.string.audio_no_data);
                        onLoadFailed();
                    } else {
                        payAudioBean = bean;
                        detailView.showAudio(payAudioBean);
                        switch (requestCode) {
                            case 401:
                                // Playback restarts only when no audio is held, the held audio has
                                // another cId, or it was paused for video, so reopening the column
                                // already playing keeps it going.
                                if (audioBean == null || audioBean.cId != payAudioBean.cId || audioBean.statePausedForVideo) {
                                    fetchPlayUrl();
                                }
                                break;
                            case 402:
                                if (payAudioBean.isPurchase != 1) {
                                    NewPayActivity.start(detailView, 100, String.valueOf(payAudioBean.getProductId()), "", null, "", "", null);
                                }
                                break;
                            case 403:
                                if (payAudioBean.isPurchase == 1 && payAudioBean.isVote == 0) {
                                    vote(1);
                                }
                                break;
                        }
                    }
                    break;
                case 400:
                    detailView.finishDelayed();
                    break;
                default:
                    ToastUtils.showToast(response.message);
                    onLoadFailed();
                    break;
            }
        } else {
            // Request code 1 marks the view as voted and logs the like event, and code 2 marks it
            // as not voted; any non-200 vote result only shows a toast.
            if (response.code == 200) {
                switch (requestCode) {
                    case 1:
                        detailView.updateVoteState(true, true);
                        AnalyticsHelper.trackEvent(detailView, "adp_like_click", null);
                        break;
                    case 2:
                        detailView.updateVoteState(false, true);
                        break;
                }
            } else {
                ToastUtils.showToast(R.string.network_error);
            }
        }
    }

    /**
     * Shared failure path for a bad detail response and a failed play-URL load: the view closes
     * itself after a delay.
     */
    final void onLoadFailed() {
        detailView.finishDelayed();
    }
    @Override
    public void onCancelled(int requestCode) {

    }

    private void saveDetailAsync(AudioDetailBean detailBean) {
        new SaveDetailThread(this, detailBean).start();
    }

    /**
     * A null detail or an empty audio list is ignored; otherwise the detail is written to the
     * database on a separate thread and handed to the playlist manager at once.
     */
    void setPlayList(AudioDetailBean detailBean) {
        if (detailBean == null || detailBean.audioList == null || detailBean.audioList.isEmpty()) {
            return;
        }
        saveDetailAsync(detailBean);
        AudioPlaylistManager.getInstance().setDetail(detailBean);
    }

    /**
     * Wi-Fi passes. On mobile data the stored preference decides: without it the dialog opens,
     * pausing playback, and false is returned; with it a tip toast is shown. With no connection at
     * all it returns false.
     */
    public boolean checkNetworkAllowed() {
        if (!NetUtils.isWifiConnected(detailView)) {
            if (NetUtils.isMobileConnected()) {
                if (!AppPrefs.getPlay2g3g(detailView)) {
                    playbackManager.showMobileDataDialog();
                    return false;
                }
                ToastUtils.showToast(R.string.vdetail_2g3g_tip);
            } else {
                ToastUtils.showToast(R.string.network_error);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads payAudioBean unguarded, so it must follow a successful detail response. The anti-token
     * header encrypts 1#contentId#deviceId#millis, e.g. contentId 42 gives 1#42#<device
     * id>#<current millis>; opt is sent as a form field and as the request code.
     */
    public void vote(int opt) {
        if (payAudioBean.isPurchase != 1) {
            ToastUtils.showToast("请先购买");
            return;
        }

        Map<String, String> hearder = new HashMap<>();
        String plain = "1#" + contentId + "#" + DeviceIdUtil.getDeviceId(detailView) + "#" + System.currentTimeMillis();
        String encode = VopenEncrypt.aesEncrypt(plain);
        hearder.put("anti-token", encode);

        Map<String, String> params = new HashMap<>();
        params.put("contentId", String.valueOf(contentId));
        params.put("opt", String.valueOf(opt));
        NetworkManager.getInstance().startPostRequest(this, opt, null, ApiUrls.AUDIO_PURCHASE_URL, params, hearder);
    }

    public void stopPlayback() {
        AudioClient.stopService();
        AudioPlaylistManager.getInstance().clear();
    }

    public boolean isDataLoaded() {
        return audioDetail != null;
    }

    public AudioBean getAudioBean() {
        return audioBean;
    }

    /**
     * Wraps payAudioBean in a one-item detail that plays from the given URL, and replaces the
     * presenter's audioBean with that new item; payAudioBean.mediaInfo must be present.
     */
    AudioDetailBean buildDetailBean(String url) {
        AudioDetailBean bean = new AudioDetailBean();
        bean.plid = payAudioBean.plid;

        audioBean = new AudioBean();
        audioBean.pid = payAudioBean.plid;
        audioBean.mid = payAudioBean.mid;
        audioBean.pNumber = 0;
        audioBean.imageUrl = payAudioBean.mediaInfo.imgUrl;
        audioBean.duration = payAudioBean.mediaInfo.duration;
        audioBean.title = payAudioBean.title;
        audioBean.description = payAudioBean.description;
        audioBean.m3u8Size = payAudioBean.mediaInfo.mediaSize;
        audioBean.m3u8Url = url;
        audioBean.cId = payAudioBean.cId;
        audioBean.localFrom = 2;

        bean.audioList = new ArrayList<>(1);
        bean.audioList.add(audioBean);
        return bean;
    }

    /**
     * Does nothing when the held audio has no mid; otherwise the playlist moves to that mid, and
     * playback starts now if the player is connected or is left to PlayerStateHandler through
     * pendingPlay.
     */
    final void playVideo() {
        Logger.debug(TAG, "do doPlayVideo, player is null:" + (playbackManager.getPlayer().getPlaybackInfo() == null));
        if (!TextUtils.isEmpty(audioBean.getMid())) {
            AudioPlaylistManager.getInstance().playById(audioBean.getMid());
            if(playbackManager.getPlayer().getPlaybackInfo() != null) {
                playbackManager.getPlayer().getPlaybackInfo().play(audioBean.getMid());
                pendingPlay = false;
            } else {
                pendingPlay = true;
            }
        }
    }

    /**
     * No-op until a detail response has set payAudioBean; passes the remote media URL, key URL and
     * IV to DownloadManager, whose callback gets either a local URL or an error.
     */
    public void fetchPlayUrl() {
        if (payAudioBean == null) return;
        DownloadManager.getInstance(VopenApp.appContext).load(payAudioBean.plid, payAudioBean.mid,  payAudioBean.mediaInfo.mediaUrl , payAudioBean.mediaInfo.keyUrl, payAudioBean.mediaInfo.iv, new PlayUrlDecryptCallback(this));
    }
}
