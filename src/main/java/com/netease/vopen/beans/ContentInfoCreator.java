/*
 * Parcelable creator for ContentInfo: createFromParcel hands the Parcel to a ContentInfo
 * constructor, and newArray allocates a typed array of the requested size.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentInfoCreator implements Parcelable.Creator<ContentInfo> {
    @Override
    public ContentInfo createFromParcel(Parcel source) {
        return new ContentInfo(source);
    }

    @Override
    public ContentInfo[] newArray(int size) {
        // Every slot of the new array starts as null.
        return new ContentInfo[size];
    }
}
