/*
 * Defines get and set pairs for a course menu's id, image URL, title and store count.
 */
package com.netease.vopen.feature.coursemenu.beans;

public interface INormalCMenu {

    void setCMenuId(String menuId); // setCourseListKey
    String getCMenuId();

    void setAvatarImageUrl(String imageUrl); // setBgImg
    String getAvatarImageUrl();

    void setTitle(String title); // setName
    String getTitle();

    void setStoreCnt(int storeCnt); // 视频课该课程菜单 收藏数（被收藏次数）
    int getStoreCnt();
}
