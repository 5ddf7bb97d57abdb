package com.netease.vopen.beans;

import android.os.Parcel;

import java.io.Serializable;

public class SubscribeClassify implements Serializable {
    public int id;
    public String name;
    public String imageUrl;
    public boolean isChecked;

    public SubscribeClassify() {
    }

    /**
     * Reads id, name and imageUrl, then a byte where any nonzero value means checked.
     */
    protected SubscribeClassify(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.isChecked = in.readByte() != 0;
    }
}
