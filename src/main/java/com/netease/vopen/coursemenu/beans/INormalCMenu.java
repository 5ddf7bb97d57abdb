/*
 * Declares get and set pairs for a course menu's id, cover image url, title and store count,
 * without requiring Parcelable.
 */
package com.netease.vopen.coursemenu.beans;

public interface INormalCMenu {

    void setCMenuId(String id);
    String getCMenuId();

    void setAvatarImageUrl(String url);
    String getAvatarImageUrl();

    void setTitle(String title);
    String getTitle();

    void setStoreCnt(int count);
    int getStoreCnt();
}
