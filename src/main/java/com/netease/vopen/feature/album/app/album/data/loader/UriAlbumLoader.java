/*
 * Loads an AlbumFile for a content Uri by querying that Uri with no selection or sort and keeping
 * the given Uri as the file's Uri. For videos the duration comes only from preparing a MediaPlayer
 * on the Uri; there is no column fallback, so a failed prepare leaves the duration unchanged
 * before the duration filter may disable the file.
 */
package com.netease.vopen.feature.album.app.album.data.loader;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.ValueFilter;

public class UriAlbumLoader extends BaseAlbumLoader<Uri> {
    public UriAlbumLoader(Context context, ValueFilter<Long> sizeFilter, ValueFilter<String> mimeFilter, ValueFilter<Long> durationFilter) {
        super(context, sizeFilter, mimeFilter, durationFilter);
    }

    @Override
    protected Cursor openCursor(Uri input) {
        return queryByUri(input);
    }

    protected Cursor queryByUri(Uri uri) {
        return this.context.getContentResolver().query(uri, null, null, null, null);
    }

    @Override
    protected boolean hasRows(Cursor query) {
        // From the cursor's start position moveToNext lands on the first row; false when the query
        // returned none.
        return query.moveToNext();
    }

    @Override
    protected Uri getUri(Uri input, Cursor query) {
        return resolveUri(input, query);
    }

    protected Uri resolveUri(Uri uri, Cursor query) {
        return uri;
    }

    @Override
    protected void fillExtra(Uri input, AlbumFile albumFile, Cursor query) {
        fillDuration(input, albumFile, query);
    }

    /**
     * Any exception from setDataSource or prepare is swallowed, and release in finally still frees
     * the player.
     */
    protected void fillDuration(Uri input, AlbumFile albumFile, Cursor query) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this.context, input);
            mediaPlayer.prepare();
            albumFile.setDuration((long) mediaPlayer.getDuration());
        } catch (Exception ignored) {
        } finally {
            mediaPlayer.release();
        }
        if (durationFilter != null && durationFilter.filter(albumFile.getDuration())) {
            albumFile.setDisable(true);
        }
    }
}
