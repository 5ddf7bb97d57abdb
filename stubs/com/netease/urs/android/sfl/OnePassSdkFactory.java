// Stand-in for the URS one-tap (carrier) log-in SDK com.netease.urs.android.sfl (not served by Maven Central).
package com.netease.urs.android.sfl;

import java.util.HashMap;
import java.util.Map;

public class OnePassSdkFactory {
    private static final Map<String, OnePassSdkConfig> configs = new HashMap<>();

    public static void init(String product, OnePassSdkConfig config) {
        configs.put(product, config);
    }

    public static OnePassSdkConfig getConfig(String product) {
        return configs.get(product);
    }

    /**
     * Asks the carrier for the SIM's (masked) number. No carrier service is reachable from this
     * stand-in, so it always answers onError.
     */
    public static void prefetchMobileNumber(String product, OnePassListener listener) {
        listener.onError(-1, configs.containsKey(product) ? "one-tap log-in not available" : "not initialised");
    }

    /**
     * Logs in with the SIM's number; like prefetchMobileNumber it always answers onError here.
     */
    public static void onePass(String product, OnePassListener listener) {
        listener.onError(-1, configs.containsKey(product) ? "one-tap log-in not available" : "not initialised");
    }
}
