package com.netease.vopen.feature.medal.beans;

import java.io.Serializable;

/**
 * One medal as the medal list, the start config (startMedal) and the medal screens read it.
 * status 1 = got; type 15/16/17 = the start medals; imageGot / imageNotget = icon when got / not got.
 */
public class MedalBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private int status;
    private String name;
    private String description;
    private String imageGot;
    private String imageNotget;
    private int rank;
    private long time;
    private String userId;
    private String userName;
    private int number;
    private double userNumber;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageGot() {
        return imageGot;
    }

    public String getImageNotget() {
        return imageNotget;
    }

    public int getRank() {
        return rank;
    }

    public long getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getNumber() {
        return number;
    }

    public double getUserNumber() {
        return userNumber;
    }
}
