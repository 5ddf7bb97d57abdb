package com.netease.mint.platform.data.bean.liveroombean;

import java.io.Serializable;

/**
 * An activity shown in the live room's activity list: its picture and the page it opens.
 */
public class ActivityBean implements Serializable {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
