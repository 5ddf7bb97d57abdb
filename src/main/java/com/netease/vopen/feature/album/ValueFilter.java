package com.netease.vopen.feature.album;

/**
 * Decides whether a value (size, mime type, duration) rules a media file out: true = filtered.
 */
public interface ValueFilter<T> {
    boolean filter(T value);
}
