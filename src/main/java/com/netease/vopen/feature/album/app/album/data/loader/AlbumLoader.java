/*
 * Turns one input of type T into an AlbumFile describing a single media item.
 */
package com.netease.vopen.feature.album.app.album.data.loader;

import com.netease.vopen.feature.album.AlbumFile;

public interface AlbumLoader<T> {
    AlbumFile load(T item);
}
