/*
 * Holds one study plan's details so it can be handed between Android components as a Parcelable
 * and used wherever an IDetailBean is expected. Getters and setters expose the plan fields. The
 * IDetailBean methods either map onto those fields (image URL, id as a string, media type, content
 * list and its size) or return fixed empty values. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order, and CREATOR is the entry point Android uses to
 * rebuild the object.
 */
package com.netease.vopen.feature.newplan.wminutes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.SubInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习计划详情bean
 *
 */

public class PlanDetailBean extends HmBaseContent implements IDetailBean {

    private int id;
    private String title;
    private String sloganTitle;
    private long duration;
    private String description;
    private String imageUrl;
    private int participantCount;
    private boolean joined;
    private boolean isPush;
    private String userIdSign;
    /**
     * Stored as a float, but getProgress hands it out as an int.
     */
    private float progress;
    private String listImageUrl;
    public int mediaType;
    private String clickShareUrl;
    private int lockStatus;
    public int contentCount;

    public String getListImageUrl() {
        return listImageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSloganTitle() {
        return sloganTitle;
    }

    public void setSloganTitle(String sloganTitle) {
        this.sloganTitle = sloganTitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isIsPush() {
        return isPush;
    }

    public void setIsPush(boolean push) {
        isPush = push;
    }

    public String getUserIdSign() {
        return userIdSign;
    }

    /**
     * Casting toward zero drops the fraction, so a stored 42.9 is returned as 42 and -0.5 as 0.
     */
    public int getProgress() {
        return (int) progress;
    }

    /**
     * Public so callers can fill it directly. getContentList returns it unchanged, including null,
     * while getPlayCount treats null as empty.
     */
    public List<PlanContentBean> contentList;

    @Override
    public List getContentList() {
        return contentList;
    }

    /**
     * From here through getShareBean the IDetailBean members are fixed stubs: the setters discard
     * their argument and the getters return an empty string, 0 or null, so none of them carries
     * plan data.
     */
    @Override
    public String getType() {
        return "";
    }


    @Override
    public void setAudioPlayCourseListKey(String columnId) {

    }

    @Override
    public int getAudioPlayId() {
        return 0;
    }

    @Override
    public void setAudioPlayId(int planId) {

    }

    @Override
    public String getAudioPlayCourseListKey() {
        return null;
    }

    @Override
    public int isAudioPlayCollect() {
        return 0;
    }

    @Override
    public void setAudioPlayCollect(int collect) {

    }

    @Override
    public SubInfo getSubInfo() {
        return null;
    }

    @Override
    public int getSubNumFollowCount() {
        return 0;
    }

    @Override
    public ShareBean getShareBean() {
        return null;
    }

    /**
     * Both image getters return imageUrl; listImageUrl is reachable only through getListImageUrl.
     */
    @Override
    public String getImgPath() {
        return imageUrl;
    }

    @Override
    public String getLargeImgurl() {
        return imageUrl;
    }

    /**
     * Converts the int id to its decimal string, e.g. id 305 gives "305".
     */
    @Override
    public String getPlid() {
        return String.valueOf(id);
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }

    /**
     * Counts the entries in contentList and gives 0 when it is null. This can differ from
     * getContentCount, which returns the separately stored contentCount field.
     */
    @Override
    public int getPlayCount() {
        if(contentList == null){
            return 0;
        }
        return contentList.size();
    }

    /**
     * The store flag is not kept: isStore always returns false, setStore ignores its argument and
     * getHits returns 0.
     */
    @Override
    public boolean isStore() {
        return false;
    }

    @Override
    public void setStore(boolean mIsStore) {

    }

    @Override
    public long getHits() {
        return 0;
    }

    @Override
    public int getContentCount() {
        return  contentCount;
    }

    /**
     * The field order here is the wire format. The Parcel constructor reads the fields back in
     * exactly this order, so adding, removing or reordering one needs the same change there, or
     * every later field is read misaligned. Booleans go out as one byte, 1 for true and 0 for
     * false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.sloganTitle);
        dest.writeLong(this.duration);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.listImageUrl);
        dest.writeInt(this.participantCount);
        dest.writeByte(this.joined ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPush ? (byte) 1 : (byte) 0);
        dest.writeInt(this.lockStatus);
        dest.writeString(this.userIdSign);
        dest.writeFloat(this.progress);
        // Every element must be a type Parcel can write. A null contentList comes back as an empty
        // list, because the constructor always creates one before calling readList.
        dest.writeList(this.contentList);
        dest.writeString(this.clickShareUrl);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.contentCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the fields in the order writeToParcel wrote them; a byte equal to 1 becomes true
     * and any other value false.
     */
    protected PlanDetailBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.sloganTitle = in.readString();
        this.duration = in.readLong();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.listImageUrl = in.readString();
        this.participantCount = in.readInt();
        this.joined = in.readByte() == 1;
        this.isPush = in.readByte() == 1;
        this.lockStatus = in.readInt();
        this.userIdSign = in.readString();
        this.progress = in.readFloat();
        // The list is created first because readList only appends into an existing list.
        // PlanContentBean's class loader is passed so its elements can be recreated.
        this.contentList = new ArrayList<PlanContentBean>();
        in.readList(this.contentList, PlanContentBean.class.getClassLoader());
        this.clickShareUrl = in.readString();
        this.mediaType = in.readInt();
        this.contentCount = in.readInt();
    }

    /**
     * Android looks up this static field by name when unparcelling; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<PlanDetailBean> CREATOR = new Parcelable.Creator<PlanDetailBean>() {
        @Override
        public PlanDetailBean createFromParcel(Parcel source) {
            return new PlanDetailBean(source);
        }

        @Override
        public PlanDetailBean[] newArray(int size) {
            return new PlanDetailBean[size];
        }
    };

    @Override
    public void setMediaType(int type) {
        this.mediaType = type;
    }

    public String getClickShareUrl() {
        return clickShareUrl;
    }

    /**
     * Returns the constant 1 whatever lockStatus holds; the field itself is only carried through
     * the parcel.
     */
    public int getLockStatus() {
        return 1;
    }

}
