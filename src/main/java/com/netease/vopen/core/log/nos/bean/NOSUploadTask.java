/*
 * Holds one upload batch in setters that each return this, so a task is filled in one chained
 * call. Nothing is checked or required: any field never set stays null, 0 or false, and readers
 * get exactly what was last set.
 */
package com.netease.vopen.core.log.nos.bean;

import com.netease.vopen.core.log.nos.listener.UploadListener;

import java.util.List;

/**
 * A batch of files to upload under one task id, with their content type and the listener that
 * hears of the whole batch.
 */
public class NOSUploadTask {
    private String id;
    private List<String> pathList;
    private String contentType;
    private int objectType;
    private boolean originalFile;
    private UploadListener onUploadListener;

    public String getId() {
        return id;
    }

    public NOSUploadTask setId(String id) {
        this.id = id;
        return this;
    }

    public List<String> getPathList() {
        return pathList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPathList.
     */
    public NOSUploadTask setPathList(List<String> pathList) {
        this.pathList = pathList;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public NOSUploadTask setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public int getObjectType() {
        return objectType;
    }

    public NOSUploadTask setObjectType(int objectType) {
        this.objectType = objectType;
        return this;
    }

    public boolean isOriginalFile() {
        return originalFile;
    }

    /**
     * The setter is named setIsOriginalFile, while the getter is isOriginalFile.
     */
    public NOSUploadTask setIsOriginalFile(boolean originalFile) {
        this.originalFile = originalFile;
        return this;
    }

    public UploadListener getOnUploadListener() {
        return onUploadListener;
    }

    public NOSUploadTask setOnUploadListener(UploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
        return this;
    }
}
