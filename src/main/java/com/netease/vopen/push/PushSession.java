package com.netease.vopen.push;

import android.content.Context;

import com.netease.vopen.core.log.UiLog;

/**
 * Start-up steps of the push service, in the order the Application calls them: preInit at
 * process start, then after consent init, register, finishInit, and runDelayedTask later off the
 * main thread. The vendor channels themselves are not in the project.
 */
public class PushSession {
    private static final String TAG = "PushSession";

    public enum State {
        NONE, PRE_INIT, INIT, REGISTERED, FINISHED
    }

    private static volatile State state = State.NONE;
    private static volatile boolean delayedTaskDone;

    public static void preInit() {
        if (state == State.NONE) {
            state = State.PRE_INIT;
        }
        UiLog.logInfo(TAG, "preInit");
    }

    public static void init() {
        state = State.INIT;
        UiLog.logInfo(TAG, "init");
    }

    public static void register(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        state = State.REGISTERED;
        UiLog.logInfo(TAG, "register " + context.getPackageName());
    }

    public static void finishInit() {
        state = State.FINISHED;
        UiLog.logInfo(TAG, "finishInit");
    }

    public static void runDelayedTask() {
        delayedTaskDone = true;
        UiLog.logInfo(TAG, "runDelayedTask");
    }

    public static State getState() {
        return state;
    }

    public static boolean isDelayedTaskDone() {
        return delayedTaskDone;
    }
}
