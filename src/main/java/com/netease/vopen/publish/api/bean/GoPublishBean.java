/*
 * Carries everything a publish screen starts with: source tags, course, image, text, media list,
 * group and topic, and the re-edit flag. It can travel between components as a Parcelable.
 * Instances come only from the nested Builder or from a Parcel, because the no-arg constructor is
 * private. The Parcel constructor reads fields in exactly the order writeToParcel writes them.
 * GroupInfo is a nested Serializable that holds the chosen group and topic, with a sentinel for no
 * group.
 */
package com.netease.vopen.publish.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.feature.newcom.CourseInfo2;
import com.netease.vopen.feature.newcom.bean.PubImageInfo;
import com.netease.vopen.feature.newcom.bean.SignInfo;
import com.netease.vopen.publish.media.bean.MediaInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoPublishBean implements Parcelable {

    /**
     * Builder.build overwrites the "0" default by copying the Builder's from even when setFrom was
     * never called, which leaves null here.
     */
    private String from = "0";
    private String pt;
    private String recPt;
    private String column;

    private CourseInfo2 courseInfo;
    private PubImageInfo customImageInfo;
    private String contentText;
    private List<MediaInfoBean> mediaInfoBeans;
    private int shareMediaType;
    private int bizzType;

    private GroupInfo groupInfo;

    private int isReEdit;
    public int getIsReEdit() {
        return isReEdit;
    }
    public void setIsReEdit(int isReEdit) {
        this.isReEdit = isReEdit;
    }
    public int getShareMediaType() {
        return shareMediaType;
    }

    public void setShareMediaType(int shareMediaType) {
        this.shareMediaType = shareMediaType;
    }

    /**
     * Private so that outside code creates instances through Builder, whose build sets all twelve
     * fields.
     */
    private GoPublishBean(){}


    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getRecPt() {
        return recPt;
    }

    public void setRecPt(String recPt) {
        this.recPt = recPt;
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public CourseInfo2 getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo2 courseInfo) {
        this.courseInfo = courseInfo;
    }

    public void setCustomImageInfo(PubImageInfo customImageInfo) {
        this.customImageInfo = customImageInfo;
    }

    public PubImageInfo getCustomImageInfo() {
        return customImageInfo;
    }

    public List<MediaInfoBean> getMediaInfoBeans() {
        return mediaInfoBeans;
    }

    public void setMediaInfoBeans(List<MediaInfoBean> mediaInfoBeans) {
        this.mediaInfoBeans = mediaInfoBeans;
    }

    public int getBizzType() {
        return bizzType;
    }

    public void setBizzType(int bizzType) {
        this.bizzType = bizzType;
    }

    /**
     * Reads in the same order writeToParcel writes: four strings, two ints, group, text, media
     * list, course, image, then isReEdit. A new field must go at the same position in both
     * methods, or every later value shifts.
     */
    protected GoPublishBean(Parcel in) {
        from = in.readString();
        pt = in.readString();
        recPt = in.readString();
        column = in.readString();

        shareMediaType = in.readInt();
        bizzType = in.readInt();
        // GroupInfo travels by Java serialization, so all its fields come back after unparceling,
        // including canModify and the recommend-topic fields, unlike with clone.
        groupInfo = (GroupInfo) in.readSerializable();
        contentText = in.readString();
        // A fresh list is filled from the parcel, so the field is a non-null list after
        // unparceling. MediaInfoBean's class loader is passed so its elements can be rebuilt.
        mediaInfoBeans = new ArrayList<>();
        in.readList(mediaInfoBeans,MediaInfoBean.class.getClassLoader());
        courseInfo = (CourseInfo2) in.readSerializable();
        customImageInfo = (PubImageInfo) in.readSerializable();

        isReEdit = in.readInt();
    }

    /**
     * Required by Parcelable. It rebuilds a bean through the Parcel constructor, and newArray only
     * sizes an empty array.
     */
    public static final Creator<GoPublishBean> CREATOR = new Creator<GoPublishBean>() {
        @Override
        public GoPublishBean createFromParcel(Parcel in) {
            return new GoPublishBean(in);
        }

        @Override
        public GoPublishBean[] newArray(int size) {
            return new GoPublishBean[size];
        }
    };

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(pt);
        dest.writeString(recPt);
        dest.writeString(column);

        dest.writeInt(shareMediaType);
        dest.writeInt(bizzType);
        dest.writeSerializable(groupInfo);
        dest.writeString(contentText);
        dest.writeList(mediaInfoBeans);
        dest.writeSerializable(courseInfo);
        dest.writeSerializable(customImageInfo);

        dest.writeInt(isReEdit);
    }


    /**
     * Collects values and copies all of them into a new bean in build. Only some setters return
     * the Builder for chaining; setIsReEdit, setMediaShareType, setColumn, setRecPt and setPt
     * return void and must be called as separate statements.
     */
    public static class Builder{

        private int isReEdit;

        private String from;
        private int bizzType;

        /**
         * Defaults to the no-group sentinel, so a built bean has a non-null GroupInfo unless
         * setGroupInfo(null) is passed.
         */
        private GoPublishBean.GroupInfo groupInfo = GoPublishBean.GroupInfo.noGroupInfo();

        private CourseInfo2 courseInfo;
        private PubImageInfo customImageInfo;
        private int shareMediaType;
        // 文本框里面的内容
        private String contentText;
        // 音视频数据
        private List<MediaInfoBean> mediaInfoBeans;

        private String pt;
        private String recPt;
        private String column;


        public void setIsReEdit(int isReEdit) {
            this.isReEdit = isReEdit;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        /**
         * The name differs from the bean's setShareMediaType, but it feeds the same shareMediaType
         * field in build.
         */
        public void setMediaShareType(int shareMediaType){
            this.shareMediaType = shareMediaType;
        }

        public Builder setBizzType(int bizzType) {
            this.bizzType = bizzType;
            return this;
        }

        public Builder setGroupInfo(GoPublishBean.GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }
        public Builder setCourseInfo(CourseInfo2 courseInfo) {
            this.courseInfo = courseInfo;
            return this;
        }


        public Builder setCustomImageInfo(PubImageInfo customImageInfo) {
            this.customImageInfo = customImageInfo;
            return this;
        }

        public Builder setMediaInfoBeans(List<MediaInfoBean> mediaInfoBeans) {
            this.mediaInfoBeans = mediaInfoBeans;
            return this;
        }

        public void setColumn(String column) {
            this.column = column;
        }


        public void setRecPt(String recPt) {
            this.recPt = recPt;
        }


        public void setPt(String pt) {
            this.pt = pt;
        }

        /**
         * Each call makes a new bean but passes the same groupInfo, media list and info objects by
         * reference. Changes to those objects therefore show in every bean built from this
         * Builder.
         */
        public GoPublishBean build() {

            GoPublishBean bean = new GoPublishBean();
            bean.setFrom(from);
            bean.setBizzType(bizzType);
            bean.setGroupInfo(groupInfo);
            bean.setContentText(contentText);
            bean.setCourseInfo(courseInfo);
            bean.setCustomImageInfo(customImageInfo);

            bean.setMediaInfoBeans(mediaInfoBeans);

            bean.setPt(pt);
            bean.setColumn(column);
            bean.setRecPt(recPt);

            bean.setShareMediaType(shareMediaType);

            bean.setIsReEdit(isReEdit);
            return bean;
        }

    }


    /**
     * Group and topic chosen for the post. It is Serializable so it can be written into the bean's
     * Parcel. The setters of the first six fields return this for chaining, which noGroupInfo and
     * clone rely on.
     */
    public static class GroupInfo implements Serializable{
        private int mGroupId;
        private String mGroupName;
        private SignInfo mSignInfo;
        private String mGroupModel;
        private long mTopicId;
        private String mTopicName;
        private int mTopicNums;
        private long mRecommendTopicId;
        private String mRecommendTopicName;
        /**
         * Starts true, and clone does not copy it, so a clone is always modifiable.
         */
        private boolean canModify = true;

        public int getGroupId() {
            return mGroupId;
        }

        public GroupInfo setGroupId(int groupId) {
            mGroupId = groupId;
            return this;
        }

        public String getGroupName() {
            return mGroupName;
        }

        public GroupInfo setGroupName(String groupName) {
            mGroupName = groupName;
            return this;
        }

        public SignInfo getSignInfo() {
            return mSignInfo;
        }

        public GroupInfo setSignInfo(SignInfo signInfo) {
            mSignInfo = signInfo;
            return this;
        }

        public String getGroupModel() {
            return mGroupModel;
        }

        public GroupInfo setGroupModel(String groupModel) {
            mGroupModel = groupModel;
            return this;
        }

        public long getTopicId() {
            return mTopicId;
        }

        public GroupInfo setTopicId(long topicId) {
            mTopicId = topicId;
            return this;
        }

        public String getTopicName() {
            return mTopicName;
        }

        public GroupInfo setTopicName(String topicName) {
            mTopicName = topicName;
            return this;
        }

        public int getTopicNums() {
            return mTopicNums;
        }

        public void setTopicNums(int topicNums) {
            mTopicNums = topicNums;
        }

        public long getRecommendTopicId() {
            return mRecommendTopicId;
        }

        public void setRecommendTopicId(long recommendTopicId) {
            mRecommendTopicId = recommendTopicId;
        }

        public String getRecommendTopicName() {
            return mRecommendTopicName;
        }

        public void setRecommendTopicName(String recommendTopicName) {
            mRecommendTopicName = recommendTopicName;
        }

        public boolean isCanModify() {
            return canModify;
        }

        public void setCanModify(boolean canModify) {
            this.canModify = canModify;
        }

        /**
         * Sentinel values that noGroupInfo fills in when no group or topic is chosen.
         */
        public static final int NO_GROUP_ID =  -1;
        public static final String NO_GROUP_NAME =  "选择要发布的小组";
        public static final int NO_TOPIC_ID = -1;

        /**
         * Any id at or below -1 counts as no group, so -1 and -5 both do but 0 does not.
         */
        public boolean isNoGroup(){
            return mGroupId <= NO_GROUP_ID;
        }

        /**
         * Builds a fresh sentinel on each call: id -1, the placeholder name, no sign info, an
         * empty model and topic name, and topic id -1.
         */
        public static GroupInfo noGroupInfo(){
            return new GroupInfo().setGroupId(NO_GROUP_ID)
                    .setGroupName(NO_GROUP_NAME)
                    .setSignInfo(null)
                    .setGroupModel("")
                    .setTopicId(NO_TOPIC_ID)
                    .setTopicName("");
        }


        /**
         * Builds a new GroupInfo without super.clone and copies only group id, name, model, sign
         * info, topic id and topic name. topicNums and the recommend fields reset to 0 or null,
         * and canModify resets to true. SignInfo is shared by reference, not copied.
         */
        @Override
        public GroupInfo clone() {
            return new GroupInfo().setGroupId(mGroupId)
                    .setGroupName(mGroupName)
                    .setGroupModel(mGroupModel)
                    .setSignInfo(mSignInfo)
                    .setTopicId(mTopicId)
                    .setTopicName(mTopicName);
        }

    }

}
