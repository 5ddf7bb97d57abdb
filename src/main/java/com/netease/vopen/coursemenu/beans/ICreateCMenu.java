/*
 * Declares get and set pairs for a course menu's id, cover image url, title, description and
 * public flag. It extends Parcelable so implementations can be put into intents and bundles.
 */
package com.netease.vopen.coursemenu.beans;

import android.os.Parcelable;

public interface ICreateCMenu extends Parcelable {

    void setCMenuId(String id);
    String getCMenuId();

    void setAvatarImageUrl(String url);
    String getAvatarImageUrl();

    void setTitle(String title);
    String getTitle();

    void setDesc(String desc);
    String getDesc();

    void setPublic(boolean isPublic);
    boolean isPublic();
}
