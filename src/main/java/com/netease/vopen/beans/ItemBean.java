package com.netease.vopen.beans;

/**
 * One block of an article: text (content) or, for type 2, a picture (showUrl, drawn at the width
 * to height ratio scale).
 */
public class ItemBean {
    private int type;
    private String content;
    private String showUrl;
    private float scale;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public float getScale() {
        return scale;
    }
}
