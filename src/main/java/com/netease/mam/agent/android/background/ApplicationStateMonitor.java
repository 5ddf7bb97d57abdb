package com.netease.mam.agent.android.background;

import com.netease.mam.agent.android.tracing.TraceMachine;

/**
 * Receives the onStart/onStop calls of the instrumented activities, counts the started ones to
 * tell whether the app is in the foreground, and hands each call to the trace machine.
 */
public class ApplicationStateMonitor {

    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    private int startedCount;

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String className, String methodSig, String typeName, Object instance) {
        synchronized (this) {
            startedCount++;
        }
        TraceMachine.activityStart(new ApplicationStateEvent(className, methodSig, typeName, System.identityHashCode(instance)));
    }

    public void activityStopped(String className, String methodSig, String typeName, Object instance) {
        synchronized (this) {
            if (startedCount > 0) {
                startedCount--;
            }
        }
        TraceMachine.activityStop(new ApplicationStateEvent(className, methodSig, typeName, System.identityHashCode(instance)));
    }

    public synchronized boolean isForeground() {
        return startedCount > 0;
    }
}
