package com.netease.vopen.beans;

import java.io.Serializable;

/**
 * One user of a follow / fans list as the server sends it. relation is the follow state the
 * list screens show and change; userType 1 and 2 mark the accounts shown with a badge.
 */
public class FriendsBean implements Serializable {

    public String userId;
    public String userName;
    public String photo;
    public int gender;
    public String signature;
    public int relation;
    public int userType;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getGender() {
        return gender;
    }

    public String getSignature() {
        return signature;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
