package com.netease.newad.view;

import java.io.Serializable;

/**
 * Where a click on an ad view happened: the view's size and the press and release points, in
 * pixels relative to the view.
 */
public class ClickViewInfo implements Serializable {

    private static final long serialVersionUID = 3541017960185620245L;

    private int width;
    private int height;
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDownX() {
        return downX;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public int getDownY() {
        return downY;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public int getUpX() {
        return upX;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public int getUpY() {
        return upY;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }
}
