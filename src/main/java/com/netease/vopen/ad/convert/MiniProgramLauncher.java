/*
 * Sends WeChat launch-mini-program requests through a lazily created singleton. It initialises
 * ShareManager with the application context on creation and again before each launch if needed.
 */
package com.netease.vopen.ad.convert;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.share.ShareManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class MiniProgramLauncher {
    /**
     * The volatile field lets the double-checked locking in getInstance see a fully constructed
     * instance without taking the lock every time.
     */
    private static volatile MiniProgramLauncher instance;
    private MiniProgramLauncher() {
        // Initialize with the application context
        ShareManager.getInstance().init(VopenApplicationLike.context());
    }

    public static MiniProgramLauncher getInstance() {
        if (instance == null) {
            synchronized (MiniProgramLauncher.class) {
                if (instance == null) {
                    instance = new MiniProgramLauncher();
                }
            }
        }
        return instance;
    }

    public void launchMiniProgram(String userName, String path, int programType) {
        // Initialisation is checked again here, so a launch does not depend on the constructor's
        // earlier init still holding.
        if (!ShareManager.getInstance().isInitialized()) {
            ShareManager.getInstance().init(VopenApplicationLike.context());
        }
        IWXAPI api = ShareManager.getInstance().getApi();
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = programType;
        // The result of sendReq is not checked, so callers learn only that the request was sent.
        api.sendReq(req);
    }
}
