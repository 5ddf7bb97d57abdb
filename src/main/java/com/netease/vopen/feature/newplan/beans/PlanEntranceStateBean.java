/*
 * Carries the state of a plan entrance and moves it between components as a Parcel. The state
 * covers today's plan status, planned, learned and remaining time, and the current plan content. A
 * status of -1 marks a logged-out user, which isNoLoginBean tests. Two nested Parcelable types
 * describe the current plan and its content. The content type also acts as an IActionBean, built
 * from its content type, rid and plid. In each class, Parcel writes and reads follow one field
 * order, which must stay in step when fields are added.
 */
package com.netease.vopen.feature.newplan.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PlanEntranceStateBean implements Parcelable {

    @Deprecated
    public List<TopCourseListBean> topCourseList;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanType {
        // 旧的制定学习内容
        int OLD_PLAN = 0;
        // 创建 1
        int COURSE_ODER_CREATE = 1;
        // 收藏 2
        int COURSE_ODER_STORE = 2;
        // 精选 3
        int COURSE_ODER_SELECT = 3;
        // 已购课程 4
        int COURSE_PAY = 4;
    }

    // 未登录 -1
    public int todayPlanStatus;
    // 计划的学习时长
    public int planTime;
    // 已经学习的时长
    public int learnTime;
    /**
     * Unlike planTime and learnTime this is a long, so the Parcel uses writeLong and readLong for
     * it.
     */
    public long remainTime;

    @Deprecated
    public CurPlanBean curPlan;

    @Deprecated
    public static class CurPlanBean implements Parcelable {
        public int id;
        public String title;
        public String imageUrl;
        public String refId;
        public int participantCount;
        public int contentCount;
        public int planType;
        public int progress;

        public CurPlanBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the Parcel constructor below: an int, three strings, then four
            // ints.
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.imageUrl);
            dest.writeString(this.refId);
            dest.writeInt(this.participantCount);
            dest.writeInt(this.contentCount);
            dest.writeInt(this.planType);
            dest.writeInt(this.progress);
        }

        protected CurPlanBean(Parcel in) {
            // Reads in exactly the order writeToParcel wrote. A mismatch would shift every later
            // field.
            this.id = in.readInt();
            this.title = in.readString();
            this.imageUrl = in.readString();
            this.refId = in.readString();
            this.participantCount = in.readInt();
            this.contentCount = in.readInt();
            this.planType = in.readInt();
            this.progress = in.readInt();
        }

        public static final Parcelable.Creator<CurPlanBean> CREATOR = new Parcelable.Creator<CurPlanBean>() {
            @Override
            public CurPlanBean createFromParcel(Parcel source) {
                return new CurPlanBean(source);
            }

            @Override
            public CurPlanBean[] newArray(int size) {
                return new CurPlanBean[size];
            }
        };
    }

    /**
     * The content item of the current plan. Besides being parcelled, it serves as an IActionBean
     * whose type, content id and pid come from contentType, rid and plid.
     */
    public static class CurPlanContentBean implements Parcelable, IActionBean {
        public String imageUrl;
        public long id;
        public int planId;
        public int directoryId;
        public int contentType;
        public String plid;
        public String rid;
        public String title;
        public String refId;
        public int planType;
        public int progress;

        /**
         * Extra data attached through setBeanOuterGalaxy and written last in the Parcel.
         */
        public GalaxyBean galaxyBean;

        public CurPlanContentBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imageUrl);
            dest.writeLong(this.id);
            dest.writeInt(this.planId);
            dest.writeInt(this.directoryId);
            dest.writeInt(this.contentType);
            dest.writeString(this.plid);
            dest.writeString(this.rid);
            dest.writeString(this.title);
            dest.writeString(this.refId);
            dest.writeInt(this.planType);
            dest.writeInt(this.progress);
            // Written last and may be null.
            dest.writeParcelable(this.galaxyBean, flags);
        }

        protected CurPlanContentBean(Parcel in) {
            this.imageUrl = in.readString();
            this.id = in.readLong();
            this.planId = in.readInt();
            this.directoryId = in.readInt();
            this.contentType = in.readInt();
            this.plid = in.readString();
            this.rid = in.readString();
            this.title = in.readString();
            this.refId = in.readString();
            this.planType = in.readInt();
            this.progress = in.readInt();
            // GalaxyBean's class loader is passed so readParcelable can find its CREATOR.
            this.galaxyBean = in.readParcelable(GalaxyBean.class.getClassLoader());
        }

        public static final Creator<CurPlanContentBean> CREATOR = new Creator<CurPlanContentBean>() {
            @Override
            public CurPlanContentBean createFromParcel(Parcel source) {
                return new CurPlanContentBean(source);
            }

            @Override
            public CurPlanContentBean[] newArray(int size) {
                return new CurPlanContentBean[size];
            }
        };

        @Override
        public int getType() {
            // Callers that dispatch on getType receive contentType values.
            return contentType;
        }

        @Override
        public String getContentId() {
            // rid serves as the content id, and plid as the pid below.
            return rid;
        }

        @Override
        public String getPid() {
            return plid;
        }

        /**
         * This bean carries no column, picture, tag, url or keyword, so those methods return null
         * and getSubscribeid returns 0.
         */
        @Override
        public String getColumn() {
            return null;
        }

        @Override
        public String getPic() {
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public int getSubscribeid() {
            return 0;
        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public String getKeyWord() {
            return null;
        }

        @Override
        public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
            this.galaxyBean = galaxyBean;
        }

        @Override
        public GalaxyBean getBeanOuterGalaxy() {
            return galaxyBean;
        }
    }

    // 当前制定
    public CurPlanContentBean curPlanContent;

    /**
     * Only -1 counts as logged out; any other status, including 0, returns false.
     */
    public boolean isNoLoginBean() {
        return todayPlanStatus == -1;
    }

    public CurPlanContentBean getCurPlanContent() {
        return curPlanContent;
    }

    public int getPlanStatus() {
        return todayPlanStatus;
    }

    public int getPlanTime() {
        return planTime;
    }

    public int getLearnTime() {
        return learnTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public PlanEntranceStateBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: status, plan time, learn time, remain time, curPlan, curPlanContent,
        // topCourseList. The Parcel constructor reads in this same order.
        dest.writeInt(this.todayPlanStatus);
        dest.writeInt(this.planTime);
        dest.writeInt(this.learnTime);
        dest.writeLong(this.remainTime);
        dest.writeParcelable(this.curPlan, flags);
        dest.writeParcelable(this.curPlanContent, flags);
        dest.writeTypedList(this.topCourseList);
    }

    protected PlanEntranceStateBean(Parcel in) {
        this.todayPlanStatus = in.readInt();
        this.planTime = in.readInt();
        this.learnTime = in.readInt();
        this.remainTime = in.readLong();
        // Each nested bean's own class loader is passed so readParcelable can locate its CREATOR.
        this.curPlan = in.readParcelable(CurPlanBean.class.getClassLoader());
        this.curPlanContent = in.readParcelable(CurPlanContentBean.class.getClassLoader());
        // Uses TopCourseListBean.CREATOR directly, so no class loader is needed here.
        this.topCourseList = in.createTypedArrayList(TopCourseListBean.CREATOR);
    }

    public static final Creator<PlanEntranceStateBean> CREATOR = new Creator<PlanEntranceStateBean>() {
        @Override
        public PlanEntranceStateBean createFromParcel(Parcel source) {
            return new PlanEntranceStateBean(source);
        }

        @Override
        public PlanEntranceStateBean[] newArray(int size) {
            return new PlanEntranceStateBean[size];
        }
    };
}
