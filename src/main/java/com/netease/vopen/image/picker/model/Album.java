/*
 * Describes one media-store image folder and carries it between components as a Parcelable.
 * fromCursor builds an instance from a row of an images query. The Parcel constructor and
 * writeToParcel move the four fields in one fixed order. getDisplayName replaces the folder names
 * that need localized text with string resources.
 */
package com.netease.vopen.image.picker.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.netease.vopen.R;

public class Album implements Parcelable {
    /** "全部" 文件夹的ID */
    public static final String ALL_ID = String.valueOf(-1);

    private final String bucketId;
    private final long id;
    private final String displayName;
    private final int count;

    public Album(String bucketId, long id, String displayName, int count) {
        this.bucketId = bucketId;
        this.id = id;
        this.displayName = displayName;
        this.count = count;
    }

    /**
     * Must read in exactly the order writeToParcel writes: string, long, string, int.
     */
    Album(Parcel source) {
        bucketId = source.readString();
        id = source.readLong();
        displayName = source.readString();
        count = source.readInt();
    }

    /**
     * Reads the bucket id, image id and bucket name by column name but the count by position, so
     * the query's projection must put the count in the fourth column (index 3); the long is
     * narrowed to int.
     */
    public static Album fromCursor(Cursor cursor) {
        return new Album(
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                (int) cursor.getLong(3)
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeInt(count);
    }

    public String getBucketId() {
        return bucketId;
    }

    /**
     * 显示用的文件夹名。“全部”、“相机”这样的特殊文件夹名无法直接取得，
     * 本函数针对这样的文件夹进行处理。
     * 
     * @param context Context
     * @return 显示用文件夹名
     */
    public String getDisplayName(Context context) {
        // The all-images check runs first, so a bucket with id "-1" is shown as "all" even if its
        // name is Camera. Names are matched case-sensitively, e.g. "download" falls through
        // unchanged.
        if (isAll()) {
            return context.getString(R.string.l_album_name_all);
        } else if (isCamera()) {
            return context.getString(R.string.l_album_name_camera);
        } else if ("Download".equals(displayName)) {
            return context.getString(R.string.l_album_name_download);
        } else if ("Screenshots".equals(displayName)) {
            return context.getString(R.string.l_album_name_screen_shot);
        } else {
            return displayName;
        }
    }

    public boolean isAll() {
        return ALL_ID.equals(bucketId);
    }

    public boolean isCamera() {
        return "Camera".equals(displayName);
    }

    public int getCount() {
        return count;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {

        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
