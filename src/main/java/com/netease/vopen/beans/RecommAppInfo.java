package com.netease.vopen.beans;

/**
 * One app of the recommended-apps list (parsed from app.json with Gson).
 */
public class RecommAppInfo {

    private String displayName;
    private String description;
    private String hIconUrl;
    private String schema;
    private String downloadUrl;

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String gethIconUrl() {
        return hIconUrl;
    }

    /** Package name used to check and launch the installed app. */
    public String getSchema() {
        return schema;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
