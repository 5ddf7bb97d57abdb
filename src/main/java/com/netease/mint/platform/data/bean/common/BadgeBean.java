package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * A badge a user wears: its image.
 */
public class BadgeBean implements Serializable {
    private String img;

    public String getImg() {
        return img;
    }
}
