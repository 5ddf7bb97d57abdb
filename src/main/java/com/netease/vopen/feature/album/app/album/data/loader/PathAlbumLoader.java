/*
 * Loads an AlbumFile for a file path by querying the media store for a row with that exact path,
 * picking the video or image table with DurationFormatter.isVideo. The row's _id is appended to
 * the same table's Uri to form the file's content Uri. For videos the duration comes from
 * preparing a MediaPlayer on the path, falling back to the row's duration column if that throws,
 * and then the duration filter may disable the file.
 */
package com.netease.vopen.feature.album.app.album.data.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.ValueFilter;
import com.netease.vopen.feature.album.util.DurationFormatter;

public class PathAlbumLoader extends BaseAlbumLoader<String> {
    public PathAlbumLoader(Context context, ValueFilter<Long> sizeFilter, ValueFilter<String> mimeFilter, ValueFilter<Long> durationFilter) {
        super(context, sizeFilter, mimeFilter, durationFilter);
    }

    @Override
    protected Cursor openCursor(String input) {
        return queryByPath(input);
    }

    /**
     * Rows whose _data column equals the path are queried, ordered newest first by
     * date_added; load reads the first row.
     */
    protected Cursor queryByPath(String path) {
        return this.context.getContentResolver().query(DurationFormatter.isVideo(path) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{path}, "date_added desc");
    }

    @Override
    protected boolean hasRows(Cursor query) {
        // moveToFirst lands on the newest matching row and returns false when the path has no row.
        return query.moveToFirst();
    }

    @Override
    protected Uri getUri(String input, Cursor query) {
        return getUriByPath(input, query);
    }

    protected Uri getUriByPath(String path, Cursor query) {
        // Must use the same isVideo test as queryByPath, or the _id would be appended to the wrong
        // collection Uri.
        return ContentUris.withAppendedId(DurationFormatter.isVideo(path) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query.getLong(query.getColumnIndex("_id")));
    }

    @Override
    protected void fillExtra(String input, AlbumFile albumFile, Cursor query) {
        fillDuration(input, albumFile, query);
    }

    protected void fillDuration(String input, AlbumFile albumFile, Cursor query) {
        // A new player per call; release in finally frees it whether prepare succeeds or throws.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(input);
            mediaPlayer.prepare();
            // MediaPlayer reports the duration in milliseconds.
            albumFile.setDuration((long) mediaPlayer.getDuration());
        } catch (Exception ignored) {
            // Fall back to the duration stored in the media store
            if (query.getColumnIndex("duration") != -1) {
                albumFile.setDuration(query.getLong(query.getColumnIndex("duration")));
            }
        } finally {
            mediaPlayer.release();
        }
        // Runs after either duration source; if both failed, the AlbumFile's current duration
        // value is what gets filtered.
        if (durationFilter != null && durationFilter.filter(albumFile.getDuration())) {
            albumFile.setDisable(true);
        }
    }
}
