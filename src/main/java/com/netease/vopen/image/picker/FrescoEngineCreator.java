/*
 * Parcel creator for FrescoEngine using the raw Parcelable.Creator type, so its overrides return
 * Object. They delegate to typed helpers that build a FrescoEngine from a parcel or allocate a
 * FrescoEngine array.
 */
package com.netease.vopen.image.picker;

import android.os.Parcel;
import android.os.Parcelable;

final class FrescoEngineCreator implements Parcelable.Creator {
                @Override
                public Object createFromParcel(Parcel source) {
                    return fromParcel(source);
                }
                @Override
                public Object[] newArray(int size) {
                    return createArray(size); }
                public FrescoEngine fromParcel(Parcel parcel) {
                    return new FrescoEngine(parcel);
                }
                public FrescoEngine[] createArray(int size) {
                    // Elements start as null until filled.
                    return new FrescoEngine[size];
                }
            }
