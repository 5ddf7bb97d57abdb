/*
 * Parcelable.Creator behind HeaderBean.CREATOR; it can call HeaderBean's protected Parcel
 * constructor because both classes share a package.
 */
package com.netease.vopen.subscribe.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HeaderBeanCreator implements Parcelable.Creator<HeaderBean>{
	@Override
	public HeaderBean createFromParcel(Parcel source) {
		return new HeaderBean(source);
	}

	@Override
	public HeaderBean[] newArray(int size) {
		return new HeaderBean[size];
	}
}
