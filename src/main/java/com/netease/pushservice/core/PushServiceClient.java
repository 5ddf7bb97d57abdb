package com.netease.pushservice.core;

import android.content.Context;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's handle on the push service for the messages it receives (receiver/PushServiceReceiver):
 * events are reported and specify messages acknowledged through the service, by ServiceManager.
 */
public class PushServiceClient {

    private static PushServiceClient instance;

    private final ServiceManager serviceManager = ServiceManager.getInstance2();

    public static synchronized PushServiceClient getInstance() {
        if (instance == null) {
            instance = new PushServiceClient();
        }
        return instance;
    }

    /**
     * Reports one event (its code) for a domain.
     */
    public void reportEvent(String domain, int eventCode, Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("event", String.valueOf(eventCode));
        serviceManager.reportInfo3(context, domain, info, new EventListener() {
            @Override
            public void onEvent(Event event) {
            }
        });
    }

    /**
     * Sends a message back to the service for a domain, as the acknowledgement of what was received.
     */
    public void sendMessage(Context context, String domain, String message) {
        serviceManager.sendAck(context, domain, message);
    }
}
