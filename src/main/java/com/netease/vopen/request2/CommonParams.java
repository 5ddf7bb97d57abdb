/*
 * Collects device and session values once into a process-wide map of query parameters that other
 * request builders merge into their own. The first getInstance call reads them from VopenApp and
 * DeviceUtil and adds each one only when StringUtils reports it non-empty, so a missing value
 * leaves its key out entirely. The singleton is built once, so later changes in those sources
 * never reach params.
 */
package com.netease.vopen.request2;

import android.content.Context;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    private String userSessionId;
    private String uuid;
    private String location;
    private String system;
    private String deviceId;
    private String mac;
    private String ip;
    private String version;
    private static CommonParams sInstance = null;

    /**
     * Holds only the non-empty values from the constructor; every caller shares it, and the
     * builders below read it without changing it.
     */
    HashMap<String ,String> params = new HashMap<String,String>();

    public CommonParams(Context context) {
        VopenApp app = VopenApp.getInstance3();
        userSessionId = VopenApp.getUserEmail();
        uuid = app.getUuid();
        location = app.getToken();
        system = app.getSystemName();
        deviceId = app.getTelephonyDeviceId();
        ip = app.getSessionKey();
        mac = DeviceUtil.getWifiMacAddress();
        version = app.getOsVersion();

        // Each value is checked on its own; for example, an empty uuid drops only the uuid key and
        // the others are still added.
        if (!StringUtils.isEmpty(userSessionId)) {
            params.put("ursid", userSessionId);
        }

        if (!StringUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }

        if (!StringUtils.isEmpty(location)) {
            params.put("loc", location);
        }

        if (!StringUtils.isEmpty(system)) {
            params.put("sys", system);
        }

        if (!StringUtils.isEmpty(deviceId)) {
            params.put("did", deviceId);
        }

        if (!StringUtils.isEmpty(ip)) {
            params.put("ip", ip);
        }

        if (!StringUtils.isEmpty(mac)) {
            params.put("mac", mac);
        }

        if (!StringUtils.isEmpty(version)) {
            params.put("ver", version);
        }
    }

    /**
     * Synchronized so that concurrent first calls build a single instance.
     */
    public static synchronized CommonParams getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommonParams(context);
        }
        return sInstance;
    }

    /**
     * Adds the shared params to a request's own params.
     */
    public static void addCommonParams(Map<String, String> requestParams) {
        // putAll replaces any key of the same name that the request already set with the shared
        // value.
        requestParams.putAll(getInstance(VopenApp.getContext()).params);
    }

    public HashMap<String ,String> buildPidMidParams(String pid, String mid) {
        HashMap<String ,String> buildParams = new HashMap<String, String>();
        // Copying first leaves the shared map unchanged, and pid and mid are put afterwards, so
        // they win over any key of the same name.
        buildParams.putAll(params);
        buildParams.put("pid", pid);
        buildParams.put("mid", mid);

        return buildParams;
    }

    public HashMap<String ,String> buildLikeNumParams(String likenum) {
        HashMap<String ,String> buildParams = new HashMap<String, String>();
        // Works on a copy of the shared map, and likenum is added last, so it overrides any shared
        // key of that name.
        buildParams.putAll(params);
        buildParams.put("likenum", likenum);

        return buildParams;
    }
}
