package com.netease.awakening.music.utils;

/**
 * A media id joins the course id, the item id and the item number with "_", e.g. "12_34_2".
 */
public class MediaIdUtil {
    private static final String SEPARATOR = "_";

    public static String generateMediaId(String pid, String mid, String pNumber) {
        return pid + SEPARATOR + mid + SEPARATOR + pNumber;
    }

    /**
     * Returns the parts in the order generateMediaId joined them, or null for a null id.
     */
    public static String[] splitMediaId(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        return mediaId.split(SEPARATOR);
    }
}
