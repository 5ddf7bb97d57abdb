package com.netease.newad;

/**
 * What one load asks for: category and comma-separated locations, plus the caller's extra info
 * and data; ignoreValid skips the start-time check of the ads.
 */
class AdParam {

    final String category;
    final String location;
    String extraInfo;
    String extraData;
    boolean ignoreValid;

    AdParam(String category, String location) {
        this.category = category;
        this.location = location;
    }
}
