/*
 * Performs the carrier free-card authentication, fetches the CDN mapping list, and buffers and
 * uploads stuck-playback statistics. Auth runs as a bolts task: AuthCallable computes the result
 * in the background and AuthContinuation delivers it on the UI thread to the stored authCallback.
 * The CDN list returns through networkCallBack and goes to the stored CdnListCallback. Statistics
 * enter stuckStatistics through addStatistic and AddStatisticCallable, and uploadStuckStatistics
 * later sends and clears them; both paths synchronize on that list.
 */
package com.netease.vopen.freecard;

import android.os.Bundle;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.freecard.bean.CTCCAuthBean;
import com.netease.vopen.freecard.stuck.bean.StuckStatisticsBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.system.DeviceIdUtil;
import com.netease.vopen.util.system.DeviceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FreeCardAuthManager implements NetworkCallback {


    public void requestCtccAuth(CtccAuthCallback callback) {
        Logger.debug(TAG, "---getCTCCAuth---");
        // The callback is kept in a field because AuthContinuation reads it later. A second call
        // made before the first finishes replaces it, so both results reach the newer callback.
        authCallback = callback;
        bolts.Task.call(new AuthCallable(this), bolts.Task.BACKGROUND_EXECUTOR).continueWith(new AuthContinuation(this), bolts.Task.UI_THREAD_EXECUTOR);
    }

    public void setCdnListCallback(CdnListCallback callback) {
        // The callback must be set before the request is sent, because networkCallBack reads this
        // field when the response arrives.
        this.callback = callback;
        fetchCdnList();
    }

    CtccAuthCallback authCallback;

    public interface CtccAuthCallback {
        void onCtccAuth(CTCCAuthBean bean);
    }

    final CTCCAuthBean getCtccAuthBean() {
        boolean isAuth = isAuthExpired();
        CTCCAuthBean preBean = getPreCtccAuthBean();
        CTCCAuthBean newBean = preBean;
        // The cached status is reused unless it is more than a day old or the cached code is -2.
        // For example, a code 1 saved an hour ago is returned without any network check.
        if (isAuth || preBean.getCode() == -2) {
            newBean = getNetCtccAuthBean();
        }
        Logger.debug(TAG, "getCTCCAuthBean: " + newBean);
        return newBean;
    }

    private boolean isAuthExpired() {
        boolean isAuthExpired = false;
        // The comparison is strictly greater, so a check exactly DAY_MILLIS old still counts as
        // fresh.
        if (System.currentTimeMillis() - CacheStore.getFreeCardLastTime() > TimeFormatUtils.DAY_MILLIS) {
            Logger.debug(TAG, "Last CTCCAuth more than one day");
            isAuthExpired = true;
        } else {
            Logger.debug(TAG, "Last CTCCAuth less than one day");
        }
        return isAuthExpired;
    }

    private CTCCAuthBean getPreCtccAuthBean() {
        int code = CacheStore.getCtccStatus();
        // Only the cached status code is restored into the bean; no other field is set.
        CTCCAuthBean preCTCCAuthBean = new CTCCAuthBean();
        preCTCCAuthBean.setCode(code);
        Logger.debug(TAG, "getPreCTCCAuthBean: " + preCTCCAuthBean);
        return preCTCCAuthBean;
    }

    private CTCCAuthBean getNetCtccAuthBean() {
        final CTCCAuthBean netCTCCAuthBean = new CTCCAuthBean();
        com.netease.a.b.a_2.a().a(new AuthenticationCallback(this, netCTCCAuthBean));
        // The time and code are saved after every network check, whatever its outcome, which
        // starts a new one-day window. The code written is whatever the bean holds once the call
        // above returns.
        CacheStore.saveFreeCardLastTime(System.currentTimeMillis());
        CacheStore.saveCtccStatus(netCTCCAuthBean.getCode());
        Logger.debug(TAG, "getNetCTCCAuthBean: " + netCTCCAuthBean);
        return netCTCCAuthBean;
    }

    @Override
    public void onPreExecute(int id) {
    }

    private CdnListCallback callback;

    @Override
    public void networkCallBack(int id, Bundle param, NetResponse result) {
        switch (id) {
            // Only the CDN list request is handled here; responses to FC_STUCK_STATISTICS pass
            // through the switch with no effect.
            case FC_CDN_LIST:
                if (result.code == 200) {
                    Type cdnType = new CdnListTypeToken(this).getType();
                    // The raw data is replaced by the parsed list before the callback runs;
                    // CdnListListener relies on this when it casts result.data.
                    result.data = result.parseList(cdnType);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int id) {
    }

    public interface CdnListCallback {
        void onSuccess(NetResponse result);

        void onError(NetResponse result);
    }

    private static final String TAG = "FreeCardAuthManager";
    private static final int FC_CDN_LIST = 101;
    private static final int FC_STUCK_STATISTICS = 102;
    /**
     * Shared buffer of pending stuck records. Both the append path and the upload path guard it by
     * synchronizing on the list itself.
     */
    ArrayList<StuckStatisticsBean> stuckStatistics = new ArrayList<>();

    private void fetchCdnList() {
        String url = ApiUrls.FREE_CARD_CDN_LIST_URL;
        NetworkManager.getInstance().request(this, FC_CDN_LIST, null, url);
    }

    public void addStatistic(final String pid, final String mid, final String url, final long stuckTime, final int stuckDuration, final int stuckPosition) {
        Logger.debug(TAG, "---addStatistic---");

        // Device details are gathered on the caller's thread; only the CDN lookup and the append
        // run in the background.
        final StuckStatisticsBean bean = getDeviceInfo();
        bean.setPid(pid);
        bean.setMid(mid);
        bean.setUrl(url);
        bean.setStuckTime(stuckTime);
        bean.setStuckDuration(stuckDuration);
        bean.setStuckPosition(stuckPosition);
        bolts.Task.callInBackground(new AddStatisticCallable(this, url, bean));
    }

    public void uploadStuckStatistics() {
        Logger.debug(TAG, "---uploadStuckStatistics---");
        bolts.Task.callInBackground(new UploadStatisticCallable(this));
    }

    final void uploadStuckStatisticsSync() {
        Logger.debug(TAG, "---uploadStuckStatistics_Sync---");
        synchronized (stuckStatistics) {
            // An empty buffer sends nothing, which also keeps the get(0) calls below from failing.
            if (stuckStatistics.size() == 0) return;
            try {
                String dataJson = GsonHolder.getGson().toJson(stuckStatistics);
                // Only the first record's URL and device id join the JSON in the signed input; the
                // other records are covered through the JSON alone.
                String signOrig = dataJson + stuckStatistics.get(0).getUrl() + stuckStatistics.get(0).getDeviceId();
                String sign = HashUtils.hash(signOrig);
                Logger.debug(TAG, "dataJson: " + dataJson);
                Logger.debug(TAG, "sign: " + sign);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("dataJson", dataJson);
                params.put("sign", sign);
                NetworkManager.getInstance().requestWithParamsAndHeaders(this, FC_STUCK_STATISTICS, null, ApiUrls.STUCK_STATISTICS_URL, params, null);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug(TAG, "e: " + e.getMessage());
            }
            // The buffer is cleared whether or not building or sending the request threw, so a
            // failed batch is dropped rather than retried.
            stuckStatistics.clear();
        }
    }

    private StuckStatisticsBean getDeviceInfo() {
        Logger.debug(TAG, "---getDeviceInfo---");
        StuckStatisticsBean bean = new StuckStatisticsBean();
        bean.setClientIp(DeviceUtil.getLocalIp());
        bean.setDns(DeviceUtil.getDnsServers());
        bean.setDeviceId(com.netease.pushservice.util.DeviceInfo.getDeviceId(VopenApp.getInstance3().getApplicationContext()));
        bean.setPlatform(DeviceIdUtil.getDeviceBrandModel());
        bean.setOs("Android" + DeviceIdUtil.getOsVersion());
        bean.setApp("neteaseVopen" + AppInfoUtils.getClientVersionName(VopenApp.appContext));
        bean.setNetworkType(NetUtils.getCarrierName(VopenApp.appContext) + NetUtils.getNetworkType(VopenApp.appContext));
        Logger.debug(TAG, "bean: " + bean);
        return bean;
    }

    /**
     * Reuses the previous record's CDN when the client IP has not changed; for example, two stalls
     * from the same IP share the first lookup. Otherwise it asks NetUtils.getCdnVia for the URL.
     * The caller holds the buffer lock, so the last element stays put during the check.
     */
    final String getResponseCdnSync(String url, ArrayList<StuckStatisticsBean> stuckDatas, StuckStatisticsBean currentBean) {
        Logger.debug(TAG, "---getResponseCDN_Sync---url: " + url);
        if (stuckDatas != null && stuckDatas.size() > 0 && currentBean != null) {
            StuckStatisticsBean preBean = stuckDatas.get(stuckDatas.size() - 1);
            String oldIp = preBean.getClientIp();
            String currentIp = currentBean.getClientIp();
            if (oldIp.equals(currentIp)) {
                String preCdn = preBean.getCdn();
                Logger.debug(TAG, "pre ResponseCDN: " + preCdn);
                return preCdn;
            }
        }
        return NetUtils.getCdnVia(url);
    }
}
