/*
 * Identifies one keeper by package name, app id and pid, and flattens as two strings followed by
 * an int. Equality and hashing use all three fields, so two processes of one app are distinct
 * serials that still share a scope id. IPCRouterImpl relies on this equality to skip the sender of
 * a pack.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.android.extension.util.ObjectUtils;

/**
 * Who a service keeper is: its package, its app id and its process. Keepers of one package and app id share a
 * scope across processes.
 */
public class SKCSerial implements Parcelable {
    private final String packageName;
    private final String appId;
    private final int pid;

    public SKCSerial(String packageName, String appId, int pid) {
        this.packageName = packageName;
        this.appId = appId;
        this.pid = pid;
    }

    /**
     * The read order must match writeToParcel: package name, app id, then pid.
     */
    protected SKCSerial(Parcel in) {
        packageName = in.readString();
        appId = in.readString();
        pid = in.readInt();
    }

    public String getScopeUniqueId() {
        // The pid is left out, so every process of one app shares the id. Example: package p and
        // app id a give p:a, and a null field appears as the text null.
        return packageName + ":" + appId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SKCSerial)) return false;
        SKCSerial that = (SKCSerial) o;
        // All three fields must match, so the same app in two processes gives two unequal serials.
        return pid == that.pid && ObjectUtils.equal(packageName, that.packageName) && ObjectUtils.equal(appId, that.appId);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent for
        // hash-based sets.
        return ObjectUtils.hash(packageName, appId, pid);
    }

    @Override
    public String toString() {
        return "SKCSerial{" + packageName + ", " + appId + ", pid " + pid + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appId);
        dest.writeInt(pid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SKCSerial> CREATOR = new Creator<SKCSerial>() {
        @Override
        public SKCSerial createFromParcel(Parcel in) {
            return new SKCSerial(in);
        }

        @Override
        public SKCSerial[] newArray(int size) {
            return new SKCSerial[size];
        }
    };
}
