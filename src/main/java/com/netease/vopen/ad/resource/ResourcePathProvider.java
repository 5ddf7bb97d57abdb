package com.netease.vopen.ad.resource;

/**
 * Names the local files of resource urls. A download is written to the write name and only
 * becomes readable (a non-empty read name) after completeWrite succeeds.
 */
public interface ResourcePathProvider {
    String getWriteFileName(String url);

    String getReadFileName(String url);

    String getLocalFileName(String url);

    boolean completeWrite(String url, boolean success);
}
