package com.netease.galaxy;

/**
 * Listener for logging
 */
public interface LogListener {
    /**
     * print info log
     *
     * @param tag  The log tag
     * @param info The log info
     */
    void printInfo(String tag, String info);

    /**
     * print error log
     *
     * @param tag  The log tag
     * @param info The log info
     */
    void printError(String tag, String info);
}
