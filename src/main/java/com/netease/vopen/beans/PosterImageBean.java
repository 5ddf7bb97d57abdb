package com.netease.vopen.beans;

/**
 * One poster background of /mob/posterImages.do; value is the image url.
 */
public class PosterImageBean {

    private String value;

    public String getValue() {
        return value;
    }
}
