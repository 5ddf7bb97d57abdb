/*
 * Pairs a client's SKCSerial with its binder so both cross processes in one parcel; the receiver
 * rebuilds the wrapper through CREATOR. Identity comes from the serial alone. In hash-based sets,
 * two wrappers with the same serial but different binders count as one entry.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.android.extension.util.ObjectUtils;

/**
 * A client's binder, sent to the IPC server so that routed packs reach the client. One per client serial.
 */
public class ClientBinderWrapper implements Parcelable {
    private final SKCSerial skcSerial;
    private final IBinder binder;

    public ClientBinderWrapper(SKCSerial skcSerial, IBinder binder) {
        this.skcSerial = skcSerial;
        this.binder = binder;
    }

    /**
     * The read order must match writeToParcel: serial first, then the strong binder.
     */
    protected ClientBinderWrapper(Parcel in) {
        skcSerial = in.readParcelable(SKCSerial.class.getClassLoader());
        binder = in.readStrongBinder();
    }

    public IBinder getBinder() {
        return binder;
    }

    public SKCSerial getSkcSerial() {
        return skcSerial;
    }

    @Override
    public boolean equals(Object o) {
        // Only the serials are compared; the binder plays no part in equality.
        return o instanceof ClientBinderWrapper && ObjectUtils.equal(skcSerial, ((ClientBinderWrapper) o).skcSerial);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the serial only, with 0 for a null serial.
        return skcSerial == null ? 0 : skcSerial.hashCode();
    }

    @Override
    public String toString() {
        return "ClientBinderWrapper{" + skcSerial + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(skcSerial, flags);
        // writeStrongBinder sends a reference to the live binder, so the receiving process gets a
        // proxy it can call back through.
        dest.writeStrongBinder(binder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientBinderWrapper> CREATOR = new Creator<ClientBinderWrapper>() {
        @Override
        public ClientBinderWrapper createFromParcel(Parcel in) {
            return new ClientBinderWrapper(in);
        }

        @Override
        public ClientBinderWrapper[] newArray(int size) {
            return new ClientBinderWrapper[size];
        }
    };
}
