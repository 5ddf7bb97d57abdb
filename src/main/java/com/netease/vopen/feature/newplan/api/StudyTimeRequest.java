/*
 * Loads the study-duration choices, saves a chosen daily duration and loads the remind time,
 * reporting each result to a DurationCallback. Each request registers under its own code (131072,
 * 196608 or 524288), and networkCallBack switches on it. Code 200 parses or confirms the result.
 * For the duration list and the duration update, code -1 also shows a network error toast before
 * the error callback runs. The saved duration rides in a Bundle so the success callback can report
 * the value just sent.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.beans.RemindTimeBean;
import com.netease.vopen.feature.newplan.beans.StudyTimeSettingBean;
import com.netease.vopen.feature.newplan.presenter.PlanDurationPresenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyTimeRequest implements NetworkCallback {
    /**
     * Null after detach; every delivery checks it, so replies that arrive later are ignored.
     */
    private PlanDurationPresenter.DurationCallback callback;

    public StudyTimeRequest(PlanDurationPresenter.DurationCallback callback) {
       this.callback = callback;
    }

    public void requestStudyTimeSettings() {
        String url = ApiEndpoints.planDurationListAltUrl;
        final int requestCode = 131072;
        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, null, url, null);
    }

    public void updateStudyDuration(long duration) {
        Map<String, String> map = new HashMap<>();
        // The duration is encoded into the URL as a query parameter and also kept as a long in the
        // Bundle for the success branch.
        map.put("duration", duration + "");

        Bundle data = new Bundle();
        data.putLong("duration", duration);

        final int requestCode = 196608;
        String url = TextUtil.buildParamString(ApiEndpoints.planDurationUpdateUrl, map);

        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, data, url, null);
    }

    public void requestRemindTime() {
        String url = ApiEndpoints.planPushStatusUrl;
        final int requestCode = 524288;
        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, null, url, null);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse response) {
        switch (requestCode) {
            case 524288:
                if (response.code != 200) {
                    if (callback != null) {
                        callback.onRemindTimeError(response.code, response.message);
                    }
                } else {
                    RemindTimeBean bean = response.parse(RemindTimeBean.class);
                    if (callback != null) {
                        callback.onRemindTimeLoaded(bean);
                    }
                }
                break;
            case 131072:
                switch (response.code) {
                    case 200:
                        // TypeToken keeps the List<StudyTimeSettingBean> element type for parsing.
                        List<StudyTimeSettingBean> list = response.parse(new TypeToken<List<StudyTimeSettingBean>>() {
                        }.getType());
                        if (callback != null) {
                            callback.onDurationsLoaded(list);
                        }
                        // Returning here skips the error callback after the switch, which every
                        // other code reaches.
                        return;
                    case -1:
                        ToastUtil.showShortToast(R.string.network_error);
                        break;
                    default:
                        break;
                }
                if (callback != null) {
                    callback.onDurationsError(response.code, response.message);
                }
                break;
            case 196608:
                int code = response.code;
                switch (code) {
                    case 200:
                        if (callback != null) {
                            // Falls back to 0 if no Bundle comes back, so onDurationUpdated still
                            // fires with a defined value.
                            long duration = 0;
                            if (data != null) {
                                duration = data.getLong("duration");
                            }
                            callback.onDurationUpdated(duration);
                        }
                        break;
                    case -1:
                        ToastUtil.showShortToast(R.string.network_error);
                        break;
                    default:
                        break;
                }
                // The inner switch handles only success and the toast; this check sends every
                // non-200 code, -1 included, to onDurationUpdateError.
                if (code != 200) {
                    if (callback != null) {
                        callback.onDurationUpdateError(response.code, response.message);
                    }
                }
                break;
            // This code shows a toast on success and calls no callback in either case.
            case 393216:
                if (response.code == 200) {
                    ToastUtil.showShortToast(R.string.new_plan_update_study_time);
                }
                break;
        }
    }

    /**
     * Any reply that still arrives after this is dropped by the null checks in networkCallBack.
     */
    public void detach() {
        callback = null;
    }

    /**
     * Cancellation and pre-execute notices carry no result and are ignored.
     */
    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onPreExecute(int requestCode) {

    }
}
