/*
 * Identifies a default plan to join by type id and type. equals and hashCode both use exactly
 * these two fields, so equal beans hash alike. The setters return the bean, so calls can be
 * chained. The beans can be sent in a Parcel. The static helpers turn a whole list into JSON and
 * back, returning an empty string or null when Gson fails.
 */
package com.netease.vopen.feature.newplan.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.net.GsonHolder;

import java.util.List;

public class JoinDefaultPlanBean implements Parcelable {
    private String typeId;
    private int type;

    public String getTypeId() {
        return typeId;
    }

    public JoinDefaultPlanBean setTypeId(String typeId) {
        this.typeId = typeId;
        return this;
    }

    public int getType() {
        return type;
    }

    public JoinDefaultPlanBean setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int hashCode() {
        // Adds the type times 31 to the id's hash, and a null id counts as 0. For example, a null
        // id with type 2 hashes to 62.
        return (typeId == null ? 0 : typeId.hashCode()) + type * 31;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof JoinDefaultPlanBean) {
            final JoinDefaultPlanBean temp = (JoinDefaultPlanBean) o;
            // TextUtils.equals treats two null ids as equal.
            return TextUtils.equals(this.typeId, temp.getTypeId()) && this.type == temp.getType();
        }
        return false;
    }


    public JoinDefaultPlanBean() {
    }

    public JoinDefaultPlanBean(String typeId, int type) {
        this.typeId = typeId;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor.
        dest.writeString(this.typeId);
        dest.writeInt(this.type);
    }

    protected JoinDefaultPlanBean(Parcel in) {
        // Reads in the same order writeToParcel wrote: the string first, then the int.
        this.typeId = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<JoinDefaultPlanBean> CREATOR = new Creator<JoinDefaultPlanBean>() {
        @Override
        public JoinDefaultPlanBean createFromParcel(Parcel source) {
            return new JoinDefaultPlanBean(source);
        }

        @Override
        public JoinDefaultPlanBean[] newArray(int size) {
            return new JoinDefaultPlanBean[size];
        }
    };

    public static String toDefaultPlansJson(List<JoinDefaultPlanBean> joinPlanBeanList) {
        // Starts empty so a Gson failure returns an empty string rather than null.
        String json = "";
        try {
            json = GsonHolder.getGson().toJson(joinPlanBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static List<JoinDefaultPlanBean> fromDefaultPlanBeanList(String json) {
        try {
            // The TypeToken keeps the element type, so Gson builds JoinDefaultPlanBean objects
            // instead of generic maps. Malformed JSON is logged and yields null.
            return GsonHolder.getGson().fromJson(json,
                    new TypeToken<List<JoinDefaultPlanBean>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
