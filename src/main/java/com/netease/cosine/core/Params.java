/*
 * Carries an enabled flag, an integer type and an array of nested Package entries across an
 * Android Parcel. writeToParcel writes the flag as an int, then the type, then the array, and
 * readFromParcel must read them back in that same order. Each CREATOR makes an empty instance and
 * fills it through readFromParcel. Package follows the same pattern for its title, width and
 * height.
 */
package com.netease.cosine.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class Params implements Parcelable {

    public boolean enabled;
    public int type;
    public Package[] packages;

    public void readFromParcel(Parcel parcel) {
        // Any nonzero int reads as true, which matches the 1 or 0 that writeToParcel writes.
        enabled = parcel.readInt() == 0 ? false : true;
        type = parcel.readInt();
        // The Params class loader is used to find Package's CREATOR. A null array written by
        // writeToParcel comes back as null, so packages stays null instead of becoming an empty
        // array.
        Parcelable[] pagas = parcel.readParcelableArray(getClass().getClassLoader());
        if (pagas == null) {
            packages = null;
            return;
        }
        // The result is typed Parcelable[], so the elements are copied one by one into a Package[]
        // rather than cast as a whole array.
        packages = new Package[pagas.length];
        for (int i = 0; i < pagas.length; i++) {
            packages[i] = (Package) pagas[i];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(type);
        parcel.writeParcelableArray(packages, i);
    }

    public static final Creator<Params> CREATOR = new Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel parcel) {
            Params data = new Params();
            data.readFromParcel(parcel);
            return data;
        }

        @Override
        public Params[] newArray(int i) {
            return new Params[i];
        }
    };
    
    public static final class Package implements Parcelable {
		public String title;
		public int width;
		public int height;
		
		/**
		 * The read order must mirror writeToParcel exactly: title, then width, then height.
		 */
		public void readFromParcel(Parcel parcel) {
		    title = parcel.readString();
		    width = parcel.readInt();
		    height = parcel.readInt();
		}

		@Override
		public int describeContents() {
		    return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
		    parcel.writeString(title);
		    parcel.writeInt(width);
		    parcel.writeInt(height);
		}
		
		public static final Creator<Package> CREATOR = new Creator<Package>() {
		    @Override
		    public Package createFromParcel(Parcel parcel) {
		        Package data = new Package();
		        data.readFromParcel(parcel);
		        return data;
		    }
		
		    @Override
		    public Package[] newArray(int i) {
		        return new Package[i];
		    }
		};
    }
}
