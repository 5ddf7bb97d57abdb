package com.netease.vopen.util.galaxy.session;

import com.netease.galaxy.Galaxy;
import com.netease.galaxy.SessionTracker;
import com.netease.vopen.app.VopenApplicationLike;

/**
 * The analytics session of the home screen: init sets the analytics up once, start/stop follow
 * the home screen's life.
 */
public class GalaxySession {

    public static void init() {
        Galaxy.init(VopenApplicationLike.context());
    }

    public static void start() {
        SessionTracker.start();
    }

    public static void stop() {
        SessionTracker.stop();
    }
}
