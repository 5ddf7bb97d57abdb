/*
 * Builds an AlbumFile from the current row of a media cursor through four hooks that subclasses
 * override: openCursor supplies the cursor, hasRows positions it, getUri picks the content Uri and
 * fillExtra adds video-only data. The base hooks return null or false or do nothing, so an
 * unsubclassed loader always returns a blank AlbumFile. Size and mime filters mark the file
 * disabled rather than dropping it, and the cursor is closed whether reading succeeds or throws.
 */
package com.netease.vopen.feature.album.app.album.data.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.ValueFilter;
import com.netease.vopen.feature.album.util.DurationFormatter;

public class BaseAlbumLoader<T> implements AlbumLoader<T> {
    protected Context context;
    protected ValueFilter<Long> sizeFilter;
    private ValueFilter<String> mimeFilter;
    protected ValueFilter<Long> durationFilter;

    /**
     * The base returns null, which makes load skip straight to returning an empty AlbumFile.
     */
    protected Cursor openCursor(T input) {
        return null;
    }

    public BaseAlbumLoader(Context context, ValueFilter<Long> sizeFilter, ValueFilter<String> mimeFilter, ValueFilter<Long> durationFilter) {
        this.context = context;
        this.sizeFilter = sizeFilter;
        this.mimeFilter = mimeFilter;
        this.durationFilter = durationFilter;
    }

    @Override
    public AlbumFile load(T input) {
        // Created before the query so callers get a blank AlbumFile instead of null when no row
        // matches.
        AlbumFile albumFile = new AlbumFile();
        Cursor query = openCursor(input);
        try {
        // hasRows must also move the cursor onto the row to read, since every getter below reads
        // the current row.
        if (query != null && hasRows(query)) {
            // 1 = image, 2 = video
            int mediaType = 0;
            String mimeType = query.getString(query.getColumnIndex("mime_type"));
            if (!TextUtils.isEmpty(mimeType)) {
                // A type containing both words ends as image because that check runs second; a
                // null or empty type leaves 0.
                if (mimeType.contains("video")) {
                    mediaType = 2;
                }
                if (mimeType.contains("image")) {
                    mediaType = 1;
                }
            }
            String bucketName = query.getString(query.getColumnIndex("bucket_display_name"));
            String path = query.getString(query.getColumnIndex("_data"));
            long addDate = query.getLong(query.getColumnIndex("date_added"));
            long size = query.getLong(query.getColumnIndex("_size"));
            Uri uri = getUri(input, query);
            albumFile.setMediaType(mediaType);
            albumFile.setPathUri(uri);
            albumFile.setBucketName(bucketName);
            albumFile.setMimeType(mimeType);
            albumFile.setAddDate(addDate);
            albumFile.setSize(size);
            // The null check is needed because only the mediaType checks above were guarded; for
            // example "image/gif" gives true.
            albumFile.setGif(mimeType != null && mimeType.contains("gif"));
            albumFile.setPath(path);
            // Each filter returning true disables the file; neither check clears the flag, so one
            // match is enough.
            if (sizeFilter != null && sizeFilter.filter(size)) {
                albumFile.setDisable(true);
            }
            if (mimeFilter != null && mimeFilter.filter(mimeType)) {
                albumFile.setDisable(true);
            }
            // Only videos reach fillExtra, where subclasses read and filter the duration; width,
            // height and path go to DurationFormatter for both kinds.
            if (mediaType == 2) {
                fillExtra(input, albumFile, query);
                DurationFormatter.fillVideoSize(albumFile, query.getInt(query.getColumnIndex("width")), query.getInt(query.getColumnIndex("height")), path);
            } else {
                DurationFormatter.fillImageSize(albumFile, query.getInt(query.getColumnIndex("width")), query.getInt(query.getColumnIndex("height")), path);
            }
        }
        } finally {
            // Closing in finally covers the no-row case and any exception thrown by the column
            // getters.
            if (query != null) {
                query.close();
            }
        }
        return albumFile;
    }

    /**
     * The base reports no row, so load reads nothing unless a subclass overrides this.
     */
    protected boolean hasRows(Cursor query) {
        return false;
    }

    /**
     * The base returns null, so subclasses decide which Uri the file carries.
     */
    protected Uri getUri(T input, Cursor query) {
        return null;
    }

    /**
     * Extra video data hook; the base adds nothing.
     */
    protected void fillExtra(T input, AlbumFile albumFile, Cursor query) {
    }
}
