package com.netease.galaxy;

import android.util.Log;

/**
 * The LogListener used until a custom one is set: prints to logcat.
 */
class DefaultLogger implements LogListener {

    @Override
    public void printInfo(String tag, String info) {
        Log.i(tag, info);
    }

    @Override
    public void printError(String tag, String info) {
        Log.e(tag, info);
    }
}
