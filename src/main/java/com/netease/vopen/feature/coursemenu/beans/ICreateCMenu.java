/*
 * Defines get and set pairs for a new course menu's id, image URL, title, description and public
 * flag. It extends Parcelable.
 */
package com.netease.vopen.feature.coursemenu.beans;

import android.os.Parcelable;

public interface ICreateCMenu extends Parcelable {

    void setCMenuId(String id);
    String getCMenuId();

    void setAvatarImageUrl(String imageUrl);
    String getAvatarImageUrl();

    void setTitle(String title);
    String getTitle();

    void setDesc(String desc);
    String getDesc();

    void setPublic(boolean aPublic);
    boolean isPublic();
}
