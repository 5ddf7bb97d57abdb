/*
 * Holds process-wide static state for the UI kit; init sets up storage and screen metrics.
 * getContext returns null until init has run.
 */
package com.netease.neliveplayer.util;

import android.content.Context;

import com.netease.neliveplayer.util.storage.StorageType;
import com.netease.neliveplayer.util.storage.StorageUtil;
import com.netease.neliveplayer.util.sys.ScreenUtil;

/**
 * UIKit能力入口
 */
public final class NimUIKit {
    private static String account;
    private static Context context;




    public static String getAccount() {
        return account;
    }

    public static Context getContext() {
        return context;
    }

    public static void init(Context context) {
        // Keeping the application context stops the static field from holding on to a
        // shorter-lived context. The argument must not be null.
        NimUIKit.context = context.getApplicationContext();
        StorageUtil.init(context, null);

        // 初始化屏幕宽高信息
        ScreenUtil.init(context);

        // 初始化存储
        StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG);
    }
}
