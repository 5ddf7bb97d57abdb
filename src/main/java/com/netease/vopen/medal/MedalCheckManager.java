/*
 * Runs the medal checks for the app. A singleton issues medal-list and report requests and
 * receives their replies as their network callback. Two Bolts chains built from small continuation
 * classes switch between background and UI executors and cache medals so the same medals are not
 * found again. When logged out, a delayed chain picks a start medal by hour, shows it and saves it
 * as shown. When logged in, a chain loads cached medals, reports their types, saves them as system
 * medals and opens the medal page.
 */
package com.netease.vopen.medal;

import android.os.Bundle;

import com.netease.vopen.activity.MedalActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.feature.medal.ui.MedalNewActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.crash.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedalCheckManager implements NetworkCallback {

    private static MedalCheckManager instance = null;

    /**
     * Lazy double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static MedalCheckManager getInstance() {
        if (null == instance) {
            synchronized (MedalCheckManager.class) {
                if (null == instance) {
                    instance = new MedalCheckManager();
                }
            }
        }
        return instance;
    }

    public void fetchMedalList() {
        // Action 1 marks the medal-list request so that networkCallBack can tell its reply apart
        // from the type reports, which use action 2.
        int reqAction = 1;
        String apiUrl = ApiUrls.medalListUrl;
        NetworkManager.getInstance().request(this, reqAction, null, apiUrl);
    }

    @Override
    public void onPreExecute(int reqAction) {

    }

    @Override
    public void networkCallBack(int reqAction, Bundle paramsBundle, NetResponse res) {
        // Only medal-list replies are handled. Report replies (action 2) and any non-200 code are
        // ignored.
        if (reqAction == 1) {
            switch (res.code) {
                case 200:
                    // MedalListToken supplies the List<MedalBean> generic type so the reply body
                    // parses into typed beans.
                    Type token = new MedalListToken(this).getType();
                    List<MedalBean> rs = res.parseList(token);
                    // A null or empty list opens no screen.
                    if (rs != null && rs.size() != 0) {
                        MedalNewActivity.start(VopenApp.appContext, (ArrayList<MedalBean>) rs);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancelled(int reqAction) {

    }

    /**
     * 未登录时延迟查找当前启动勋章并展示
     */
    public void checkStartMedal(final ConfigMap configMap) {
        Logger.debug("MedalCheckManager", "---checkStartMedal---");
        // Start medals are shown only to logged-out users. A logged-in user returns at once and
        // nothing is scheduled.
        if (VopenApp.isLoggedIn()) {
            Logger.debug("MedalCheckManager", "---VopenApp.isLogin()---");
            return;
        }

        // Order matters: wait 6000 ms, pick the medal in the background, show it on the UI thread,
        // then cache it as shown in the background. Because the pick step finds nothing once that
        // cache exists, the medal is shown only once.
        bolts.Task.delay(6000L).continueWith(new FindStartMedalContinuation(this, configMap), bolts.Task.BACKGROUND_EXECUTOR).continueWith(new ShowNewMedalContinuation(this), bolts.Task.UI_THREAD_EXECUTOR).continueWith(new SaveMedalsContinuation(this), bolts.Task.BACKGROUND_EXECUTOR);
    }

    public void checkMedals() {
        if (VopenApp.isLoggedIn()) {
            // Load runs in the background, then reporting on the UI thread, then saving as system
            // medals in the background. The medal page opens on the UI thread last, even when
            // nothing was loaded.
            bolts.Task.call(new LoadMedalsCallable(this), bolts.Task.BACKGROUND_EXECUTOR).continueWith(new ProcessMedalListContinuation(this), bolts.Task.UI_THREAD_EXECUTOR).continueWith(new SaveStartMedalsContinuation(this), bolts.Task.BACKGROUND_EXECUTOR).continueWith(new ShowMyMedalContinuation(this), bolts.Task.UI_THREAD_EXECUTOR);
        }
    }

    public void openMedalPage() {
        if (VopenApp.isLoggedIn()) {
            String format = ApiUrls.medalShareUrl;
            // The share URL template gets the user id, then the nickname, in that order.
            String pageUrl = String.format(format, LoginConfig.getUserId(), LoginConfig.getUserNick());

            String longTitle = "我的勋章";
            MedalActivity.startMedal(VopenApp.appContext, pageUrl, longTitle, false, null);
        }

    }

    /**
     * 根据当前时间从configMap.startMedal中选出一个勋章
     */
    final MedalBean findCurrentStartMedal(ConfigMap configMap) {
        Logger.debug("MedalCheckManager", "---findCurrentStartMedal---");
        // A missing config or an empty startMedal list yields no medal.
        if (configMap == null || configMap.startMedal == null || configMap.startMedal.size() == 0) {
            Logger.debug("MedalCheckManager", "configMap == null || configMap.startMedal == null || configMap.startMedal.size() == 0");
            return null;
        }

        // Any cached shown-medal list, even an empty one, means a start medal was already shown,
        // so none is picked.
        List<MedalBean> showedstartMedals = CacheStore.getShowedMedals();
        if (showedstartMedals != null) {
            Logger.debug("MedalCheckManager", "getShowedStartMedals!= null");
            return null;
        }

        // The loop reads from a copy of configMap.startMedal rather than the list itself.
        List<MedalBean> sysStartMedals = new ArrayList<MedalBean>();
        sysStartMedals.addAll(configMap.startMedal);

        MedalBean firstMedal = null, centerMedal = null, endMedal = null;
        MedalBean returnMedal = null;
        // If several medals share a type, the last one in the list wins.
        for (int i = 0; i < sysStartMedals.size(); i++) {
            MedalBean sysStartMedal = sysStartMedals.get(i);
            if (sysStartMedal.getType() == 15) {
                firstMedal = sysStartMedal;
            } else if (sysStartMedal.getType() == 16) {
                centerMedal = sysStartMedal;
            } else if (sysStartMedal.getType() == 17) {
                endMedal = sysStartMedal;
            }
        }
        int hour = TimeFormatUtils.getCurrentHour();

        // For example, hour 6 picks type 15, hours 8 through 22 pick type 16, and hours 23 and 0
        // through 4 pick type 17. If the chosen type is not in the config, the result is null.
        if (hour >= 5 && hour < 8) {
            returnMedal = firstMedal;
            Logger.debug("MedalCheckManager", "firstMedal");

        } else if (hour >= 8 && hour <= 22) {
            returnMedal = centerMedal;
            Logger.debug("MedalCheckManager", "middleMedal");
        } else {
            Logger.debug("MedalCheckManager", "endMedal");
            returnMedal = endMedal;
        }
        return returnMedal;
    }

    //无系统勋章缓存时返回已展示勋章缓存
    final List<MedalBean> findUnshownMedals() {
        List<MedalBean> sysMedals = CacheStore.getSysMedals();
        // Returns the shown-medal cache only when the system-medal cache is missing or empty.
        // Otherwise it returns null, and the rest of the chain saves nothing.
        if (sysMedals == null || sysMedals.size() == 0) {
            return CacheStore.getShowedMedals();
        }
        return null;
    }

    //逐个上报勋章类型
    void reportMedalTypes(List<MedalBean> medals) {
        if (medals != null && medals.size() != 0) {
            // Sends one request per medal. For example, medals of types 3 and 7 send two requests,
            // with type=3 and type=7.
            for (int i = 0; i < medals.size(); i++) {
                int type = medals.get(i).getType();
                String apiUrl = ApiUrls.medalReportUrl;
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("type", String.valueOf(type));
                int reqAction = 2;
                NetworkManager.getInstance().request(this, reqAction, null, apiUrl, paramsMap, null);
            }
        }
    }

}
