package com.netease.vopen.feature.home.presenter;

import com.netease.vopen.beans.ConfigMap;

/**
 * Result of the home config-map request.
 */
public interface HomeConfigCallback {

    void onConfigMapSu(ConfigMap configMap);

    void onConfigMapErr(int code, String message);
}
