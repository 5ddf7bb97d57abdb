/*
 * Parcelable record of one picked image or video: its type, media and cover URIs, file path, size,
 * duration and the album entry it came from, plus a selection flag and a sort number. Equality
 * depends only on id, type and URI, which lets lists find and remove a bean by value.
 * writeToParcel and the Parcel constructor move seventeen fields in one fixed order, and CREATOR
 * rebuilds beans from that stream.
 */
package com.netease.vopen.publish.media.bean;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.feature.album.AlbumFile;

import java.util.Objects;

public class MediaInfoBean implements Parcelable {

    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_VIDEO = "video";

    private boolean isSelected;
    /**
     * Position in the publish list. The grid presenter numbers it from 1 before opening the album
     * and sets it to 0 when the item is deleted.
     */
    private int sort;

    private String mediaType;
    private Uri mediaUri;
    private String filePath;
    private Uri coverUri;
    /**
     * Stored exactly as given; the setter's parameter names it in milliseconds.
     */
    private long mediaDuration;
    private int mediaWidth, mediaHeight;

    /**
     * The album entry the bean was built from. The presenter's edit flow reads its file path, so a
     * bean that can be edited must carry one.
     */
    private AlbumFile albumFile;

    @Deprecated
    private long mediaId;
    @Deprecated
    private long mediaDate, mediaSize;
    @Deprecated
    private int isPrivate;
    @Deprecated
    private int orientation;

    @Deprecated
    private Bitmap coverBitmap;

    @Deprecated
    private String fileName;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri;
    }

    public long getMediaDate() {
        return mediaDate;
    }

    public void setMediaDate(long mediaDate) {
        this.mediaDate = mediaDate;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMediaWidth(int mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public void setMediaHeight(int mediaHeight) {
        this.mediaHeight = mediaHeight;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long durationMs) {
        this.mediaDuration = durationMs;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public AlbumFile getAlbumFile() {
        return albumFile;
    }

    public void setAlbumFile(AlbumFile albumFile) {
        this.albumFile = albumFile;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    @Override
    public int hashCode() {
        // Equal beans either share a URI or both have a null URI and the same type. Hashing the
        // URI first and the type second therefore keeps hashCode consistent with equals, and a
        // bean with neither hashes to 0.
        if (mediaUri != null)
            return mediaUri.hashCode();
        else if (mediaType != null)
            return mediaType.hashCode();
        else
            return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof MediaInfoBean) {
            MediaInfoBean other = (MediaInfoBean) obj;
            // Two beans match when id, type and URI all agree; selection, sort and file path are
            // ignored. TextUtils.equals treats two null types as equal.
            return mediaId == other.getMediaId() && TextUtils.equals(mediaType, other.getMediaType())
                    && equalsCompat(mediaUri, other.getMediaUri());
        } else
            return super.equals(obj);
    }

    private boolean equalsCompat(Object a, Object b) {
        // Objects.equals exists from API 19. The other branch does the same null-safe comparison
        // by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return Objects.equals(a, b);
        else
            return (a == b) || (a != null && a.equals(b));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a single byte, 1 or 0, and the constructor reads any nonzero
        // byte back as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeString(this.mediaType);
        // Each write here has a matching read at the same position in the Parcel constructor.
        // Adding or reordering a field means changing both; otherwise every later field is read
        // from the wrong bytes.
        dest.writeParcelable(this.mediaUri, flags);
        dest.writeString(this.filePath);
        dest.writeParcelable(this.coverUri, flags);
        dest.writeLong(this.mediaDuration);
        dest.writeInt(this.mediaWidth);
        dest.writeInt(this.mediaHeight);
        dest.writeParcelable(this.albumFile, flags);
        dest.writeLong(this.mediaId);
        dest.writeLong(this.mediaDate);
        dest.writeLong(this.mediaSize);
        dest.writeInt(this.isPrivate);
        dest.writeInt(this.orientation);
        dest.writeParcelable(this.coverBitmap, flags);
        dest.writeString(this.fileName);
    }

    public MediaInfoBean() {
    }

    protected MediaInfoBean(Parcel in) {
        this.isSelected = in.readByte() != 0;
        this.sort = in.readInt();
        this.mediaType = in.readString();
        // Each nested Parcelable is read with its own type's class loader.
        this.mediaUri = in.readParcelable(Uri.class.getClassLoader());
        this.filePath = in.readString();
        this.coverUri = in.readParcelable(Uri.class.getClassLoader());
        this.mediaDuration = in.readLong();
        this.mediaWidth = in.readInt();
        this.mediaHeight = in.readInt();
        this.albumFile = in.readParcelable(AlbumFile.class.getClassLoader());
        this.mediaId = in.readLong();
        this.mediaDate = in.readLong();
        this.mediaSize = in.readLong();
        this.isPrivate = in.readInt();
        this.orientation = in.readInt();
        this.coverBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.fileName = in.readString();
    }

    /**
     * The Parcel framework looks up this static CREATOR to rebuild single beans and arrays of
     * them.
     */
    public static final Creator<MediaInfoBean> CREATOR = new Creator<MediaInfoBean>() {
        @Override
        public MediaInfoBean createFromParcel(Parcel source) {
            return new MediaInfoBean(source);
        }

        @Override
        public MediaInfoBean[] newArray(int size) {
            return new MediaInfoBean[size];
        }
    };
}
