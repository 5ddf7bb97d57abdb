/*
 * Sends a one-time request to the acceptView endpoint carrying device identifiers. It is sent only
 * if it has not been sent before, READ_PHONE_STATE is granted, and a virtual id exists. The
 * persisted flag is set before the request goes out and the network callbacks are empty, so the
 * response never changes whether the request is sent again.
 */
package com.netease.vopen.feature.homepop.legal;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.stat.DeviceIdProvider;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.HashMap;
import java.util.Map;

public class LegalPrivacyManager implements NetworkCallback {

    private static final String TAG = "LegalPrivacyManager";

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile LegalPrivacyManager instance;

    public static LegalPrivacyManager getInstance() {
        if (instance == null) {
            synchronized (LegalPrivacyManager.class) {
                if (instance == null) {
                    instance = new LegalPrivacyManager();
                }
            }
        }
        return instance;
    }

    public void sendPrivacyRequest() {

        // The persisted flag limits the request to once per AppCache lifetime.
        if (AppCache.isDoNetworkPrivacy()) {
            UiLog.logInfo(TAG, "already send, do not send privacy request");
            return;
        }

        // Device identifiers such as the IMEI are read below, so the request waits until this
        // permission is granted; a later call can then try again.
        if (!EasyPermissions.hasPermissions(VopenApplicationLike.context(), Manifest.permission.READ_PHONE_STATE)) {
            UiLog.logInfo(TAG, "no read permissions, do not send privacy request");
            return;
        }

        if (TextUtils.isEmpty(GalaxyEventSender.getVirtualId(VopenApplicationLike.context()))) {
            UiLog.logInfo(TAG, "virtual id is empty, do not send privacy request");
            return;
        }

        // The flag is set before the request is sent, so a failed request is not retried.
        AppCache.setDoNetworkPrivacy();

        HashMap<String, String> map = new HashMap<>();
        addDeviceInfo(map);

        String url = ApiEndpoints.acceptViewUrl;
        // Service id 1 is the value this class's callbacks receive.
        NetworkManager.getInstance().sendRequest(this, 1, null, url, map, null);

        UiLog.logInfo(TAG, "send privacy request");
    }

    private void addDeviceInfo(Map<String, String> map) {
        // Four parameters: device id, IMEI, Android id and session id, all taken from the
        // application context.
        map.put("deviceId", DeviceIdProvider.getDeviceId(VopenApplicationLike.context()));
        map.put("userimei", DeviceInfo.getImei());
        map.put("userandroidId", DeviceInfo.getAndroidId(VopenApplicationLike.context()));
        map.put("usersessionId", GalaxyEventSender.getSessionId(VopenApplicationLike.context()));
    }

    @Override
    public void networkCallBack(int serviceId, Bundle requestArgs, NetResponse response) {

    }

    @Override
    public void onPreExecute(int serviceId) {

    }

    @Override
    public void onCancelled(int serviceId) {

    }

}
