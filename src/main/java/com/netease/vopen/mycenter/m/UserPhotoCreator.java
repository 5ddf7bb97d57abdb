/*
 * Parcelable factory for the nested TimeLineItem.UserPhoto type: it unparcels through the
 * UserPhoto Parcel constructor and allocates arrays of it.
 */
package com.netease.vopen.mycenter.m;

import android.os.Parcel;
import android.os.Parcelable;

final class UserPhotoCreator implements Parcelable.Creator<TimeLineItem.UserPhoto> {
	@Override
	public TimeLineItem.UserPhoto createFromParcel(Parcel source) {
		return new TimeLineItem.UserPhoto(source);
	}

	@Override
	public TimeLineItem.UserPhoto[] newArray(int size) {
		return new TimeLineItem.UserPhoto[size];
	}
}
