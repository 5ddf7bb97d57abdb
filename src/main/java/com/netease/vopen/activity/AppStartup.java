package com.netease.vopen.activity;

import com.netease.vopen.app.VopenApp;

/**
 * The start-up an older screen asks for when it opens: the older screens' application object
 * (VopenApp over the running application) is set up on first use.
 */
class AppStartup {

    static void init() {
        VopenApp.getInstance();
    }
}
