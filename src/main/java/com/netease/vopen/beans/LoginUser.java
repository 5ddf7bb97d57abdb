/*
 * Holds a user's display name and avatar image URL and carries them through JSON and Android
 * Parcels. toJsonString builds on toJsonObject, and the private Parcel constructor reads the two
 * strings back in the same order writeToParcel writes them.
 */
package com.netease.vopen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUser implements Parcelable {

    public String screenName;
    public String userImg;

    public LoginUser() {

    }

    public LoginUser(String name, String imgUrl) {
        this.screenName = name;
        this.userImg = imgUrl;
    }

    /**
     * A JSONException is printed and turns into a null return, so callers must handle null; with
     * org.json, putting a null field removes that key instead of writing a JSON null.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("screenName", screenName);
            jsonObject.put("userImg", userImg);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * Returns an empty string rather than null when toJsonObject fails, so callers get a String
     * either way.
     */
    public String toJsonString() {
        JSONObject jsonObject = toJsonObject();
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public String toString() {
        return "LoginUser{" +
                " screenName='" + screenName + '\'' +
                ", userImg='" + userImg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // screenName must be written before userImg because the Parcel constructor reads the
        // values back in that order; swapping one side only would exchange the two fields.
        dest.writeString(this.screenName);
        dest.writeString(this.userImg);
    }

    private LoginUser(Parcel in) {
        this.screenName = in.readString();
        this.userImg = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild LoginUser objects from
     * a Parcel.
     */
    public static final Parcelable.Creator<LoginUser> CREATOR = new Parcelable.Creator<LoginUser>() {
        @Override
        public LoginUser createFromParcel(Parcel source) {
            return new LoginUser(source);
        }

        @Override
        public LoginUser[] newArray(int size) {
            return new LoginUser[size];
        }
    };
}
