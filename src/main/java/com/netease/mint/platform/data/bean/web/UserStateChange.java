package com.netease.mint.platform.data.bean.web;

/**
 * A change of the relation to a user: followed or no more.
 */
public class UserStateChange {
    public String userId;
    public boolean follow;
}
