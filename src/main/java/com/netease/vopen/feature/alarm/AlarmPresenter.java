/*
 * Turns three network requests into calls on an IAlarmView: the audio list, fetched for a language
 * picked from the stored radio id, and the background and listening record, which loadAlarmData
 * fetches together. Each request is tagged with one of the REQ ids, and networkCallBack routes
 * each reply by that id. It parses the body only on code 200 and otherwise reports
 * response.message. Once onDestroy clears the view, any reply that arrives later is dropped.
 */
package com.netease.vopen.feature.alarm;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.alarm.beans.AlarmBgBean;
import com.netease.vopen.feature.alarm.beans.AlarmRecBean;
import com.netease.vopen.feature.audio.beans.AlarmAudioBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.stat.DeviceIdProvider;

import java.util.List;

/**
 * Loads what the alarm screen shows: the alarm audio list (in the language chosen on the alarm
 * settings screen), the background with its title, and the listening record used in the share text.
 */
public class AlarmPresenter implements NetworkCallback {
    private static final int REQ_AUDIO_LIST = 0;
    private static final int REQ_ALARM_BG = 1;
    private static final int REQ_ALARM_REC = 2;

    private IAlarmView view;

    public AlarmPresenter(IAlarmView view) {
        this.view = view;
    }

    public void loadAudioList() {
        // language 1 Chinese, 2 English, 3 any (the audio type is the checked radio id)
        int audioType = CacheStore.getAlarmSnoozeCount();
        // Example: a stored id equal to R.id.alarm_english gives 2, and any id matching neither
        // radio, such as the unset value 0, gives 3.
        int language = audioType == R.id.alarm_chinese ? 1 : (audioType == R.id.alarm_english ? 2 : 3);
        // The language number is appended straight onto the endpoint string, so the URL ends in 1,
        // 2 or 3.
        NetworkManager.getInstance().request(this, REQ_AUDIO_LIST, null, ApiEndpoints.alarmAudiosUrl + language);
    }

    public void loadAlarmData() {
        NetworkManager.getInstance().request(this, REQ_ALARM_BG, null, ApiEndpoints.alarmBackgroundUrl);
        // The record URL ends with this device's id.
        NetworkManager.getInstance().request(this, REQ_ALARM_REC, null,
                ApiEndpoints.alarmSaveListenerUrl + DeviceIdProvider.getDeviceId(VopenApplicationLike.context()));
    }

    public void onDestroy() {
        view = null;
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (view == null) {
            return;
        }
        // Only code 200 counts as success; any other value takes the failure branch for whichever
        // request this is.
        boolean ok = response.code == 200;
        switch (id) {
            case REQ_AUDIO_LIST:
                if (ok) {
                    List<AlarmAudioBean> list = response.parseList(new TypeToken<List<AlarmAudioBean>>() {
                    }.getType());
                    view.onAudioListLoaded(list);
                } else {
                    view.onAudioListLoadedFailed(response.message);
                }
                break;
            case REQ_ALARM_BG:
                // A 200 reply whose body parses to null is handled like a failure and reported
                // with response.message; the record branch below works the same way.
                AlarmBgBean bg = ok ? response.parse(AlarmBgBean.class) : null;
                if (bg != null) {
                    view.onAlarmDataLoaded(bg);
                } else {
                    view.onAlarmDataFailed(response.message);
                }
                break;
            case REQ_ALARM_REC:
                AlarmRecBean rec = ok ? response.parse(AlarmRecBean.class) : null;
                if (rec != null) {
                    view.onAlarmRecLoaded(rec);
                } else {
                    view.onAlarmRecFailed(response.message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int id) {
    }
}
