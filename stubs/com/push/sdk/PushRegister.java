// Stand-in for the push SDK's registration entry (vendor push SDK not available); keeps the registered channel.
package com.push.sdk;

public class PushRegister {

    private static String channel;

    public static synchronized void register(String appChannel) {
        channel = appChannel;
    }
}
