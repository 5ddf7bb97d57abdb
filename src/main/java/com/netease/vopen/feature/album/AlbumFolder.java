package com.netease.vopen.feature.album;

import android.net.Uri;

import java.util.ArrayList;

/**
 * A folder (bucket) of the media store: name, relative path, cover, how many files it holds and
 * the files loaded so far.
 */
public class AlbumFolder {

    private String name;
    private String relativePath;
    private Uri coverUri;
    private int count;
    private boolean checked;
    private final ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    /** The relative path, as the scanner names it when copying a folder. */
    public String getFolderPath() {
        return relativePath;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public void addAlbumFile(AlbumFile albumFile) {
        albumFiles.add(albumFile);
    }
}
