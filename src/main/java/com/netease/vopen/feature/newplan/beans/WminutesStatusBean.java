/*
 * Describes today's plan state for a learner: a status code, a remaining time, planned and learned
 * minutes, and two nested objects for the current plan and the current content item. Each of the
 * three classes flattens its fields into a Parcel in writeToParcel and rebuilds them in a
 * protected Parcel constructor that its CREATOR calls. Only matching order links each writer to
 * its reader. The outer parcel embeds the two inner objects with writeParcelable, so their own
 * write and read methods run inside the outer ones. CurrentPlanContent also implements IActionBean
 * and maps some of that interface's getters onto its own fields.
 */
package com.netease.vopen.feature.newplan.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public class WminutesStatusBean implements Parcelable {

    /**
     * Either nested object may be null; writeParcelable and readParcelable carry a null across the
     * parcel, so it comes back as null.
     */
    private CurrentPlanContent curPlanContent;
    private CurrentPlan curPlan;

    public int getTodayPlanStatus() {
        return todayPlanStatus;
    }

    public void setTodayPlanStatus(int todayPlanStatus) {
        this.todayPlanStatus = todayPlanStatus;
    }

    /**
     * Meant to hold one of the STATUS_ codes below, but the setter accepts any int.
     */
    private int todayPlanStatus; //今日计划状态

    /**
     * The codes are not numbered in declaration order (2, 1, 4, 5, 6, 3), so compare against the
     * named constants rather than assuming contiguous ranges.
     */
    public static final int STATUS_NO_ANY_PLANS = 2; // 还没有开始任何计划
    public static final int STATUS_PLAN_NOT_STARTED = 1; // 计划尚未开始


    public static final int STATUS_TODAY_PLAN_NOT_STARTED = 4; // 今日计划尚未开始
    public static final int STATUS_TODAY_PLAN_NOT_COMPLETED = 5; // 今日计划尚未完成
    public static final int STATUS_TODAY_PLAN_COMPLETED = 6; // 今日计划已经完成

    public static final int STATUS_YOURS_ALL_PLANS_COMPLETED = 3; // 你所参与的计划已经完成


    /**
     * With SOURCE retention this annotation is discarded at compile time. It only groups the
     * plan-type codes 0 to 4, and nothing at run time checks that a planType field holds one of
     * them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanType {
        int OLD_PLAN = 0; //老的计划列表
        int COURSE_ODER_CREATE = 1; // 课程预约创建
        int COURSE_ODER_STORE = 2; // 课程预约存储
        int COURSE_ODER_SELECT = 3;
        int COURSE_PAY = 4; // 课程充值
    }

    /**
     * remainTime is stored and parceled as a long, while the two minute counts below are ints.
     */
    private long remainTime;
    private int planTime; //计划时间，单位分钟
    private int learnTime; //已经学习的分钟数，单位分钟


    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * Returns the minute count as text through string concatenation, so 30 becomes "30"; the
     * setter takes an int, so the getter and setter types differ.
     */
    public String getPlanTime() {
        return planTime + "";
    }

    public void setPlanTime(int planTime) {
        this.planTime = planTime;
    }

    /**
     * Uses the same int-to-String conversion as getPlanTime; an unset value yields "0", never
     * null.
     */
    public String getLearnTime() {
        return learnTime + "";
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }


    public CurrentPlan getCurPlan() {
        return curPlan;
    }

    public void setCurPlan(CurrentPlan curPlan) {
        this.curPlan = curPlan;
    }

    public CurrentPlanContent getCurPlanContent() {
        return curPlanContent;
    }

    public void setCurPlanContent(CurrentPlanContent curPlanContent) {
        this.curPlanContent = curPlanContent;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes in the order todayPlanStatus, remainTime, planTime, learnTime, curPlan,
     * curPlanContent, and the Parcel constructor must read the same sequence. The flags value is
     * passed on so the nested objects are written with the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.todayPlanStatus);
        dest.writeLong(this.remainTime);
        dest.writeInt(this.planTime);
        dest.writeInt(this.learnTime);
        dest.writeParcelable(this.curPlan, flags);
        dest.writeParcelable(this.curPlanContent, flags);

    }

    public WminutesStatusBean() {
    }

    /**
     * readParcelable needs each nested class's loader to locate its CREATOR; the two reads must
     * follow the same curPlan-then-curPlanContent order as the writes.
     */
    protected WminutesStatusBean(Parcel in) {
        this.todayPlanStatus = in.readInt();
        this.remainTime = in.readLong();
        this.planTime = in.readInt();
        this.learnTime = in.readInt();
        this.curPlan = in.readParcelable(CurrentPlan.class.getClassLoader());
        this.curPlanContent = in.readParcelable(CurrentPlanContent.class.getClassLoader());

    }

    /**
     * Lets Android rebuild the bean from a Parcel through the protected constructor; newArray only
     * allocates an empty typed array.
     */
    public static final Creator<WminutesStatusBean> CREATOR = new Creator<WminutesStatusBean>() {
        @Override
        public WminutesStatusBean createFromParcel(Parcel source) {
            return new WminutesStatusBean(source);
        }

        @Override
        public WminutesStatusBean[] newArray(int size) {
            return new WminutesStatusBean[size];
        }
    };


    /**
     * The current content item, holding ids, the string keys plid and rid, a title, a plan type, a
     * float progress and a refId. As an IActionBean it answers getType with contentType,
     * getContentId with rid, getPid with plid and getTitle with title, while its other interface
     * getters return null or 0.
     */
    public static class CurrentPlanContent implements Parcelable, IActionBean {

        public CurrentPlanContent() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPlanId() {
            return planId;
        }

        public void setPlanId(int planId) {
            this.planId = planId;
        }

        public int getDirectoryId() {
            return directoryId;
        }

        public void setDirectoryId(int directoryId) {
            this.directoryId = directoryId;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getPlid() {
            return plid;
        }

        /**
         * The parameter is named rid, but the value goes into plid; setRid is the setter that
         * writes rid.
         */
        public void setPlid(String rid) {
            this.plid = rid;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        @Override
        public GalaxyBean getBeanOuterGalaxy() {
            return null;
        }

        /**
         * The argument is not stored, so getBeanOuterGalaxy still returns null afterward.
         */
        @Override
        public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {

        }

        /**
         * Exposes contentType as the interface's type, so getType and getContentType always return
         * the same value.
         */
        @Override
        public int getType() {
            return this.contentType;
        }

        @Override
        public String getPic() {
            return null;
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public String getKeyWord() {
            return null;
        }

        /**
         * The interface's content id comes from rid, and getPid below returns plid; either is null
         * until set.
         */
        @Override
        public String getContentId() {
            return this.rid;
        }

        @Override
        public String getPid() {
            return this.plid;
        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPlanType() {
            return planType;
        }

        public void setPlanType(int planType) {
            this.planType = planType;
        }

        /**
         * Backed by the field named process; the value is parceled as a float.
         */
        public float getProgress() {
            return process;
        }

        public void setProgress(float progressRate) {
            this.process = progressRate;
        }

        public String getRefId() {
            return refId;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        @Override
        public String getColumn() {
            return null;
        }

        @Override
        public int getSubscribeid() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes ten fields: id, planId, directoryId and contentType, then plid, rid, title,
         * planType, the progress float and refId. The Parcel constructor reads them in this same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.planId);
            dest.writeInt(this.directoryId);
            dest.writeInt(this.contentType);
            dest.writeString(this.plid);
            dest.writeString(this.rid);
            dest.writeString(this.title);
            dest.writeInt(this.planType);
            dest.writeFloat(this.process);
            dest.writeString(this.refId);
        }

        /**
         * These fields are declared after the methods; declaration order does not affect the
         * parcel, only the sequence in writeToParcel and the constructor does.
         */
        private int id;
        private int planId;
        private int directoryId;
        private int contentType;
        private String plid;
        private String rid;
        private String title;
        private int planType;
        private float process; // 计划进度
        private String refId;

        /**
         * Mirrors writeToParcel field by field; a mismatch would shift every later read onto the
         * wrong value.
         */
        protected CurrentPlanContent(Parcel in) {
            this.id = in.readInt();
            this.planId = in.readInt();
            this.directoryId = in.readInt();
            this.contentType = in.readInt();
            this.plid = in.readString();
            this.rid = in.readString();
            this.title = in.readString();
            this.planType = in.readInt();
            this.process = in.readFloat();
            this.refId = in.readString();
        }

        public static final Creator<CurrentPlanContent> CREATOR = new Creator<CurrentPlanContent>() {
            @Override
            public CurrentPlanContent createFromParcel(Parcel source) {
                return new CurrentPlanContent(source);
            }

            @Override
            public CurrentPlanContent[] newArray(int size) {
                return new CurrentPlanContent[size];
            }
        };
    }

    /**
     * Summary of the plan in progress: id, title, image URL, participant and content counts, plan
     * type, userIdSign, progress and refId, parceled the same way as the other classes.
     */
    public static class CurrentPlan implements Parcelable {
        public CurrentPlan() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getParticipantCount() {
            return participantCount;
        }

        public void setParticipantCount(int participantCount) {
            this.participantCount = participantCount;
        }

        public int getContentCount() {
            return contentCount;
        }

        public void setContentCount(int contentCount) {
            this.contentCount = contentCount;
        }

        public int getPlanType() {
            return planType;
        }

        public void setPlanType(int planType) {
            this.planType = planType;
        }

        public int getUserIdSign() {
            return userIdSign;
        }

        public void setUserIdSign(int userIdSign) {
            this.userIdSign = userIdSign;
        }

        public float getProgress() {
            return process;
        }

        public void setProgress(float progressRate) {
            this.process = progressRate;
        }

        public String getRefId() {
            return refId;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        /**
         * Although userIdSign is declared apart from the other fields, it is written and read
         * between planType and process.
         */
        private int userIdSign;

        private int id;
        private String title;
        private String imageUrl;
        private int participantCount;
        private int contentCount;
        private int planType;
        private float process; // 计划进度
        private String refId;


        /**
         * Reads in the order id, title, imageUrl, participantCount, contentCount, planType,
         * userIdSign, process, refId, which is also the order writeToParcel uses below.
         */
        protected CurrentPlan(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.imageUrl = in.readString();
            this.participantCount = in.readInt();
            this.contentCount = in.readInt();
            this.planType = in.readInt();
            this.userIdSign = in.readInt();
            this.process = in.readFloat();
            this.refId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }


        /**
         * Must stay in step with the constructor above: moving userIdSign here without moving it
         * there would misread process and refId.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.imageUrl);
            dest.writeInt(this.participantCount);
            dest.writeInt(this.contentCount);
            dest.writeInt(this.planType);
            dest.writeInt(this.userIdSign);
            dest.writeFloat(this.process);
            dest.writeString(this.refId);
        }

        /**
         * Rebuilds a CurrentPlan through the protected constructor; newArray only allocates an
         * empty typed array of the given size.
         */
        public static final Creator<CurrentPlan> CREATOR = new Creator<CurrentPlan>() {
            @Override
            public CurrentPlan createFromParcel(Parcel source) {
                return new CurrentPlan(source);
            }

            @Override
            public CurrentPlan[] newArray(int size) {
                return new CurrentPlan[size];
            }
        };


    }

}
