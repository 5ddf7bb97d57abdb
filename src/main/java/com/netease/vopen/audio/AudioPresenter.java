/*
 * Presenter for the audio detail screen. handleIntent reads the launch extras and chooses, from
 * the entry source, the local download state, the playlist manager's current media and the
 * network, whether to resume, restore, play local data or fetch the detail from the server. A
 * fetched detail reaches onDetailLoaded, which reverses the list when looping, hands it to the
 * AudioPlaylistManager singleton and saves it on a background thread. networkCallBack lets the
 * base class handle a response first, then dispatches ids 1, 2, 3, 4, 9 and 10 here. Favourite
 * toggles write the local database when logged out and send requests when logged in.
 */
package com.netease.vopen.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.base.BaseAudioPresenter;
import com.netease.vopen.audio.base.BasePlayerFragment;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.service.AudioNotificationManager;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.audio.view.AudioIndicatorView;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.api.StoreUrls;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.crash.Logger;

import java.util.Collections;
import java.util.HashMap;

public class AudioPresenter extends BaseAudioPresenter {

    /**
     * Package-visible so PlayerCallback can log under the same tag.
     */
    static final String TAG = AudioPresenter.class.getSimpleName();

    public AudioPresenter(Activity activity,
                          PlaybackManager playerManager, AudioDetailView callback) {
        super(activity, playerManager, callback);
    }


    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            extraId = intent.getStringExtra("audio_from");
            contentId = intent.getStringExtra("audio_plid");
            mediaId = intent.getStringExtra("audio_mid");
            // This is only the intent's claim; it is overwritten below when a saved detail lists
            // the requested mid.
            loaded = intent.getBooleanExtra("audio_local", false);

            // With no plid nothing is loaded at all: the method returns before any playback or
            // fetch step, leaving the screen empty.
            if (TextUtils.isEmpty(contentId)) {
                Logger.log(TAG, "invalid: plid is null");
                return;
            }
            Logger.log("audio_flow", "load data: pid = " + contentId + " mid = " + mediaId);
            // Opened from the notification with no mid, the pid and mid of whatever the playlist
            // manager is playing replace the intent's values, so the branches below compare
            // against the live track.
            if (extraId.equals(AudioNotificationManager.class.getSimpleName()) && TextUtils.isEmpty(mediaId)) {
                contentId = AudioPlaylistManager.getInstance().getCurrentMedia().getPid();
                mediaId = AudioPlaylistManager.getInstance().getCurrentMedia().getMid();
            }
            AudioPlaylistManager.getInstance().loadCachedAudios(contentId);

            IMediaBean current = AudioPlaylistManager.getInstance().getCurrentMedia();
            // For each saved audio whose mid matches, loaded becomes true only if a downloaded
            // .mp3 for its pNumber is found. A database entry without a file therefore forces
            // loaded to false even when the intent said local.
            com.netease.vopen.feature.audio.beans.AudioDetailBean localAudio = DbUtils.getAudioDetail(activity, contentId);
            if (localAudio != null && localAudio.audioList != null) {
                for (com.netease.vopen.feature.audio.beans.AudioBean bean : localAudio.audioList) {
                    if (bean.mid.equals(mediaId)) {
                        loaded = !(TextUtils.isEmpty(localPath(bean.pNumber)));
                    }
                }
            }

            // Entries from the indicator view or the notification skip all the branching below:
            // they refetch when the network is up and otherwise rebuild from cached state.
            if (extraId.equals(AudioIndicatorView.class.getSimpleName()) || extraId.equals(AudioNotificationManager.class.getSimpleName())) {
                Logger.log("audio_flow", "AUDIO FROM ENTRY");
                if (NetUtils.isNetworkAvailable(activity)) {
                    retryFetch();
                } else {
                    restoreState();
                }
            } else {
                // Local playback stops whatever is playing and clears stop-after-track and the
                // play mode before loading the local data, so no earlier queue settings carry
                // over.
                if (loaded) {  // 本地音频
                    AudioPlaylistManager.getInstance().setStopAfterTrack(false);
                    AudioPlaylistManager.getInstance().resetPlayMode();
                    Logger.log("audio_flow", "AUDIO FROM LOCAL");
                    stopPlayback();
                    loadLocalData();
                } else if (current != null && current.getPid().equals(contentId)) {
                    // Same playlist as the one playing. An empty mid defaults to index 0 of the
                    // manager's content list, which onDetailLoaded may already have reversed when
                    // looping was on.
                    if (TextUtils.isEmpty(mediaId)) {
                        mediaId = ((IMediaBean) AudioPlaylistManager.getInstance().getDetail().getContentList()
                                .get(0)).getMid();
                    }

                    if (checkNetwork()) {
                        // The same track that is already playing is refetched and resumed rather
                        // than restarted.
                        if (current.getMid().equals(mediaId)) {
                            Logger.log("audio_flow", "SAME AUDIO");
                            retryFetch();
                            // If the player is not connected yet, the resume is deferred
                            // through pendingPlayClick.
                            if (playerManager.getPlayer().getPlaybackInfo() != null) {
                                playerManager.getPlayer().getPlaybackInfo().resume();
                                pendingPlayClick = false;
                            } else {
                                pendingPlayClick = true;
                            }
                        } else {
                            // Another track in the same playlist. If it is already queued, the
                            // saved state is restored and played; otherwise playback stops and a
                            // fresh detail is fetched.
                            AudioPlaylistManager.getInstance().setStopAfterTrack(false);
                            if (AudioPlaylistManager.getInstance().containsMedia(contentId, mediaId)) {
                                Logger.log("audio_flow", "SAME PLID DIFFERENT MID, EXIST IN CURRENT PLAYING QUEUE");
                                restoreState();
                                startPlayback();
                            } else {
                                Logger.log("audio_flow", "SAME PLID DIFFERENT MID, NOT EXIST IN CURRENT PLAYING QUEUE, UPDATE CURRENT DATA");
                                stopPlayback();
                                requestDetail();
                            }
                        }
                    } else {
                        // This branch acts only when both mids are non-null and differ. The player
                        // is paused, then the detail is refetched if the network is available;
                        // otherwise the screen finishes after a delay. Equal mids, or a null mid,
                        // fall through with no action.
                        if (current.getMid() != null && mediaId != null && !current.getMid().equals(mediaId)) {
                            AudioClient.sendPauseCommand();
                            if (NetUtils.isNetworkAvailable(activity)) {
                                retryFetch();
                            } else {
                                if(viewCallback != null){
                                    viewCallback.finishDelayed();
                                }
                            }
                        }
                    }
                } else {
                    // A playlist other than the current one. Looping is turned on before
                    // requestDetail, so onDetailLoaded will reverse the new list, for example [a,
                    // b, c] becomes [c, b, a].
                    AudioPlaylistManager.getInstance().setStopAfterTrack(false);
                    AudioPlaylistManager.getInstance().resetPlayMode();
                    Logger.log("audio_flow", "AUDIO FROM DEFAULT");
                    AudioPlaylistManager.getInstance().setLooping(true);
                    stopPlayback();
                    requestDetail();
                }
            }
        }
    }

    @Override
    protected void requestDetail() {
        if(viewCallback != null){
            viewCallback.resetPlayer();
        }
        String url = String.format(ApiUrls.AUDIO_DETAIL_URL, contentId);
        Logger.log(TAG, "FETCH ONLINE DATA: " + url);
        NetworkManager.getInstance().request(this, 0, null, url);
    }

    @Override
    protected void onDetailLoaded(NetResponse response) {
        detail = response.parseData(AudioDetailBean.class);
        if (AudioPlaylistManager.getInstance().isLooping() && detail != null) {
            Collections.reverse(detail.getContentList());
        }
        if(detail != null){
            // 提供给播放管理
            AudioPlaylistManager.getInstance().setDetail(detail);
            // 保存数据
            saveDetail(detail);
        }
    }

    /**
     * Runs the database write on its own thread instead of the caller's thread.
     */
    private void saveDetail(IDetailBean detailBean) {
        new DetailSaveThread(this, detailBean).start();
    }


    /**
     * Reports the store state of the whole set, not of a single track; it is called after a set
     * store or unstore succeeds, both online and offline.
     */
    public void notifyPlayStateChanged(boolean isSubscribe) {
        viewCallback.onPlayStateChanged(isSubscribe);
    }

    /**
     * Does nothing until a player fragment is attached, so a store result that arrives earlier
     * leaves only the bean's flag updated.
     */
    protected void updateStoreState(boolean store) {
        if (playerFragment == null) return;
        playerFragment.setLikeState(store);
    }

    @Override
    public void networkCallBack(int requestId, Bundle extraObject,
                                NetResponse result) {
        super.networkCallBack(requestId, extraObject, result);
        switch (requestId) {
            case 2:
                // A non-200 answer shows a count of 0. A 200 answer whose body fails to parse
                // leaves the displayed count as it was.
                switch (result.code) {
                    case 200:
                        CmtCount cmtCount = result.parseData(CmtCount.class);
                        if (cmtCount != null) {
                            playerFragment.setCommentCount(cmtCount.getPtcount());
                        }
                        break;
                    default:
                        playerFragment.setCommentCount(0);
                        break;
                }
                break;
            case 1:  // 相关订阅
                // On failure the view gets null, so it can clear any previous subscription info.
                if (result.code == 200) {
                    RelatedSubscribeBean subBean = result.parseData(RelatedSubscribeBean.class);
                    if(viewCallback != null){
                        viewCallback.onSubtitleChanged(SubInfo.formBean(subBean));
                    }
                } else {
                    if(viewCallback != null){
                        viewCallback.onSubtitleChanged(null);
                    }
                }
                break;
            case 3:  // 单体收藏
                switch (result.code) {
                    // On success the local flag and the UI are updated first, then the favourite
                    // is uploaded with the track's pid and mid.
                    case 200:
                        ToastUtils.showShortToastRes(R.string.add_store_single_success);
                        getCurrentMedia().setStore(true);
                        updateStoreState(true);
                        AnalyticsHelper.trackEvent(activity, "rdp_fa_click", null);
                        addToFavorite(getCurrentMedia().getPid(), getCurrentMedia().getMid());
                        break;
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        break;
                    default:
                        ToastUtils.showShortToastRes(R.string.add_store_single_fail);
                        Logger.log(TAG, "FAIL: " + result.message);
                        break;
                }
                break;
            case 4: // 单体取消收藏
                switch (result.code) {
                    case 200:
                        ToastUtils.showShortToastRes(R.string.cancel_store_single_success);
                        getCurrentMedia().setStore(false);
                        updateStoreState(false);
                        AnalyticsHelper.trackEvent(activity, "rda_dfa_click", null);
                        break;
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        break;
                    default:
                        ToastUtils.showShortToastRes(R.string.cancel_store_single_fail);
                        break;

                }
                break;
            case 9: // 系列收藏
                switch (result.code) {
                    // Set success uploads with an empty mid, which addToFavorite reports as a set
                    // rather than a single.
                    case 200:
                        ToastUtils.showShortToastRes(R.string.add_store_set_success);
                        getDetail().setStore(true);
                        notifyPlayStateChanged(true);
                        AnalyticsHelper.trackEvent(activity, "rdp_lfac_click", null);
                        addToFavorite(getDetail().getPlid(), "");
                        break;
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        break;
                    default:
                        ToastUtils.showShortToastRes(R.string.add_store_set_fail);
                        break;
                }
                break;
            case 10: // 系列取消收藏
                switch (result.code) {
                    case 200:
                        ToastUtils.showShortToastRes(R.string.cancel_store_set_success);
                        getDetail().setStore(false);
                        notifyPlayStateChanged(false);
                        AnalyticsHelper.trackEvent(activity, "rdp_ldfac_click", null);
                        break;
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        break;
                    default:
                        ToastUtils.showShortToastRes(R.string.cancel_store_set_fail);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

    /**
     * One instance per presenter; createCallback returns this same object every time.
     */
    private BasePlayerFragment.PlayerCallback playerCallback = new PlayerCallback(this);

    @Override
    protected BasePlayerFragment.PlayerCallback createCallback() {
        return playerCallback;
    }


    /**
     * 相关订阅
     *
     * @param mid 单曲mid
     */
    public void fetchRelated(String mid) {
        // Answered in networkCallBack under id 1.
        NetworkManager.getInstance().request(this, 1, null, String.format(ApiUrls.RELATED_SUBSCRIBE_URL, mid));
    }

    /**
     * 上传
     */
    private void addToFavorite(String pid, String mid) {
        // Posts under request id 11 with parameters built from pid and mid, then reports a play
        // stat. An empty mid selects the set report code and any other mid selects the single
        // report code.
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 11, null, ApiUrls.UPLOAD_STORE_URL,
                VopenApp.getInstance().buildParams(pid, mid), null);
        if (TextUtils.isEmpty(mid)) { // 订阅
            StatsReporter.reportPlay(pid, mid, 13, 0, 4);
        } else {
            StatsReporter.reportPlay(pid, mid, 6, 0, 4);

        }
    }


    /**
     * Toggles the favourite state of the current media; PlayerCallback.onSeekRequest calls it.
     * With no current media it returns silently. Logged out, the database and the UI change at
     * once; logged in, only a request is sent and the UI changes later in networkCallBack.
     */
    protected void clearState() {
        AudioBean media = (AudioBean) getCurrentMedia();
        if (media == null) {
            return;
        }
        if (!VopenApp.isLoggedIn()) { // 没有登录，保存本地
            if (!media.isStore) {
                // The bean goes through a JSON round trip to convert it into the database's
                // AudioBean type from the other package, which has the same JSON fields.
                DbUtils.addAudioCollect(activity, GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(media),
                        com.netease.vopen.feature.audio.beans.AudioBean.class));
                media.isStore = true;
                // Single-track store passes 1; toggleStore passes 2 for a set.
                viewCallback.onProgressChanged(1);
                ToastUtils.showShortToastRes(R.string.add_store_single_success);
                AnalyticsHelper.trackEvent(activity, "rdp_fa_click", null);
                // 单体上传
                addToFavorite(media.pid, media.mid);
            } else {
                DbUtils.removeVideoCollect(activity, media.mid);
                media.isStore = false;
                ToastUtils.showShortToastRes(R.string.cancel_store_single_success);
                AnalyticsHelper.trackEvent(activity, "rda_dfa_click", null);
            }
            // Runs after both branches, because the local change has already taken effect.
            updateStoreState(media.isStore);
        } else {  // 登录了，请求远程
            if (!media.isStore) {
                storeSingle();
            } else {
                unstoreSingle();
            }
        }
    }

    /**
     * Series counterpart of clearState. A null detail shows a failure toast and changes nothing.
     */
    public void toggleStore() {
        AudioDetailBean audioDetail = (AudioDetailBean) getDetail();

        if (audioDetail == null) {
            ToastUtils.showShortToast("操作失败");
            return;
        }
        // 订阅
        if (!VopenApp.isLoggedIn()) { // 未登录，保存本地
            if (audioDetail.isStore) {
                DbUtils.deleteCourseCollect(activity, audioDetail.plid);
                audioDetail.isStore = false;
                notifyPlayStateChanged(false);
                ToastUtils.showShortToastRes(R.string.cancel_store_set_success);
                AnalyticsHelper.trackEvent(activity, "rdp_ldfac_click", null);
            } else {
                DbUtils.addCourseCollect(activity, GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(audioDetail),
                        com.netease.vopen.feature.audio.beans.AudioDetailBean.class));
                audioDetail.isStore = true;
                notifyPlayStateChanged(true);
                ToastUtils.showShortToastRes(R.string.add_store_set_success);
                viewCallback.onProgressChanged(2);
                AnalyticsHelper.trackEvent(activity, "rdp_lfac_click", null);
                // 单体上传
                addToFavorite(audioDetail.plid, "");
            }
        } else { // 已登录，请求远程
            // The store key is the plid with the suffix "_3"; for example, plid "ABC" becomes
            // "ABC_3". Sets use store type 1, and singles use 2 with their mid in storeSingle and
            // unstoreSingle.
            String plidType = audioDetail.plid + "_" + 3;
            if (!audioDetail.isStore) {
                NetworkManager.getInstance().request(this, 9, null, StoreUrls.buildStoreUrl
                        (plidType, 1));
            } else {
                HashMap map = new HashMap();
                map.put("plids_types", plidType);
                map.put("storeType", String.valueOf(1));
                // The cancel request carries the key and the type as POST parameters, while the
                // add request in the branch above puts them into the URL.
                NetworkManager.getInstance().requestWithParamsAndHeaders(this, 10, null,
                        ApiUrls.CANCEL_STORE_URL, map, null);
            }
        }
    }

    /**
     * 添加收藏单集 未登录不能收藏
     */
    private void storeSingle() {
        // Answer handled under id 3 in networkCallBack.
        NetworkManager.getInstance().request(this, 3, null, StoreUrls.buildStoreUrl(getCurrentMedia().getMid() + "_3", 2));
    }


    /**
     * 取消收藏单集 未登录不能取消收藏
     */
    private void unstoreSingle() {
        HashMap map = new HashMap();
        map.put("plids_types", getCurrentMedia().getMid() + "_3");
        map.put("storeType", String.valueOf(2));
        // Answer handled under id 4 in networkCallBack.
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 4, null, ApiUrls
                .CANCEL_STORE_URL, map, null);
    }


    /**
     * Looks for a downloaded .mp3 of episode pNumber in the current playlist. It returns null when
     * none is found or when the search is interrupted, and handleIntent treats null or empty as
     * not downloaded.
     */
    private String localPath(int pNumber) {
        String path = null;
        try {
            path = FileUtils.findDownloadedFile(activity, contentId,
                    pNumber, true, ".mp3");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return path;
    }
}
