/*
 * Pairs an IPCRoute with arbitrary Parcelable content and flattens both with writeParcelable,
 * route first and content second.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message between service keepers of different processes: its route and its content.
 */
public class IPCPack implements Parcelable {
    private final IPCRoute ipcRoute;
    private final Parcelable content;

    public IPCPack(IPCRoute ipcRoute, Parcelable content) {
        this.ipcRoute = ipcRoute;
        this.content = content;
    }

    protected IPCPack(Parcel in) {
        ipcRoute = in.readParcelable(IPCRoute.class.getClassLoader());
        // The content's class is not known here, so it is resolved through the class loader of
        // IPCPack; the content type must be loadable by that loader in the receiving process.
        content = in.readParcelable(getClass().getClassLoader());
    }

    public IPCRoute getIpcRoute() {
        return ipcRoute;
    }

    public Parcelable getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, which reads the route before the content.
        dest.writeParcelable(ipcRoute, flags);
        dest.writeParcelable(content, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPCPack> CREATOR = new Creator<IPCPack>() {
        @Override
        public IPCPack createFromParcel(Parcel in) {
            return new IPCPack(in);
        }

        @Override
        public IPCPack[] newArray(int size) {
            return new IPCPack[size];
        }
    };
}
