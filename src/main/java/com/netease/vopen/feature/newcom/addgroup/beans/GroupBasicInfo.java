/*
 * Holds one community group's basic data: the id, cover, title, counts, ownership and join flags,
 * owner details, sign-in info and recommended plans. It can travel between Android components as a
 * Parcelable. Instances are created only by noGroup() or by CREATOR from a Parcel. noGroup()
 * builds a "no group" placeholder, which isNoGroup() recognises later by its id.
 */
package com.netease.vopen.feature.newcom.addgroup.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.feature.newcom.bean.GroupSignInfo;
import com.netease.vopen.feature.studycenter.beans.PlanBean;

import java.util.ArrayList;
import java.util.List;

public class GroupBasicInfo implements Parcelable {

    /**
     * Sentinel id, set by noGroup() and checked by isNoGroup().
     */
    public final static int NO_GROUP_ID = -1;
    public final static String NO_GROUP_NAME = "不添加小组";

    /**
     * String keys named for passing a group's id and name as arguments.
     */
    public final static String ARGS_GROUP_ID = "GROUP_ID";
    public final static String ARGS_GROUP_NAME = "GROUP_NAME";
    /**
     * Starts as an empty list. writeToParcel does not write it, so an instance rebuilt from a
     * Parcel gets a fresh empty list and loses the original plans.
     */
    List<PlanBean> recPlan = new ArrayList<>();

    int groupId;
    String cover;
    String title;
    int partIns;
    int contents;
    int imOwner;
    int isPartIn;
    int setNotify;
    String owner;
    String ownerUserId;
    String createTime;
    String templateContent;
    String desc;
    String ownerCover;
    String ownerActivityImg;
    GroupSignInfo groupSignInfo;


    /**
     * Sets only the id (-1) and the title (NO_GROUP_NAME). The other fields keep Java defaults: 0
     * for ints, null for strings and for groupSignInfo.
     */
    public static GroupBasicInfo noGroup() {
        GroupBasicInfo noGroup = new GroupBasicInfo();
        noGroup.setGroupId(NO_GROUP_ID);
        noGroup.setTitle(NO_GROUP_NAME);
        return noGroup;
    }

    /**
     * True for any instance whose groupId is -1, whether or not it came from noGroup().
     */
    public boolean isNoGroup() {
        return groupId == NO_GROUP_ID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public int getContents() {
        return contents;
    }

    public void setContents(int contents) {
        this.contents = contents;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPartIns() {
        return partIns;
    }

    public void setPartIns(int partIns) {
        this.partIns = partIns;
    }

    public int getImOwner() {
        return imOwner;
    }

    public void setImOwner(int imOwner) {
        this.imOwner = imOwner;
    }

    public int getIsPartIn() {
        return isPartIn;
    }

    /**
     * Stores into isPartIn, so getIsPartIn and hasJoinedGroup read this value.
     */
    public void setIsPartln(int isPartln) {
        this.isPartIn = isPartln;
    }

    /**
     * Only the value 1 counts as joined. Values such as 0 or 2 return false.
     */
    public boolean hasJoinedGroup() {
        return getIsPartIn() == 1;
    }

    public int getSetNotify() {
        return setNotify;
    }

    public void setSetNotify(int setNotify) {
        this.setNotify = setNotify;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }

    public String getOwnerCover() {
        return ownerCover;
    }

    public void setOwnerCover(String ownerCover) {
        this.ownerCover = ownerCover;
    }

    public String getOwnerActivityImg() {
        return ownerActivityImg;
    }

    public void setOwnerActivityImg(String ownerActivityImg) {
        this.ownerActivityImg = ownerActivityImg;
    }

    public GroupSignInfo getGroupSignInfo() {
        return groupSignInfo;
    }

    public void setGroupSignInfo(GroupSignInfo groupSignInfo) {
        this.groupSignInfo = groupSignInfo;
    }

    public List<PlanBean> getRecPlan() {
        return recPlan;
    }

    public void setRecPlan(List<PlanBean> recPlan) {
        this.recPlan = recPlan;
    }

    /**
     * Outside code cannot call new, so it goes through noGroup() or the Parcel constructor.
     */
    private GroupBasicInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, ints and strings interleaved.
     * Adding, removing or reordering a field on one side only would shift every later read.
     */
    protected GroupBasicInfo(Parcel in) {
        groupId = in.readInt();
        cover = in.readString();
        title = in.readString();
        partIns = in.readInt();
        contents = in.readInt();
        imOwner = in.readInt();
        isPartIn = in.readInt();
        setNotify = in.readInt();
        owner = in.readString();
        ownerUserId = in.readString();
        createTime = in.readString();
        templateContent = in.readString();
        desc = in.readString();
        ownerCover = in.readString();
        ownerActivityImg = in.readString();
        // The last value written is groupSignInfo, via writeSerializable. The cast relies on
        // GroupSignInfo being Serializable.
        groupSignInfo = (GroupSignInfo) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(cover);
        dest.writeString(title);
        dest.writeInt(partIns);
        dest.writeInt(contents);
        dest.writeInt(imOwner);
        dest.writeInt(isPartIn);
        dest.writeInt(setNotify);
        dest.writeString(owner);
        dest.writeString(ownerUserId);
        dest.writeString(createTime);
        dest.writeString(templateContent);
        dest.writeString(desc);
        dest.writeString(ownerCover);
        dest.writeString(ownerActivityImg);
        dest.writeSerializable(groupSignInfo);
    }

    /**
     * Android uses this to rebuild instances and arrays when reading a Parcel.
     */
    public static final Creator<GroupBasicInfo> CREATOR = new Creator<GroupBasicInfo>() {
        @Override
        public GroupBasicInfo createFromParcel(Parcel in) {
            return new GroupBasicInfo(in);
        }

        @Override
        public GroupBasicInfo[] newArray(int size) {
            return new GroupBasicInfo[size];
        }
    };
}
