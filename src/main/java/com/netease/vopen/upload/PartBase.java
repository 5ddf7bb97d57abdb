package com.netease.vopen.upload;

/**
 * One form field of a multipart upload body.
 */
public abstract class PartBase {
    private final String name;

    protected PartBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds this field to the OkHttp multipart body being built.
     */
    public abstract void addTo(okhttp3.MultipartBody.Builder builder);
}
