/*
 * Builds the SDKOptions used to start the NIM SDK. It picks the app key from the environment
 * reported by AppChannel, logs which key was chosen, and sets the SDK storage folder under
 * external storage.
 */
package com.netease.mint.platform.nim.core;

import android.os.Environment;

import com.netease.mint.platform.core.AppChannel;
import com.netease.nimlib.sdk.SDKOptions;
import com.orhanobut.logger.Logger;

public class NIMNotificationManager {
    public static final String NIM_APP_KEY_ONLINE="YOUR_NIM_APP_KEY_ONLINE";
    public static final String NIM_APP_KEY_Test="YOUR_NIM_APP_KEY_TEST";

    /**
     * Only the test environment gets the test key. Preview, online and any other value all fall
     * through to the online key. SDK process priority raising is turned off.
     */
    public static SDKOptions getSDKOptions(){
        SDKOptions options = new SDKOptions();
        options.improveSDKProcessPriority=false;
        switch (AppChannel.getEnvironment()) {
            case test:
                options.appKey = NIM_APP_KEY_Test;
                break;
            case preview:
                options.appKey = NIM_APP_KEY_ONLINE;
                break;
            case online:
                options.appKey = NIM_APP_KEY_ONLINE;
                break;
            default:
                options.appKey = NIM_APP_KEY_ONLINE;
                break;
        }
        loggerKeyPrint(options);
        // For example, with external storage at /storage/emulated/0 and an app dir name of app,
        // the root becomes /storage/emulated/0/app/nim.
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/"+AppChannel.getAppDirName() + "/nim";

        return options;
    }


    /**
     * Picks the log label by comparing appKey with the test key first, then the online key. If
     * neither matches, only the bare prefix is logged. Null options log nothing.
     */
    private static void loggerKeyPrint(SDKOptions options) {
        if (options != null) {
            String key =  "云信key是：";
            if (NIM_APP_KEY_Test.equals(options.appKey)) {
                key =  "云信key是：" + "测试环境key";
            } else if (NIM_APP_KEY_ONLINE.equals(options.appKey)) {
                key = "云信key是：" +  "正式环境key";
            }
            Logger.i(key);
        }
    }

}
