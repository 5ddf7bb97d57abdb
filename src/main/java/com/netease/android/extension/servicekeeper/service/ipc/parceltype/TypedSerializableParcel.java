/*
 * Carries any Serializable through a Parcel using Java serialization. writeSerializable writes the
 * object's serialized form, and readSerializable builds a new object on read, which the
 * constructor casts to T for getData. CREATOR lets Android rebuild instances from the stream.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Parcelable的Serializable类型包装TypedSerializableParcel
 */
public class TypedSerializableParcel<T extends Serializable> implements Parcelable {
    /**
     * After a round trip this is a deserialized copy, not the sender's instance; null is written
     * and read back as null.
     */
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
        dest.writeSerializable(data);
    }

    public static final Creator<TypedSerializableParcel> CREATOR = new Creator<TypedSerializableParcel>() {
        @Override
        public TypedSerializableParcel createFromParcel(Parcel in) {
            return newParcel(in);
        }

        @Override
        public TypedSerializableParcel[] newArray(int size) {
            return newParcelArray(size);
        }

        public TypedSerializableParcel newParcel(Parcel in) {
            return new TypedSerializableParcel(in);
        }

        public TypedSerializableParcel[] newParcelArray(int size) {
            return new TypedSerializableParcel[size];
        }
    };

    protected TypedSerializableParcel(Parcel in) {
        // The generic cast is not checked at runtime, so a wrong T only surfaces where the result
        // of getData is used.
        data = (T) in.readSerializable();
    }
}
