/*
 * Describes a province and its cities, and passes both through a Parcel. The City class is itself
 * Parcelable, so the province writes its whole city list as one nested structure.
 */
package com.netease.vopen.feature.mycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean implements Parcelable {

    public int provinceId;

    public String provinceName;

    /**
     * Starts as an empty list, so a default-constructed province has non-null cities. The Parcel
     * constructor replaces it with whatever list was written.
     */
    public List<City> cities = new ArrayList<City>();

    public static class City implements Parcelable {
        public int cityId;

        public String cityName;

        public City() {
        }

        /**
         * This constructor reads cityId then cityName, the same order writeToParcel uses.
         */
        public City(Parcel parcel) {
            cityId = parcel.readInt();
            cityName = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(cityId);
            dest.writeString(cityName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<City> CREATOR = new Creator<City>() {
            @Override
            public City createFromParcel(Parcel in) {
                return new City(in);
            }

            @Override
            public City[] newArray(int size) {
                return new City[size];
            }
        };
    }

    public ProvinceBean() {
    }

    public ProvinceBean(Parcel parcel) {
        provinceId = parcel.readInt();
        provinceName = parcel.readString();
        // The City class loader lets the Parcel locate City.CREATOR for each element that
        // writeList wrote at the matching position.
        cities = parcel.readArrayList(City.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(provinceId);
        dest.writeString(provinceName);
        // This must stay third, after the id and name, to match the Parcel constructor.
        dest.writeList(cities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvinceBean> CREATOR = new Creator<ProvinceBean>() {
        @Override
        public ProvinceBean createFromParcel(Parcel in) {
            return new ProvinceBean(in);
        }

        @Override
        public ProvinceBean[] newArray(int size) {
            return new ProvinceBean[size];
        }
    };

}
