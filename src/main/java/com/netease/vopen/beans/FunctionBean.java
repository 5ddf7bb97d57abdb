package com.netease.vopen.beans;

/**
 * Fills FunctionAreaBean from plain public fields, mapping name to the title and imgUrl to the
 * image.
 */
public class FunctionBean extends FunctionAreaBean {
    public String link;
    public String imgUrl;
    @FunctionType
    public int type;
    public String name;
    public int ext;
    public String extImg;
    @Deprecated
    public int top;

    @Override
    public @FunctionType int getType() {
        return type;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public String getImageUrl() {
        return imgUrl;
    }

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * Only ext equal to 1 marks the entry hot; 0, 2 or any other value gives false.
     */
    @Override
    public boolean isHot() {
        return ext == 1;
    }

    @Override
    public String getHotImage() {
        return extImg;
    }
}
