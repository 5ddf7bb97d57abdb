/*
 * Chooses and plays the audio for a ringing alarm. loadAudioList requests an online list, or plays
 * a bundled local file when there is no network. The list response picks a random item, registers
 * it with the playlist manager and starts it through AudioClient, retrying through AlarmHandler
 * before falling back to the local file. Favourite toggling uses the local database when logged
 * out and server requests otherwise. All results arrive in networkCallBack keyed by request code.
 * The screen callback is used without checks, so setCallback must come before loading.
 */
package com.netease.vopen.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.record.PlayRecordUtil;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.download.storage.CourseFileUtils;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.request2.SearchUrls;
import com.netease.vopen.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AudioAlarmPresenter implements NetworkCallback {
    private static final String TAG = AudioAlarmPresenter.class.getSimpleName();
    /**
     * Failed list requests since the last 200 response; only a 200 resets it.
     */
    private int retryCount = 0;
    // Placeholder ids used by the bundled fallback audio
    private String currentMid = "mid";
    private String currentPid = "pid";
    private IDetailBean detailBean;
    /**
     * Package-visible so AlarmHandler can read the mid when it completes a postponed start.
     */
    IMediaBean currentBean;

    /**
     * Items of the last list response, or the single fallback item; stays null until one of them
     * arrives.
     */
    private List<AudioBean> audioList;
    /**
     * Position in audioList of the playing item; playNext wraps it to 0 at the end.
     */
    private int currentIndex = 0;
    protected Activity activity;

    private AlarmAlertScreenActivity.AlarmCallback callback;
    private Handler handler = new AlarmHandler(this);

    AudioClient audioPlayer;
    /**
     * Set when doPlayAudio finds no playback info yet; AlarmHandler clears it on message 257.
     */
    boolean pendingPlay;


    public AudioAlarmPresenter(Activity activity) {
        this.activity = activity;
        audioPlayer = new AudioClient(activity);
    }

    public void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void stopPlayback() {
        audioPlayer.connect();
    }
    public void setPlayerCallback() {
        audioPlayer.registerCallback(callback);
    }

    public void resumePlayback() {
        audioPlayer.unregisterCallback();
    }

    public void releasePlayer() {
        audioPlayer.disconnect();
        audioPlayer.destroy();
        AudioClient.sendPauseCommand();
    }

    public void loadAudioList() {
        if (NetUtils.isNetworkAvailable(activity)) {
            String url = ApiUrls.ALARM_AUDIO_LIST_URL;
            int alarmSnoozeCount = CacheStore.getAlarmSnoozeCount();
            // The saved value is compared with the language option ids: the first appends 1 to the
            // URL, the second 2, anything else 3.
            if (alarmSnoozeCount == R.id.alarm_chinese) {
                url += 1;
            } else if (alarmSnoozeCount == R.id.alarm_english) {
                url += 2;
            } else {
                url += 3;
            }
            NetworkManager.getInstance().request(this, 0, null, url);
        } else {
            showSuccessFallback();
        }
    }

    public void playNext() {
        // Example: with 5 items, index 4 moves to 5 and wraps to 0. The index still advances when
        // no list has loaded.
        currentIndex++;
        if (audioList != null) {
            if (currentIndex >= audioList.size()) {
                currentIndex = 0;
            }
            currentBean = audioList.get(currentIndex);
            // Only the local fallback is loaded, try fetching the online list again
            if (currentBean.getMid().equals(currentMid)) {
                if (NetUtils.isNetworkAvailable(activity)) {
                    loadAudioList();
                } else {
                    ToastUtils.showShortToastRes(R.string.network_error);
                }
            } else {
                doPlayAudio();
            }
        } else {
            ToastUtils.showShortToastRes(R.string.network_error);
        }
    }

    /**
     * Takes the item at currentIndex, which must lie inside the content list, and hands the whole
     * detail to the playlist manager before doPlayAudio plays by mid. A null or empty detail
     * leaves currentBean unchanged.
     */
    private void playFromDetail(IDetailBean detailBean) {
        if (detailBean != null) {
            if (detailBean.getContentList() != null
                    && !detailBean.getContentList().isEmpty()) {
                currentBean = (IMediaBean) detailBean.getContentList().get(currentIndex);
                AudioPlaylistManager.getInstance().setDetail(detailBean);
            }
        }
    }

    /**
     * Requires currentBean to be set; an item with an empty mid is not played.
     */
    private void doPlayAudio() {
        Logger.debug(TAG, "do doPlayVideo, player is null:" + (audioPlayer.getPlaybackInfo() == null));
        if (!TextUtils.isEmpty(currentBean.getMid())) {
            AudioPlaylistManager.getInstance().playById(currentBean.getMid());
            // If the player is not ready yet, playback is started later by the handler
            if (audioPlayer.getPlaybackInfo() != null) {
                audioPlayer.getPlaybackInfo().setTagSuffix(currentBean.getMid());
                pendingPlay = false;
            } else {
                pendingPlay = true;
            }
        }
    }

    public IMediaBean getCurrentBean() {
        // Before any item is chosen, reports the playlist manager's current media instead.
        return currentBean != null ? currentBean : AudioPlaylistManager.getInstance().getCurrentMedia();
    }

    /**
     * Request code 11 has no case in networkCallBack, so its response is ignored.
     */
    private void requestPlayStat(String plid, String mid) {
        NetworkManager instance = NetworkManager.getInstance();
        AudioAlarmPresenter dcUtils = AudioAlarmPresenter.this;
        NetworkManager requestManager = instance;
        requestManager.requestWithParamsAndHeaders(dcUtils, 11, null, ApiUrls.PLAY_STAT_URL, VopenApp.getInstance3().buildParams(
                plid, mid), null);
    }

    public void toggleStore() {
        // The fallback item carries the placeholder mid, so it cannot be favourited and a network
        // error toast is shown.
        if (currentBean.getMid().equals(currentMid)) {
            ToastUtils.showShortToastRes(R.string.network_error);
        } else if (!VopenApp.isLoggedIn()) {
            if (!currentBean.isStore()) {
                DbUtils.collectAudio(activity, (AudioBean) currentBean);
                currentBean.setStore(true);
                ToastUtils.showShortToastRes(R.string.add_store_single_success);
                callback.setStoreState(true);
                requestPlayStat(currentBean.getPid(), currentBean.getMid());
            } else {
                DbUtils.removeVideoCollect(activity, currentBean.getMid());
                currentBean.setStore(false);
                ToastUtils.showShortToastRes(R.string.cancel_store_single_success);
                callback.setStoreState(false);
            }
        } else if (!currentBean.isStore()) {
            addToStore();
        } else {
            removeFromStore();
        }
    }

    private void addToStore() {
        // Request code 3; the id is the mid with suffix _3 and store type 2, the same form
        // removeFromStore sends.
        NetworkManager.getInstance().request((NetworkCallback) this, 3, null, SearchUrls.buildPlaylistUrl(currentBean.getMid() + "_3", 2));
    }

    private void removeFromStore() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("plids_types", currentBean.getMid() + "_3");
        params.put("storeType", String.valueOf(2));
        NetworkManager.getInstance().requestWithParamsAndHeaders(
                (NetworkCallback) this, 4, (Bundle) null, ApiUrls.CANCEL_STORE_URL, params, null);
    }

    /**
     * Changes the items of audioList in place and shares that list with the detail, so audioList
     * must be non-null. A locally saved mid marks an item stored, and an item already stored stays
     * stored.
     */
    private AudioDetailBean buildDetailBean(String plid) {
        AudioDetailBean audioDetailBean = new AudioDetailBean();
        audioDetailBean.plid = plid;
        List<String> videoMids = PlayRecordUtil.getVideoMids(this.activity);
        // When logged out, the store state comes from the locally saved list
        boolean checkLocal = !com.netease.vopen.app.VopenApp.isLoggedIn() && !videoMids.isEmpty();
        for (AudioBean audioBean : this.audioList) {
            audioBean.localFrom = 1;
            audioBean.isStore = audioBean.isStore || (checkLocal && videoMids.contains(audioBean.mid));
        }
        audioDetailBean.audioList = this.audioList;
        return audioDetailBean;
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        switch (requestCode) {
            case 0:
                if (response.code == 200) {
                    Logger.debug(TAG, "get audiobean su");
                    audioList = response.parseList(new AudioBeanListType(this).getType());
                    if (audioList != null && !audioList.isEmpty()) {
                        detailBean = buildDetailBean(currentPid);
                        // nextInt gives a value from 0 up to the content count minus one, always
                        // below count plus one, so the modulo leaves it unchanged; with 4 items
                        // the index is 0 to 3.
                        currentIndex = new Random().nextInt(detailBean.getContentCount()) % (detailBean.getContentCount() + 1);
                        playFromDetail(detailBean);
                        doPlayAudio();
                    } else {
                        showSuccessFallback();
                    }
                    // Any 200 response resets the retry count, including one with an empty list.
                    this.retryCount = 0;
                } else if (retryCount >= 3) {
                    showSuccessFallback();
                } else {
                    this.retryCount++;
                    this.handler.sendEmptyMessageDelayed(258, 2000);
                }
                break;
            case 3:
                switch (response.code) {
                    // Only on 200 is the item marked stored and a play statistic sent.
                    case 200:
                        ToastUtils.showShortToastRes(R.string.add_store_single_success);
                        currentBean.setStore(true);
                        callback.setStoreState(true);
                        requestPlayStat(currentBean.getPid(), currentBean.getMid());
                        break;

                    // The code treats -1 as a network failure, apart from other server errors.
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        break;
                    default:
                        ToastUtils.showShortToastRes(R.string.add_store_single_fail);
                        Logger.debug(TAG, "FAIL: " + response.message);
                }

                break;
            // Removal result, mirroring case 3 but without a play statistic.
            case 4:
                switch (response.code) {
                    case 200:
                        ToastUtils.showShortToastRes(R.string.cancel_store_single_success);
                        currentBean.setStore(false);
                        callback.setStoreState(false);
                        break;

                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        break;
                    default:
                        ToastUtils.showShortToastRes(R.string.cancel_store_single_fail);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    public void setCallback(AlarmAlertScreenActivity.AlarmCallback callback) {
        this.callback = callback;
    }

    // Plays the audio bundled with the app when the online list is unavailable
    private void showSuccessFallback() {
        // Uses the placeholder pid and mid, which playNext and toggleStore recognise to treat this
        // item specially.
        AudioBean bean = new AudioBean();
        bean.pNumber = 0;
        bean.pid = currentPid;
        bean.mid = currentMid;
        bean.title = "成功的8个秘诀";
        bean.duration = 203;
        // The path is the app's external Music directory plus success.mp3.
        bean.mp3SdUrl = CourseFileUtils.getExternalFilesPath(activity, Environment.DIRECTORY_MUSIC) + File.separator + "success.mp3";
        bean.isStore = false;
        this.callback.showAudioInfo(bean.duration, bean.title);
        // Replaces any earlier list with this single item before the detail is built from it.
        audioList = new ArrayList<AudioBean>(1);
        currentBean = bean;
        audioList.add(bean);
        detailBean = buildDetailBean(currentPid);
        playFromDetail(detailBean);
        doPlayAudio();
    }
}
