package com.netease.vopen.feature.album.util;

import com.netease.vopen.feature.album.AlbumFile;

import java.util.Collection;

/**
 * Checks on lists of media and on single album files.
 */
public class AlbumFileUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A file is usable when it points somewhere and is not ruled out by a filter.
     */
    public static boolean isValid(AlbumFile albumFile) {
        return albumFile != null && !albumFile.isDisable()
                && (albumFile.getPathUri() != null || albumFile.getPath() != null);
    }
}
