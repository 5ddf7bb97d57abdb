package com.netease.mint.platform.data.bean.web;

/**
 * The soft keyboard's height the page is told of (negative when it closes).
 */
public class KeyboardH {
    private int height;

    public void setHeight(int height) {
        this.height = height;
    }
}
