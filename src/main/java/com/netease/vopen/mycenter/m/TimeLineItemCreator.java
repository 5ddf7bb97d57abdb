/*
 * Parcelable factory that rebuilds TimeLineItem objects from a Parcel with the item's Parcel
 * constructor, and sizes arrays.
 */
package com.netease.vopen.mycenter.m;

import android.os.Parcel;
import android.os.Parcelable;

final class TimeLineItemCreator implements Parcelable.Creator<TimeLineItem> {
	@Override
	public TimeLineItem createFromParcel(Parcel source) {
		return new TimeLineItem(source);
	}

	@Override
	public TimeLineItem[] newArray(int size) {
		return new TimeLineItem[size];
	}
}
