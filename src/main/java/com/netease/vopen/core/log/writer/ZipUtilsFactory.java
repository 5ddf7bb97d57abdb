/*
 * Each call to create returns a new LogWriter, built with its no-argument constructor.
 */
package com.netease.vopen.core.log.writer;

public class ZipUtilsFactory {

    public static LogWriter create() {
        return new LogWriter();
    }
}
