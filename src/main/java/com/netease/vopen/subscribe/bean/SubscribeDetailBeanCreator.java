/*
 * Parcelable.Creator behind SubscribeDetailBean.CREATOR; it builds each bean through the protected
 * Parcel constructor and allocates typed arrays for Android's parcel framework.
 */
package com.netease.vopen.subscribe.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SubscribeDetailBeanCreator implements Parcelable.Creator<SubscribeDetailBean>{
    @Override
    public SubscribeDetailBean createFromParcel(Parcel source) {
        return new SubscribeDetailBean(source);
    }

    @Override
    public SubscribeDetailBean[] newArray(int size) {
        return new SubscribeDetailBean[size];
    }
}
