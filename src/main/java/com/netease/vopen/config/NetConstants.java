package com.netease.vopen.config;

/**
 * Endpoint names used by the Kotlin screens; each points at its ApiEndpoints field.
 */
public class NetConstants {
    public static final String URL_AUDIO_INFO = ApiEndpoints.audioInfoUrl;
    public static final String URL_AUDIO_INFO_LIST = ApiEndpoints.audioInfoListUrl;
    /** String.format(URL_DETAIL_SUBSCIBE, mid): the subscribe account related to an audio. */
    public static final String URL_DETAIL_SUBSCIBE = ApiEndpoints.subscribeRelateUrl;
    /** String.format(URL_VIDEO_NOTE_DETAIL, mid, noteId, point). */
    public static final String URL_VIDEO_NOTE_DETAIL = ApiEndpoints.noteDetailBottomUrl;
    /** String.format(URL_SHARE_NOTE_DETAIL, noteId). */
    public static final String URL_SHARE_NOTE_DETAIL = ApiEndpoints.noteDetailShareUrl;
}
