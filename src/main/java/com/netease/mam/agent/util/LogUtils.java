package com.netease.mam.agent.util;

/**
 * Console output of the agent (shown while AgentLog is enabled).
 */
public class LogUtils {

    public static void logConsole(String msg) {
        AgentLog.info(msg);
    }
}
