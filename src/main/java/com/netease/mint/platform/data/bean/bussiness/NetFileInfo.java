package com.netease.mint.platform.data.bean.bussiness;

import java.io.Serializable;

/**
 * The server's answer to an uploaded picture: its public address, or for a private picture (an ID card) its
 * key and the address it can be read at.
 */
public class NetFileInfo implements Serializable {
    private String image;
    private String imagePrivate;
    private String imagePrivateUrl;

    public String getImage() {
        return image;
    }

    public String getImagePrivate() {
        return imagePrivate;
    }

    public String getImagePrivateUrl() {
        return imagePrivateUrl;
    }
}
