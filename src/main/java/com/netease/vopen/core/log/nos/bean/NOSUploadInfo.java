package com.netease.vopen.core.log.nos.bean;

import java.io.Serializable;

/**
 * One file of an upload: its local path and content type, the token, bucket and object name the
 * token exchange gave, the address it can be read at afterwards and the store's resume context.
 */
public class NOSUploadInfo implements Serializable {
    private String filePath;
    private String fileType;
    private int objectType;
    private String uploadToken;
    private String bucketName;
    private String uploadName;
    private String accessUrl;
    private String uploadContext;
    private int imageWidth;
    private int imageHeight;

    public NOSUploadInfo(String filePath, String fileType, int objectType) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.objectType = objectType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public int getObjectType() {
        return objectType;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getUploadContext() {
        return uploadContext;
    }

    public void setUploadContext(String uploadContext) {
        this.uploadContext = uploadContext;
    }

    /** Width of an uploaded image as the upload answer gives it; 0 when unknown. */
    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public String toString() {
        return "NOSUploadInfo{filePath=" + filePath + ", fileType=" + fileType + ", objectType=" + objectType
                + ", bucketName=" + bucketName + ", uploadName=" + uploadName + ", accessUrl=" + accessUrl + "}";
    }
}
