/*
 * Holds an ad source code and three ad id strings and moves them across Android Parcels. The
 * Parcel constructor and writeToParcel must keep the same order of one int followed by three
 * strings, or values land in the wrong fields.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告对象
 *
 */
public class AdvBean implements Parcelable {

    public int advSource;
    public String advPreId;
    public String advMidId;
    public String advPosId;

    public AdvBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: advSource, then advPreId, advMidId and
     * advPosId. A new field must be added at the same position in both methods.
     */
    protected AdvBean(Parcel in) {
        advSource = in.readInt();
        advPreId = in.readString();
        advMidId = in.readString();
        advPosId = in.readString();
    }

    public static final Creator<AdvBean> CREATOR = new Creator<AdvBean>() {
        @Override
        public AdvBean createFromParcel(Parcel in) {
            return new AdvBean(in);
        }

        @Override
        public AdvBean[] newArray(int size) {
            return new AdvBean[size];
        }
    };

    public void setAdvSource(int advSource) {
        this.advSource = advSource;
    }

    public void setAdvPreId(String advPreId) {
        this.advPreId = advPreId;
    }

    public void setAdvMidId(String advMidId) {
        this.advMidId = advMidId;
    }

    public void setAdvPosId(String advPosId) {
        this.advPosId = advPosId;
    }

    public int getAdvSource() {
        return advSource;
    }

    public String getAdvPreId() {
        return advPreId;
    }

    public String getAdvMidId() {
        return advMidId;
    }

    public String getAdvPosId() {
        return advPosId;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(advSource);
        dest.writeString(advPreId);
        dest.writeString(advMidId);
        dest.writeString(advPosId);
    }
}
