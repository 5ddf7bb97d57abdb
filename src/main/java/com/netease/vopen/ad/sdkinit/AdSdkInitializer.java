/*
 * Starts TTAdSdk once per process, guarded by a static flag, and logs how long the asynchronous
 * init took in its success or failure callback. The config picks the app id by build flag. It also
 * installs a controller that refuses the SDK access to location, phone state, Wi-Fi state and the
 * Android ID, and returns null for the location, IMEI and MAC address.
 */
package com.netease.vopen.ad.sdkinit;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.netease.vopen.config.BuildFlags;
import com.netease.vopen.core.log.UiLog;

public class AdSdkInitializer {

    private static boolean initialized;

    private static long startTime;

    public static void init(Context context) {
        // Reset on every call, including calls that initSdk then ignores, and read by the
        // callbacks to compute the elapsed milliseconds.
        startTime = System.currentTimeMillis();
        initSdk(context);
    }

    private static void initSdk(Context context) {
        if (initialized) return;

        TTAdSdk.init(context, buildConfig(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                UiLog.logInfo("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess() + ", duration: " + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void fail(int code, String msg) {
                UiLog.logInfo("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg + ", duration: " + (System.currentTimeMillis() - startTime));
            }
        });

        // Set right after TTAdSdk.init is called, before either callback runs, so later calls do
        // not attempt a failed init again.
        initialized = true;
    }

    private static TTAdConfig buildConfig() {
        // The config uses a TextureView, allows notifications, ties debug mode to the build flag
        // and declares no multi-process support.
        return new TTAdConfig.Builder()
                .appId(BuildFlags.USE_TEST_AD_ID ? "YOUR_TEST_APP_ID" : "YOUR_APP_ID")
                .useTextureView(true)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(BuildFlags.DEBUG)
                .directDownloadNetworkType()  //允许直接下载的网络状态集合
                .supportMultiProcess(false)  //是否支持多进程
                .needClearTaskReset()
                .customController(new TTCustomController() {
                    // Each permission check here returns false and each value getter returns null.
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public TTLocation getTTLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public String getMacAddress() {
                        return null;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                })
                .build();
    }


}
