/*
 * Loads one audio playlist for the collection screen, plays it, and toggles whether it is a
 * favourite. handleIntent reuses the playlist that AudioPlaylistManager already holds when its
 * plid matches; otherwise it requests the detail over the network. networkCallBack then parses the
 * detail, saves a copy to the database on a background thread, tells the view, and starts playback
 * when nothing else is playing. Favourite changes go to the local database for logged-out users
 * and to the server otherwise, with the server's replies handled under request ids 9 and 10.
 */
package com.netease.vopen.audio.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetailView;
import com.netease.vopen.audio.base.AudioPresenter;
import com.netease.vopen.audio.base.BasePlayerFragment;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.PlayHistory;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.request2.SearchUrls;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CollectDetailPresenter extends AudioPresenter {

    public CollectDetailPresenter(Activity activity, PlaybackManager manager, AudioDetailView viewCallback) {
        super(activity, manager, viewCallback);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // The intent must carry the audio_plid extra, since contentId is compared with equals just
        // below.
        contentId = intent.getStringExtra("audio_plid");

        IDetailBean result = AudioPlaylistManager.getInstance().getDetail();
        // A match means the same playlist is already loaded, so its detail and current item are
        // reused and the view is told at once, with no request. This path expects the manager to
        // hold a current media.
        if (result != null && !TextUtils.isEmpty(result.getPlid()) && contentId.equals(result.getPlid())) {
            detail = result;
            currentMedia = AudioPlaylistManager.getInstance().getCurrentMedia();
            mediaId = currentMedia.getMid();
            if(viewCallback != null) {
                viewCallback.onDataLoaded(0);
            }
        } else {
            // The shared playlist is cleared only when nothing is playing, so reopening the screen
            // does not stop running audio.
            if (!AudioService.isPlaying()) {
                AudioPlaylistManager.getInstance().clear();
            }
            // Looping is set before the request goes out because parseResponse checks it to decide
            // whether to reverse the list.
            AudioPlaylistManager.getInstance().setLooping(true);
            requestDetail();
        }
    }

    @Override
    protected void requestDetail() {
        if(viewCallback != null) {
            viewCallback.onRefreshList();
        }
        String url = String.format(ApiUrls.URL_AUDIO_DETAIL, contentId);
        // Request id 0 routes the reply to the first case of networkCallBack.
        NetworkManager.getInstance().request(this, 0, null, url);

    }

    @Override
    protected void loadLocalData() {

        // Reads the copy written by StoreSaveThread and reports code 0 on a hit or 1 when no copy
        // exists.
        AudioDetailBean audioTopicInfo = DbUtils.getAudioDetail(activity,
                contentId);
        if (audioTopicInfo != null) {
            detail = audioTopicInfo;
            if (viewCallback != null) {
                viewCallback.onDataLoaded(0);
            }
        } else {
            if (viewCallback != null) {
                viewCallback.onDataLoaded(1);
            }
        }

    }

    @Override
    protected void parseResponse(NetResponse result) {
        detail = result.parseData(AudioDetailBean.class);
        // The content list is reversed in place, so both the in-memory detail and the copy saved
        // just after hold the reversed order.
        if (detail != null && AudioPlaylistManager.getInstance().isLooping()) {
            Collections.reverse(detail.getContentList());
        }

        if (detail != null) {
            saveToDb(detail);
        }
    }

    private void saveToDb(IDetailBean detailBean) {
        new StoreSaveThread(this, detailBean).start();
    }

    public void updateStoreView(boolean show) {
        viewCallback.updateStoreState(show);
    }

    @Override
    public void networkCallBack(int id, final Bundle param,
            NetResponse result) {
        switch (id) {
            case 0:
                switch (result.code) {
                    case 200:
                        Logger.log("audio_flow", "GET AUDIO INFO SUC");
                        // The view is notified before the current item is chosen. A parse failure
                        // leaves detail null, which the view turns into its error state, and
                        // playback is skipped.
                        parseResponse(result);
                        if (viewCallback != null) {
                            viewCallback.onDataLoaded(0);
                        }
                        if (detail != null) {
                            mediaId = resolveCurrentMedia();
                            // The new playlist is handed to the manager and started only when no
                            // audio is playing, so opening a playlist page does not interrupt
                            // other audio.
                            if (!AudioService.isPlaying()) {
                                AudioPlaylistManager.getInstance().setDetail(detail);
                                if (prepareMedia()) {
                                    startPlayback();
                                }
                            }
                        }
                        break;

                    default:
                        // Any code other than 200 counts as a failure and reports code 1 to the
                        // view.
                        Logger.log("audio_flow", "NET ERROR");
                        ToastUtils.showLongToastRes(R.string.network_error);
                        if (viewCallback != null) {
                            viewCallback.onDataLoaded(1);
                        }
                        break;
                }
                break;
            // Reply to the add-favourite request from clearState. The local flag and icon change
            // only after the server confirms. The favourite set is then synced with request id 11,
            // whose reply matches no case in this switch and is ignored.
            case 9:
                switch (result.code) {
                    case 200:
                        ToastUtils.showShortToastRes(R.string.add_store_set_success);
                        getDetail().setStore(true);
                        updateStoreView(true);
                        AnalyticsHelper.trackEvent(activity, "rdp_lfac_click", null);
                        syncStoreSet(getDetail().getPlid(), "");
                        break;
                    // -1 is reported as a network failure, and any other code as a refused change.
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        break;
                    default:
                        ToastUtils.showShortToastRes(R.string.add_store_set_fail);
                        break;
                }
                break;
            // Reply to the remove-favourite request; as with adding, nothing changes locally
            // unless the code is 200.
            case 10:
                switch (result.code) {
                    case 200:
                        ToastUtils.showShortToastRes(R.string.cancel_store_set_success);
                        getDetail().setStore(false);
                        updateStoreView(false);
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
    public void onCancelled(int id) {
    }

    // Picks the last played item of this playlist, or the first one
    private String resolveCurrentMedia() {
        // Matches the history's voidIndex against each item's pNumber. Example: a history index of
        // 4 selects the item whose pNumber is 4. With no history or no match, the first item is
        // used, so the content list must not be empty.
        PlayHistory playHistory = DbUtils.getPlayHistory(activity, detail.getPlid());
        if (playHistory == null) {
            currentMedia = detail.getContentList().get(0);
            return currentMedia.getMid();
        } else {
            for (IMediaBean mediaBean : detail.getContentList()) {
                if (mediaBean.getPNumber() == playHistory.voidIndex) {
                    currentMedia = mediaBean;
                    return currentMedia.getMid();
                }
            }

            currentMedia = detail.getContentList().get(0);
            return currentMedia.getMid();
        }
    }

    @Override
    protected BasePlayerFragment.PlayerListener createCallback() {
        return null;
    }

    @Override
    public boolean checkNetwork() {
        // Wi-Fi or no connection returns true; on mobile data, the answer depends on the user's
        // setting for playing over mobile data.
        boolean result = true;
        if(NetUtils.isMobileConnected()){
            if(!AppPrefs.getPlay2g3g(activity)){
                // Playback is refused, and the player manager shows its mobile data dialog.
                playerManager.showMobileDataDialog();
                result = false;
            }else{
                // Playback over mobile data is allowed, but the user is warned with a toast.
                ToastUtils.showShortToastRes(R.string.vdetail_2g3g_tip);
            }
        }
        return result;
    }

    private void syncStoreSet(String plid, String notify_id) {
        // Request id 11 has no case in networkCallBack, so only the request is sent and its reply
        // is not acted on.
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 11,
                null, ApiUrls.URL_SYNC_STORE,
                VopenApp.getApp().buildParams(plid, notify_id), null);

        if(TextUtils.isEmpty(notify_id)){
            StatsReporter.reportPlay(plid, notify_id, 13, 0, 4);
        }else{
            StatsReporter.reportPlay(plid, notify_id, 6, 0, 4);
        }
    }

    /**
     * Toggles the favourite state of the loaded playlist: it adds the playlist when it is not
     * stored and removes it when it is. With no detail loaded, it only shows a failure toast.
     */
    public void clearState() {
        IDetailBean detail = getDetail();
        if (detail == null) {
            ToastUtils.showShortToast("操作失败");
            return;
        }

        // Logged-out users keep their favourites in the local database
        if (!VopenApp.isLoggedIn()) {
            // Logged-out changes take effect at once. The add path needs the detail to be an
            // AudioDetailBean because of the cast.
            if (detail.isStore()) {
                DbUtils.deleteStore(activity, detail.getPlid());
                detail.setStore(false);
                updateStoreView(false);
                ToastUtils.showShortToastRes(R.string.cancel_store_set_success);
                AnalyticsHelper.trackEvent(activity, "rdp_ldfac_click", null);
            } else {
                DbUtils.addStore(activity, (AudioDetailBean) detail);
                detail.setStore(true);
                updateStoreView(true);
                ToastUtils.showShortToastRes(R.string.add_store_set_success);
                viewCallback.onProgress(2);
                AnalyticsHelper.trackEvent(activity, "rdp_lfac_click", null);
                syncStoreSet(detail.getPlid(), "");
            }
        } else {
            // Logged in, nothing changes locally here; the flag and icon wait for the server's
            // reply in networkCallBack case 9 or 10.
            String plidTypes = detail.getPlid() + "_3";
            if (detail.isStore()) {
                Map<String, String> params = new HashMap<>();
                params.put("plids_types", plidTypes);
                params.put("storeType", String.valueOf(1));
                NetworkManager.getInstance().requestWithParamsAndHeaders((NetworkCallback) this, 10, null,
                        ApiUrls.URL_CANCEL_STORE, (Map) params, null);
            } else {
                NetworkManager.getInstance().request(this, 9, null, SearchUrls.buildPlaylistUrl(plidTypes, 1));
            }
        }
    }

    /**
     * Switches playback to the item with this mid. The manager moves its current item, and the
     * view recolours its list from the manager's current media. Playback then starts now if a
     * player exists; otherwise pendingPlay is set.
     */
    public void setCurrentMid(String mid) {
        AudioPlaylistManager.getInstance().playById(mid);
        mediaId = mid;
        if(viewCallback != null){
            IMediaBean media = AudioPlaylistManager.getInstance().getCurrentMedia();
            viewCallback.onMediaSelected(media);
        }
        if (prepareMedia()) {
            if (playerManager.getPlayerFragment().getPlayer() != null) {
                playerManager.getPlayerFragment().getPlayer().playMedia(mid);
                pendingPlay = false;
            } else {
                pendingPlay = true;
            }
        }
    }
}
