/*
 * Passes an IBinder through a Parcel as a strong binder reference, so the receiving side gets a
 * handle to the same binder object rather than a copy of its data. writeToParcel writes the
 * reference, and the Parcel constructor reads it back and casts it to T for getData.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable的IBinder类型包装TypedBinderParcel
 */
public class TypedBinderParcel<T extends IBinder> implements Parcelable {
    private T data;

    public T getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null data is written as a null binder and read back as null.
        dest.writeStrongBinder(data);
    }

    public static final Creator<TypedBinderParcel> CREATOR = new Creator<TypedBinderParcel>() {
        @Override
        public TypedBinderParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public TypedBinderParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public TypedBinderParcel newParcel(Parcel in) {
            return new TypedBinderParcel(in);
        }

        public TypedBinderParcel[] newParcelArray(int size) {
            return new TypedBinderParcel[size];
        }
    };

    protected TypedBinderParcel(Parcel in) {
        // The generic cast is not checked at runtime here; callers of getData rely on T matching
        // what the sender wrote.
        data = (T) in.readStrongBinder();
    }
}
