package com.netease.vopen.feature.im.manager;

import com.netease.vopen.feature.im.callback.IMMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The private-message connection of the signed-in user: screens register for incoming messages,
 * the home screen connects once the user is signed in.
 */
public class IMManager {
    private static IMManager instance;

    private final List<IMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private boolean connected;

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    public void addListener(IMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IMMessageListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        connected = true;
    }
}
