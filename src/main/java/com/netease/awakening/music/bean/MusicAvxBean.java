/*
 * Carries ten string fields for a track and passes them through an Android Parcel. Setters return
 * the same instance, so values can be chained onto one new object. writeToParcel and the Parcel
 * constructor must handle the fields in one matching order, and CREATOR is what the framework
 * calls to rebuild an instance or an array.
 */
package com.netease.awakening.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicAvxBean implements Parcelable {

    /**
     * Fields are public, so code can bypass the setters; a field never set stays null and is
     * written to the Parcel as null.
     */
    public String column;
    public String sub_column;
    public String type;
    public String _pt;
    public String _pk;
    public String _pm;
    public String _rec_pt;
    public String _rec_pk;
    public String _rec_pm;
    public String _rec_column;

    public MusicAvxBean() {
    }

    public String getColumn() {
        return column;
    }

    /**
     * Returns this rather than a new copy, so a chain of setters changes one shared object.
     */
    public MusicAvxBean setColumn(String column) {
        this.column = column;
        return this;
    }

    public String getSubColumn() {
        return sub_column;
    }

    public MusicAvxBean setSubColumn(String sub_column) {
        this.sub_column = sub_column;
        return this;
    }

    public String getType() {
        return type;
    }

    public MusicAvxBean setType(String type) {
        this.type = type;
        return this;
    }

    public String getPt() {
        return _pt;
    }

    public MusicAvxBean setPt(String _pt) {
        this._pt = _pt;
        return this;
    }

    public String getPk() {
        return _pk;
    }

    public MusicAvxBean setPk(String _pk) {
        this._pk = _pk;
        return this;
    }

    public String getPm() {
        return _pm;
    }

    public MusicAvxBean setPm(String _pm) {
        this._pm = _pm;
        return this;
    }

    public String getRecPt() {
        return _rec_pt;
    }

    public MusicAvxBean setRecPt(String _rec_pt) {
        this._rec_pt = _rec_pt;
        return this;
    }

    public String getRecPk() {
        return _rec_pk;
    }

    public MusicAvxBean setRecPk(String _rec_pk) {
        this._rec_pk = _rec_pk;
        return this;
    }

    public String getRecPm() {
        return _rec_pm;
    }

    public MusicAvxBean setRecPm(String _rec_pm) {
        this._rec_pm = _rec_pm;
        return this;
    }

    public String getRecColumn() {
        return _rec_column;
    }

    public MusicAvxBean setRecColumn(String _rec_column) {
        this._rec_column = _rec_column;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // swapping a field without the same change there shifts every later value into the wrong
        // field.
        dest.writeString(this.column);
        dest.writeString(this.sub_column);
        dest.writeString(this.type);
        dest.writeString(this._pt);
        dest.writeString(this._pk);
        dest.writeString(this._pm);
        dest.writeString(this._rec_pt);
        dest.writeString(this._rec_pk);
        dest.writeString(this._rec_pm);
        dest.writeString(this._rec_column);
    }

    /**
     * Reads the ten strings back in the exact order writeToParcel wrote them; readString gives
     * null for a field written as null.
     */
    protected MusicAvxBean(Parcel in) {
        this.column = in.readString();
        this.sub_column = in.readString();
        this.type = in.readString();
        this._pt = in.readString();
        this._pk = in.readString();
        this._pm = in.readString();
        this._rec_pt = in.readString();
        this._rec_pk = in.readString();
        this._rec_pm = in.readString();
        this._rec_column = in.readString();
    }

    public static final Parcelable.Creator<MusicAvxBean> CREATOR = new Parcelable.Creator<MusicAvxBean>() {
        @Override
        public MusicAvxBean createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the next ten strings from the
            // source Parcel.
            return new MusicAvxBean(source);
        }

        @Override
        public MusicAvxBean[] newArray(int size) {
            // Allocates an array of the given size with every slot null.
            return new MusicAvxBean[size];
        }
    };
}
