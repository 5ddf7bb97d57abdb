/*
 * Holds one subscription category, with its id, name, image and checked state, and can be passed
 * on as either Serializable or Parcelable. The Parcel constructor reads the four fields back in
 * the order writeToParcel writes them.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SubscribeClassify implements Serializable, Parcelable {
    public int id;
    public String name;
    public String imageUrl;
    public boolean isChecked;

    public SubscribeClassify() {
    }

    protected SubscribeClassify(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.imageUrl = in.readString();
        // The checked flag travels as one byte, either 1 or 0, and any nonzero byte reads back as
        // true.
        this.isChecked = in.readByte() != 0;
    }

    /** Writes what the Parcel constructor reads back, in its order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Creator is what the Android runtime uses to rebuild instances, and it goes through the
     * protected Parcel constructor.
     */
    public static final Creator<SubscribeClassify> CREATOR = new Creator<SubscribeClassify>() {
        @Override
        public SubscribeClassify createFromParcel(Parcel source) {
            return new SubscribeClassify(source);
        }

        @Override
        public SubscribeClassify[] newArray(int size) {
            return new SubscribeClassify[size];
        }
    };
}
