package com.netease.vopen.feature.album;

/**
 * Result of an album action: the chosen files, an edited file, or a message when cancelled.
 */
public interface AlbumCallback<T> {
    void onAction(T result);
}
