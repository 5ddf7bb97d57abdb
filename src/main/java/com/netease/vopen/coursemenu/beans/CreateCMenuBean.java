/*
 * Implements ICreateCMenu as a plain holder for a course menu: id, cover image url, title,
 * description and a public flag. Because the interface extends Parcelable, the bean writes and
 * reads its five fields in one fixed order so it can be passed between screens.
 */
package com.netease.vopen.coursemenu.beans;

import android.os.Parcel;

public class CreateCMenuBean implements ICreateCMenu {

    private String menuId;
    private String avatarImageUrl = null;
    private String title = null;
    private String desc = null;
    /**
     * A bean built with the no-argument constructor has all text fields null and is not public.
     */
    private boolean isPublic = false;

    public CreateCMenuBean(){ }

    /**
     * Mirrors writeToParcel field for field. A null string written there reads back as null here,
     * so unset fields survive the round trip.
     */
    protected CreateCMenuBean(Parcel in) {
        this.menuId = in.readString();
        this.avatarImageUrl = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.isPublic = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract so Android can rebuild the bean from a Parcel or
     * allocate arrays of it.
     */
    public static final Creator<CreateCMenuBean> CREATOR = new Creator<CreateCMenuBean>() {
        public CreateCMenuBean createFromParcel(Parcel in) {
            return new CreateCMenuBean(in);
        }

        public CreateCMenuBean[] newArray(int size) {
            return new CreateCMenuBean[size];
        }
    };

    @Override
    public void setCMenuId(String id) {
        this.menuId = id;
    }

    @Override
    public String getCMenuId() {
        return menuId;
    }

    @Override
    public void setAvatarImageUrl(String url) {
        this.avatarImageUrl = url;
    }

    @Override
    public String getAvatarImageUrl() {
        return avatarImageUrl;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    @Override
    public boolean isPublic() {
        return isPublic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.menuId);
        dest.writeString(this.avatarImageUrl);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // The flag is written as one byte, 1 when public and 0 otherwise, matching the != 0 test
        // in the reading constructor.
        dest.writeByte(this.isPublic ? (byte) 1 : (byte) 0);
    }
}
