/*
 * Identifies a plan to join by ref id and plan type. equals and hashCode both use exactly these
 * two fields, so beans can serve as set or map keys. A bean should not be changed through its
 * setters while it is stored as a key. It can also be sent in a Parcel. toPlansJson returns an
 * empty string and fromPlanBeanList returns null when Gson throws.
 */
package com.netease.vopen.feature.newplan.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.net.GsonHolder;

import java.util.List;

public class JoinPlanBean implements Parcelable {
    private String refId;
    private int planType;

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    @Override
    public int hashCode() {
        // A null ref id counts as 0, so a null ref id with plan type 4 hashes to 124.
        return (refId == null ? 0 : refId.hashCode()) + planType * 31;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof JoinPlanBean) {
            final JoinPlanBean temp = (JoinPlanBean) o;
            // TextUtils.equals treats two null ref ids as equal.
            return TextUtils.equals(this.refId, temp.getRefId()) && this.planType == temp.getPlanType();
        }
        return false;
    }


    public JoinPlanBean() {
    }

    public JoinPlanBean(String refId, int planType) {
        this.refId = refId;
        this.planType = planType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor below.
        dest.writeString(this.refId);
        dest.writeInt(this.planType);
    }

    protected JoinPlanBean(Parcel in) {
        this.refId = in.readString();
        this.planType = in.readInt();
    }

    public static final Creator<JoinPlanBean> CREATOR = new Creator<JoinPlanBean>() {
        @Override
        public JoinPlanBean createFromParcel(Parcel source) {
            return new JoinPlanBean(source);
        }

        @Override
        public JoinPlanBean[] newArray(int size) {
            return new JoinPlanBean[size];
        }
    };

    public static String toPlansJson(List<JoinPlanBean> joinPlanBeanList) {
        // Starts empty so a Gson failure returns an empty string rather than null.
        String json = "";
        try {
            json = GsonHolder.getGson().toJson(joinPlanBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static List<JoinPlanBean> fromPlanBeanList(String json) {
        try {
            // The TypeToken makes Gson build JoinPlanBean objects rather than generic maps. Any
            // parsing exception is logged and the method returns null.
            return GsonHolder.getGson().fromJson(json,
                    new TypeToken<List<JoinPlanBean>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
