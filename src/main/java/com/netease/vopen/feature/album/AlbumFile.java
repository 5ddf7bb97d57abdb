/*
 * Carries one media item between screens as a Parcelable. The parcel constructor reads the fields
 * in exactly the order that writeToParcel writes them, and CREATOR builds instances from a parcel
 * through that constructor. Everything else is plain getters and setters with no checks, so
 * mediaType can hold any int. The three flags each travel as one byte.
 */
package com.netease.vopen.feature.album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture or video of the device's media store: where it is, what it is (mediaType 1 image,
 * 2 video), its size, length and pixel size, and its state in the picker (checked, disabled).
 */
public class AlbumFile implements Parcelable {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * path and pathUri are stored separately; setting one does not update the other.
     */
    private String path;
    private Uri pathUri;
    private Uri thumbPathUri;
    private String bucketName;
    private String mimeType;
    private long addDate;
    private long size;
    private long duration;
    private int width;
    private int height;
    /**
     * A separate pair from width and height above; no setter keeps the two pairs in step.
     */
    private int videoWidth;
    private int videoHeight;
    private int mediaType;
    private boolean gif;
    private boolean disable;
    private boolean checked;

    public AlbumFile() {
    }

    protected AlbumFile(Parcel in) {
        // The read order must match writeToParcel field for field. A field added to one method
        // must be added at the same position in the other, or every later value is read into the
        // wrong field.
        path = in.readString();
        // Uris are read with Uri's class loader; a null Uri written by writeParcelable reads back
        // as null.
        pathUri = in.readParcelable(Uri.class.getClassLoader());
        thumbPathUri = in.readParcelable(Uri.class.getClassLoader());
        bucketName = in.readString();
        mimeType = in.readString();
        addDate = in.readLong();
        size = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        mediaType = in.readInt();
        // Any nonzero byte reads as true, and writeToParcel writes only 0 or 1.
        gif = in.readByte() != 0;
        disable = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout that the parcel constructor reads
        // back.
        dest.writeString(path);
        dest.writeParcelable(pathUri, flags);
        dest.writeParcelable(thumbPathUri, flags);
        dest.writeString(bucketName);
        dest.writeString(mimeType);
        dest.writeLong(addDate);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeInt(mediaType);
        dest.writeByte((byte) (gif ? 1 : 0));
        dest.writeByte((byte) (disable ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            // Returns an array of the requested length whose elements are all null.
            return new AlbumFile[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The file path, as the publish code names it. */
    public String getFilePath() {
        return path;
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public void setPathUri(Uri pathUri) {
        this.pathUri = pathUri;
    }

    public Uri getThumbPathUri() {
        return thumbPathUri;
    }

    public void setThumbPathUri(Uri thumbPathUri) {
        this.thumbPathUri = thumbPathUri;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * No range check: values other than TYPE_IMAGE and TYPE_VIDEO are stored as given.
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
