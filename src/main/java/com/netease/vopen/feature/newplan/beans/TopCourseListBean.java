/*
 * Flat course entry that Android can pass between components as a Parcelable, and marked
 * @Deprecated, so the compiler warns where it is used. Its nine public fields are written by
 * writeToParcel. The protected Parcel constructor reads them back in the same order, and CREATOR
 * calls that constructor to rebuild instances.
 */
package com.netease.vopen.feature.newplan.beans;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class TopCourseListBean implements Parcelable {

    public String refId;
    public int planType;
    public String coverImg;
    public String title;
    public int contentCount;
    public int studyCount;
    public int courseType;
    public int duration;
    public boolean trainCamp;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: the constructor below must read the same types in the
     * same sequence, or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.refId);
        dest.writeInt(this.planType);
        dest.writeString(this.coverImg);
        dest.writeString(this.title);
        dest.writeInt(this.contentCount);
        dest.writeInt(this.studyCount);
        dest.writeInt(this.courseType);
        dest.writeInt(this.duration);
        // The boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.trainCamp ? (byte) 1 : (byte) 0);
    }

    public TopCourseListBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a new field must be inserted
     * at the matching position in both methods.
     */
    protected TopCourseListBean(Parcel in) {
        this.refId = in.readString();
        this.planType = in.readInt();
        this.coverImg = in.readString();
        this.title = in.readString();
        this.contentCount = in.readInt();
        this.studyCount = in.readInt();
        this.courseType = in.readInt();
        this.duration = in.readInt();
        this.trainCamp = in.readByte() != 0;
    }

    public static final Creator<TopCourseListBean> CREATOR = new Creator<TopCourseListBean>() {
        @Override
        public TopCourseListBean createFromParcel(Parcel source) {
            return new TopCourseListBean(source);
        }

        @Override
        public TopCourseListBean[] newArray(int size) {
            return new TopCourseListBean[size];
        }
    };
}
