package com.netease.vopen.feature.pay.audio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open pay players that the trial part of the playing paid audio has ended.
 */
public class TryEndManager {

    public interface TryEndListener {
        void onTryEnd();
    }

    private static final TryEndManager INSTANCE = new TryEndManager();

    private final List<TryEndListener> listeners = new CopyOnWriteArrayList<>();

    public static TryEndManager getInstance() {
        return INSTANCE;
    }

    public void addListener(TryEndListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TryEndListener listener) {
        listeners.remove(listener);
    }

    /** Called by the player when playback reached the end of the trial. */
    public void notifyTryEnd() {
        for (TryEndListener listener : listeners) {
            listener.onTryEnd();
        }
    }
}
