/*
 * Holds one shared upload configuration, created eagerly, whose token endpoint and upload
 * directory start with fixed defaults set in the private constructor. Each setter passes its value
 * to the parent config first and then keeps a local copy. The getters return only the local
 * copies, so they win over anything the parent stores.
 */
package com.netease.vopen.core.log.nos.config;

import com.netease.vopen.core.log.nos.api.UploadApi;

public class UploadConfig extends UploadApi.NosUploadConfig {

    private static final UploadConfig instance = new UploadConfig();

    private String tokenUrl = "";

    private String uploadDirectory = "";

    private UploadConfig() {

        tokenUrl = "https://upload.example/open/mob/utilapi/getuploadtoken.do";
        uploadDirectory = "opencourse";
    }

    public static UploadConfig getInstance() {
        return instance;
    }

    @Override
    public void uploadTokenUrl(String tokenUrl) {
        super.uploadTokenUrl(tokenUrl);
        this.tokenUrl = tokenUrl;
    }

    @Override
    public String uploadTokenUrl() {
        return tokenUrl;
    }

    @Override
    public void uploadDir(String uploadDirectory) {
        super.uploadDir(uploadDirectory);
        this.uploadDirectory = uploadDirectory;
    }

    @Override
    public String getUploadDir() {
        return uploadDirectory;
    }
}
