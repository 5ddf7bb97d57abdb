package com.netease.galaxy;

/**
 * Logger print info and error messages
 */
public class Logger {
    /**
     * Off by default, so nothing is printed until setDebug(true). This also applies to output
     * routed to a custom listener.
     */
    private static boolean debugEnabled = false;
    private static final LogListener defaultLogger = new DefaultLogger();
    private static LogListener logger = defaultLogger;

    /**
     * set the debugging status
     *
     * @param enabled <code>true</code> if debugging messages should be displayed and <code>false</code> messages should not be displayed.
     */
    static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * set the a customized LogListener
     *
     * @param logListener The customized LogListener
     */
    static void setLogListener(LogListener logListener) {
        // A null listener is ignored, so logger is never null and the print calls need no check.
        if (logListener != null) {
            logger = logListener;
        }
    }

    /**
     * print information message
     *
     * @param info The info message
     */
    public static void logInfo(String info) {
        if (debugEnabled)
            logger.printInfo("NETEASE GALAXY", info);
    }

    /**
     * print error message
     *
     * @param error The error message
     */
    public static void logError(String error) {
        if (debugEnabled)
            logger.printError("NETEASE GALAXY", error);
    }

    /**
     * print info message with a tag
     *
     * @param tag  The message tag
     * @param info The info message
     */
    public static void logInfoWithTag(String tag, String info) {
        if (debugEnabled)
            logger.printInfo(tag, info);
    }

    /**
     * print error message with a tag
     *
     * @param tag   The message tag
     * @param error The error message
     */
    public static void logErrorWithTag(String tag, String error) {
        if (debugEnabled)
            logger.printError(tag, error);
    }
}
