/*
 * Holds the data for creating a course menu: id, avatar image URL, title, description and a public
 * flag. It implements ICreateCMenu, which extends Parcelable, so the bean can be written to a
 * Parcel and rebuilt by CREATOR. Setters store values unchecked, and unset strings stay null.
 */
package com.netease.vopen.feature.coursemenu.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateCMenuBean implements ICreateCMenu {

    /**
     * Has no initializer, so it starts null like the other strings.
     */
    private String menuId;

    private String avatarImageUrl = null;
    private String title = null;
    private String desc = null;
    /**
     * A new menu is private until setPublic(true) is called.
     */
    private boolean isPublic = false;

    public CreateCMenuBean(){

    }

    /**
     * Reads fields in the same order writeToParcel writes them: id, avatar, title, description,
     * flag byte. Changing the order in only one of the two methods mixes up the fields.
     */
    protected CreateCMenuBean(Parcel in) {
        menuId = in.readString();
        avatarImageUrl = in.readString();
        title = in.readString();
        desc = in.readString();
        isPublic = in.readByte() != 0;
    }

    /**
     * The Parcelable mechanism uses this static CREATOR to rebuild beans and arrays of them from a
     * Parcel.
     */
    public static final Creator<CreateCMenuBean> CREATOR = new Creator<CreateCMenuBean>() {
        @Override
        public CreateCMenuBean createFromParcel(Parcel in) {
            return new CreateCMenuBean(in);
        }

        @Override
        public CreateCMenuBean[] newArray(int size) {
            return new CreateCMenuBean[size];
        }
    };


    @Override
    public void setCMenuId(String menuId) {
        this.menuId = menuId;
    }

    @Override
    public String getCMenuId() {
        return menuId;
    }

    @Override
    public void setAvatarImageUrl(String imageUrl) {
        this.avatarImageUrl = imageUrl;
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
    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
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
        // Parcel.writeString accepts null, so unset strings come back as null after a round trip.
        dest.writeString(menuId);
        dest.writeString(avatarImageUrl);
        dest.writeString(title);
        dest.writeString(desc);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isPublic ? 1 : 0));
    }

}
