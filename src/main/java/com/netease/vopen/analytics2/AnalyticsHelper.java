/*
 * Static helpers that send analytics events, each tagged with the current login type, to the
 * Analytics SDK and to b_2. Video events are flattened into a fixed set of series and video keys
 * before going through trackEvent. How the app was launched is recorded in VopenApp's shared
 * savedState Bundle by setH5StartInfo or setPushStartInfo. trackAppStart later reads that Bundle,
 * reports the matching start events and then clears it. An empty savedState means a natural
 * launch. reportActiveUser sends a separate network request that carries the device id.
 */
package com.netease.vopen.analytics2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.f.a.b_2;
import com.netease.analytics.Analytics;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.system.DeviceIdUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsHelper {

    /**
     * 上传事件统计数据
     *
     * @param context
     * @param eventId
     * @param params
     */
    public static void trackEvent(Context context, String eventId, Map<String, String> params) {
        // A null map is replaced by a new one; a non-null map belongs to the caller and is changed
        // in place, so login_type stays in it after the call.
        if (params == null) {
            params = new HashMap<>();
        }
        // login_type is added before the SDK null check, so the caller's map gains it even when
        // nothing is sent.
        params.put("login_type", LoginConfig.getLoginType());
        Analytics analytics = Analytics.getInstance();
        // When the SDK instance is null, neither the SDK nor b_2 receives the event and nothing is
        // logged.
        if (analytics != null) {
            analytics.trackEvent(eventId, params);
            b_2.a(context, eventId, params);
            // log
            if (Logger.debugEnabled) {
                Logger.debug("DAEvent", eventId);
                // Each key is logged on its own line under the event id, and only when debug
                // logging is on.
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Logger.debug("DAEvent", "\tattribute--->" + key + ":" + params.get(key));
                }
            }
        }
    }

    /**
     * endEvent
     *
     * @param eventId
     */
    public static void endEvent(String eventId) {
        Analytics.getInstance().endEvent(eventId);
        b_2.a(eventId);
    }

    /**
     * 停止会话
     */
    public static void stopSession() {
        // Any exception from either backend is swallowed, so stopping the session never throws to
        // the caller.
        try {
            if (Analytics.getInstance() != null) {
                Analytics.getInstance().stopSession();
            }
            b_2.a();
        } catch (Exception e) {
        }
    }

    /**
     * 上传视频统计数据
     *
     * @param context
     * @param eventId
     * @param d
     * @param idx
     */
    public static void trackVideoEvent(Context context, String eventId, DetailBean d, int idx) {
        if (d == null) {
            return;
        }

        // The first video whose pNumber equals idx supplies videoID and videoName. For example,
        // idx 3 picks the video with pNumber 3. With no match or no video list, both fields are
        // sent as null.
        if (d.videoList != null) {
            // 课程的情况要遍历取得课程名称
            VideoBean video = null;
            for (VideoBean vb : d.videoList) {
                if (vb.pNumber == idx) {
                    video = vb;
                    break;
                }
            }

            if (video != null) {
                trackVideoEventDetail(context, eventId, d.plid, d.title, d.type, video.mid, video.title);
            } else {
                trackVideoEventDetail(context, eventId, d.plid, d.title, d.type, null, null);
            }
        } else {
            trackVideoEventDetail(context, eventId, d.plid, d.title, d.type, null, null);
        }
    }

    /**
     * 上传视频的统计信息,使用这个函数上传的话调用者要注意视频类型的判断
     *
     * @param context
     * @param eventId
     * @param seriesID
     * @param seriesName
     * @param videoType
     * @param videoID
     * @param videoName
     */
    public static void trackVideoEventDetail(Context context, String eventId, String seriesID, String seriesName,
                                             String videoType, String videoID, String videoName) {
        // All five keys are always put, with null values kept as they are, and then the map goes
        // through trackEvent, which adds login_type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("videoType", videoType);
        params.put("seriesID", seriesID);
        params.put("seriesName", seriesName);
        params.put("videoID", videoID);
        params.put("videoName", videoName);
        trackEvent(context, eventId, params);
    }

    /**
     * 上传应用打开的统计数据
     */
    public static void trackAppStart() {
        // With no savedState this is a natural start. Otherwise start_type selects the h5 or push
        // branch, which sends extra events, and savedState is then set back to null so that the
        // next call counts as a natural start. A start_type other than h5 or push sends no event
        // but still clears the state.
        String startType;
        // 如果是自然启动
        if (VopenApp.getInstance3().savedState == null) {
            Logger.debug("active", "自然启动上传DA");
            // 活跃用户统计
            Map<String, String> activeUserParams = new HashMap<String, String>();
            activeUserParams.put("startType", "nature");
            AnalyticsHelper.trackEvent(VopenApp.appContext, "start", activeUserParams);
        }

        // 如果是H5或PUSH启动
        else {
            startType = VopenApp.getInstance3().savedState.getString("start_type");
            // h5字段
            String ua;
            String url;
            String callType;
            // push字段
            String push_id;
            String push_type;
            String push_page;

            // H5启动的
            if (startType.equals("h5")) {
                Logger.debug("active", "H5 唤起上传DA");
                ua = VopenApp.getInstance3().savedState.getString("ua");
                url = VopenApp.getInstance3().savedState.getString("url");
                callType = VopenApp.getInstance3().savedState.getString("call_type");

                // 活跃用户统计
                Map<String, String> activeUserParams = new HashMap<String, String>();
                activeUserParams.put("startType", "h5");
                activeUserParams.put("url", url);
                activeUserParams.put("ua", ua);

                AnalyticsHelper.trackEvent(VopenApp.appContext, "start", activeUserParams);

                // 把open参数在这上传
                Map<String, String> h5CallParams = new HashMap<String, String>();
                h5CallParams.put("callType", callType);
                h5CallParams.put("url", url);
                h5CallParams.put("ua", ua);
                AnalyticsHelper.trackEvent(VopenApp.appContext, "h5call_app", h5CallParams);
            }
            // push 启动的
            else if (startType.equals("push")) {
                Logger.debug("active", "Push 启动上传DA");
                push_id = VopenApp.getInstance3().savedState.getString("push_id");
                push_page = VopenApp.getInstance3().savedState.getString("push_page");
                push_type = VopenApp.getInstance3().savedState.getString("push_type");

                // 活跃用户统计
                Map<String, String> activeUserParams = new HashMap<String, String>();
                activeUserParams.put("startType", "push");
                activeUserParams.put("pushId", push_id);

                AnalyticsHelper.trackEvent(VopenApp.appContext, "start", activeUserParams);

                // The pushOpen event with the open time in epoch milliseconds is sent only for a
                // non-empty push id. push_count is sent for every push launch, with a null map
                // that trackEvent replaces.
                if (!TextUtils.isEmpty(push_id)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pushId", push_id);
                    params.put("openTime", "" + System.currentTimeMillis());
                    params.put("pushPage", push_page);
                    params.put("pushType", push_type);
                    AnalyticsHelper.trackEvent(VopenApp.appContext, "mphp01_pushOpen", params);
                }
                AnalyticsHelper.trackEvent(VopenApp.appContext, "push_count", null);
            }
            // 恢复初始状态
            VopenApp.getInstance3().savedState = null;
        }
    }

    /**
     * 设置H5启动的统计时需要的信息
     *
     * @param ua
     * @param url
     * @param callType
     */
    public static void setH5StartInfo(String ua, String url, String callType) {
        // A new Bundle replaces any earlier launch info, so only the latest H5 or push call counts
        // at the next trackAppStart.
        VopenApp.getInstance3().savedState = new Bundle();
        VopenApp.getInstance3().savedState.putString("start_type", "h5");
        VopenApp.getInstance3().savedState.putString("ua", ua);
        VopenApp.getInstance3().savedState.putString("url", url);
        VopenApp.getInstance3().savedState.putString("call_type", callType);
    }

    /**
     * setPushStartInfo
     *
     * @param push_id
     * @param push_page
     */
    public static void setPushStartInfo(String push_id, int push_page) {
        String push_page_str = "";
        // Maps the incoming page code to the string stored as push_page; for example, 50 gives "4"
        // and 12 gives "6". Any code not listed leaves the string empty.
        if (push_page == 3) {
            push_page_str += "3";
        } else if (push_page == 50) {
            push_page_str += "4";
        } else if (push_page == 2) {
            push_page_str += "2";
        } else if (push_page == 12) {
            push_page_str += "6";
        } else if (push_page == 11) {
            push_page_str += "7";
        } else if (push_page == 90) {
            push_page_str += "8";
        }
        // push_type is always stored as "1"; the values written here are read back under the same
        // keys by trackAppStart.
        VopenApp.getInstance3().savedState = new Bundle();
        VopenApp.getInstance3().savedState.putString("start_type", "push");
        VopenApp.getInstance3().savedState.putString("push_id", push_id);
        VopenApp.getInstance3().savedState.putString("push_type", "1");
        VopenApp.getInstance3().savedState.putString("push_page", push_page_str);
    }

    /**
     * reportActiveUser
     */
    public static void reportActiveUser() {
        // Sends msgid 0 with no bundle, and the device id goes in the uuid query parameter;
        // ActiveUserCallback discards the result.
        NetworkManager.getInstance().request(new ActiveUserCallback(), 0, null, ApiUrls.activeUserUrl
                + "?uuid=" + DeviceIdUtil.getDeviceId(VopenApp.appContext));
    }
}
