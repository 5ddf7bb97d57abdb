/*
 * Carries the sending client's serial plus an optional Bundle of parameters. Lock calls put the
 * time to live and the owning service name in the Bundle, while publish passes null.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a pack comes from (the sender's serial) and the parameters that go with it.
 */
public class IPCRoute implements Parcelable {
    private final SKCSerial fromSKCSerial;
    private final Bundle paramExtra;

    public IPCRoute(SKCSerial fromSKCSerial, Bundle paramExtra) {
        this.fromSKCSerial = fromSKCSerial;
        this.paramExtra = paramExtra;
    }

    protected IPCRoute(Parcel in) {
        fromSKCSerial = in.readParcelable(SKCSerial.class.getClassLoader());
        // Uses the class loader of this class to resolve Bundle values. A null Bundle written by
        // writeBundle reads back as null.
        paramExtra = in.readBundle(getClass().getClassLoader());
    }

    public SKCSerial getFromSKCSerial() {
        return fromSKCSerial;
    }

    public Bundle getParamExtra() {
        return paramExtra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serial first, then Bundle, matching the read order in the Parcel constructor.
        dest.writeParcelable(fromSKCSerial, flags);
        dest.writeBundle(paramExtra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPCRoute> CREATOR = new Creator<IPCRoute>() {
        @Override
        public IPCRoute createFromParcel(Parcel in) {
            return new IPCRoute(in);
        }

        @Override
        public IPCRoute[] newArray(int size) {
            return new IPCRoute[size];
        }
    };
}
