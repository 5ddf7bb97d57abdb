/*
 * Static logging entry points for the player module. They share one LogWriter, made once when the
 * class loads and tagged "player" before any call can reach it. init gives the writer a context
 * and a debug flag, and the log methods forward to it unchanged.
 */
package com.netease.vopen.core.log;

import android.content.Context;

import com.netease.vopen.core.log.writer.LogWriter;
import com.netease.vopen.core.log.writer.ZipUtilsFactory;

public class PlayerLog {

    private static LogWriter writer = ZipUtilsFactory.create();

    static {
        writer.setModuleName("player");
    }


    public static void init(Context context, boolean isDebug) {
        if (writer != null) {
            writer.init(context);
            writer.setDebug(isDebug);
        }
    }

    public static void logInfo(String tag, String content) {
        writer.info(tag, content);
    }

    public static void logDebug(String tag, String content) {
        writer.debug(tag, content);
    }

}
