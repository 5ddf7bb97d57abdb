package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * One place of a live room's contribution rank: the user who holds it.
 */
public class Rank implements Serializable {
    private User user;

    public User getUser() {
        return user;
    }
}
