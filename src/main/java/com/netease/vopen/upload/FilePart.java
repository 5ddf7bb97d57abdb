package com.netease.vopen.upload;

import java.io.File;
import java.io.FileNotFoundException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A file sent as form field name, under fileName, with its content type (and charset if given).
 */
public class FilePart extends PartBase {
    private final String fileName;
    private final File file;
    private final String contentType;

    /**
     * Throws when file is null or no readable file, so no part is made for it.
     */
    public FilePart(String name, String fileName, File file, String contentType, String charset) throws FileNotFoundException {
        super(name);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        this.fileName = fileName;
        this.file = file;
        this.contentType = charset == null ? contentType : contentType + "; charset=" + charset;
    }

    @Override
    public void addTo(okhttp3.MultipartBody.Builder builder) {
        builder.addFormDataPart(getName(), fileName, RequestBody.create(MediaType.parse(contentType), file));
    }
}
