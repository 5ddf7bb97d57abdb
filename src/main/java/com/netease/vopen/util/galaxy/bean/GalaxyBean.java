/*
 * Carries ten strings that name where a page was entered from. Screens pass it to each other as a
 * Parcelable, and it is copied out to the audio player's bean. obtain(from) makes a field-by-field
 * copy, so a screen can change its own copy without touching the caller's. The sub_column field
 * can hold a small JSON object that setSubColumnJson builds up one key at a time. writeToParcel
 * and the Parcel constructor must list the fields in the same order, or values end up in the wrong
 * fields after unparcelling.
 */
package com.netease.vopen.util.galaxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a page was entered from (column, page title _pt, module _pm, ...); handed from page to page
 * and copied into the event beans. Setters return this so calls can be chained.
 */
public class GalaxyBean implements Parcelable {

    public String column;
    /**
     * Null, empty, or the JSON object text written by setSubColumnJson; if it holds non-JSON text,
     * setSubColumnJson skips its put.
     */
    public String sub_column;
    public String type;
    public String _pt;
    public String _pk;
    public String _pm;
    public String _rec_pt;
    public String _rec_pk;
    public String _rec_pm;
    public String _rec_column;

    public GalaxyBean() {
    }

    public static GalaxyBean obtain() {
        return new GalaxyBean();
    }

    /**
     * A copy of the given bean; a null bean gives an empty one.
     */
    public static GalaxyBean obtain(GalaxyBean from) {
        GalaxyBean bean = new GalaxyBean();
        // A null source gives a bean with every field null instead of failing.
        if (from != null) {
            bean.column = from.column;
            bean.sub_column = from.sub_column;
            bean.type = from.type;
            bean._pt = from._pt;
            bean._pk = from._pk;
            bean._pm = from._pm;
            bean._rec_pt = from._rec_pt;
            bean._rec_pk = from._rec_pk;
            bean._rec_pm = from._rec_pm;
            bean._rec_column = from._rec_column;
        }
        return bean;
    }

    public String getColumn() {
        return column;
    }

    public GalaxyBean setColumn(String column) {
        this.column = column;
        return this;
    }

    public String getSubColumn() {
        return sub_column;
    }

    /**
     * Puts key/value into the JSON object held in sub_column (read back by
     * GalaxyBeanHelper.getSubColumnField).
     */
    public GalaxyBean setSubColumnJson(String key, String value) {
        try {
            // Null or empty starts a new object; otherwise the existing text is parsed, so earlier
            // keys are kept. For example, {"a":"1"} plus ("b","2") holds both a and b, and a
            // repeated key replaces its old value.
            JSONObject json = sub_column == null || sub_column.isEmpty()
                    ? new JSONObject() : new JSONObject(sub_column);
            json.put(key, value);
            sub_column = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getType() {
        return type;
    }

    public GalaxyBean setType(String type) {
        this.type = type;
        return this;
    }

    public String getPt() {
        return _pt;
    }

    public GalaxyBean setPt(String _pt) {
        this._pt = _pt;
        return this;
    }

    public String getPk() {
        return _pk;
    }

    public GalaxyBean setPk(String _pk) {
        this._pk = _pk;
        return this;
    }

    public String getPm() {
        return _pm;
    }

    public GalaxyBean setPm(String _pm) {
        this._pm = _pm;
        return this;
    }

    public String getRecPt() {
        return _rec_pt;
    }

    public GalaxyBean setRecPt(String _rec_pt) {
        this._rec_pt = _rec_pt;
        return this;
    }

    public String getRecPk() {
        return _rec_pk;
    }

    public GalaxyBean setRecPk(String _rec_pk) {
        this._rec_pk = _rec_pk;
        return this;
    }

    public String getRecPm() {
        return _rec_pm;
    }

    public GalaxyBean setRecPm(String _rec_pm) {
        this._rec_pm = _rec_pm;
        return this;
    }

    public String getRecColumn() {
        return _rec_column;
    }

    public GalaxyBean setRecColumn(String _rec_column) {
        this._rec_column = _rec_column;
        return this;
    }

    /**
     * An empty string counts the same as null here.
     */
    public boolean isRecPtEmpty() {
        return _rec_pt == null || _rec_pt.isEmpty();
    }

    /**
     * The same page fields as the play-event bean of the audio service.
     */
    public com.netease.awakening.music.bean.MusicAvxBean toMusicAvxBean() {
        // Every field, sub_column included, is copied across as it is.
        com.netease.awakening.music.bean.MusicAvxBean bean = new com.netease.awakening.music.bean.MusicAvxBean();
        bean.column = column;
        bean.sub_column = sub_column;
        bean.type = type;
        bean._pt = _pt;
        bean._pk = _pk;
        bean._pm = _pm;
        bean._rec_pt = _rec_pt;
        bean._rec_pk = _rec_pk;
        bean._rec_pm = _rec_pm;
        bean._rec_column = _rec_column;
        return bean;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in GalaxyBean(Parcel); a new field must be added to
        // both at the same position.
        dest.writeString(column);
        dest.writeString(sub_column);
        dest.writeString(type);
        dest.writeString(_pt);
        dest.writeString(_pk);
        dest.writeString(_pm);
        dest.writeString(_rec_pt);
        dest.writeString(_rec_pk);
        dest.writeString(_rec_pm);
        dest.writeString(_rec_column);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them.
     */
    protected GalaxyBean(Parcel in) {
        column = in.readString();
        sub_column = in.readString();
        type = in.readString();
        _pt = in.readString();
        _pk = in.readString();
        _pm = in.readString();
        _rec_pt = in.readString();
        _rec_pk = in.readString();
        _rec_pm = in.readString();
        _rec_column = in.readString();
    }

    /**
     * Android uses this to rebuild beans from a Parcel, for example when one is passed as an
     * Intent extra.
     */
    public static final Creator<GalaxyBean> CREATOR = new Creator<GalaxyBean>() {
        @Override
        public GalaxyBean createFromParcel(Parcel source) {
            return new GalaxyBean(source);
        }

        @Override
        public GalaxyBean[] newArray(int size) {
            return new GalaxyBean[size];
        }
    };
}
