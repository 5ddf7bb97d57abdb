/*
 * Parcelable factory that rebuilds PCHeaderBean objects from a Parcel through the bean's Parcel
 * constructor, and allocates arrays of them.
 */
package com.netease.vopen.mycenter.m;

import android.os.Parcel;
import android.os.Parcelable;

final class PCHeaderBeanCreator implements Parcelable.Creator<PCHeaderBean> {
	@Override
	public PCHeaderBean createFromParcel(Parcel source) {
		return new PCHeaderBean(source);
	}

	@Override
	public PCHeaderBean[] newArray(int size) {
		return new PCHeaderBean[size];
	}
}
