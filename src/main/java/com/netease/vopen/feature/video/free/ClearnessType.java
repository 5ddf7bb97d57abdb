package com.netease.vopen.feature.video.free;

/**
 * Picture quality of a video: standard, high, super high, or a local (downloaded) file.
 * VideoBean parcels the ordinal, so the order stays as it is.
 */
public enum ClearnessType {
    SD, HD, SHD, LOCAL
}
