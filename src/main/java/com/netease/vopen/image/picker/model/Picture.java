/*
 * Wraps a media-store image id as a Parcelable and turns it into a content URI; an id of -1 marks
 * the placeholder entry rather than a real picture.
 */
package com.netease.vopen.image.picker.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class Picture implements Parcelable {
    private final long mediaId;

    Picture(long mediaId) {
        this.mediaId = mediaId;
    }

    Picture(Parcel source) {
        mediaId = source.readLong();
    }

    /**
     * Only the _ID column is read, so any images query that includes it works.
     */
    public static Picture fromCursor(Cursor cursor) {
        return new Picture(
                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
    }

    /**
     * Appends the id to the external images content URI, e.g. id 42 gives that base URI followed
     * by /42; a placeholder gives a URI ending in /-1.
     */
    public Uri getUri() {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(contentUri, mediaId);
    }

    /**
     * The media ID will be -1 if the data is the placeholder item.
     */
    public boolean isPlaceholder() {
        return mediaId == -1;
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {

        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
