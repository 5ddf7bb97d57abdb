/*
 * Represents one course-menu entry behind three interfaces. For INormalCMenu, the menu id, image
 * url and title map onto courseListKey, bgImg and name. For IActionBean, the same key and image
 * are exposed as content id and picture with a fixed type of 213. For EVTrackable, the class reads
 * and writes the two tracking timestamps. Action getters with no backing field return null or 0.
 */
package com.netease.vopen.coursemenu.beans;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.EVTrackable;

public class NormalCMenu implements IActionBean, INormalCMenu, EVTrackable {
    public String courseListKey; // 课单的id
    public String bgImg;
    public String name;
    public int storeCnt;
    public long evBeginTime;
    public long refreshTime;

    @Override
    public void setCMenuId(String id) {
        this.courseListKey = id;
    }

    @Override
    public String getCMenuId() {
        return this.courseListKey;
    }

    @Override
    public void setAvatarImageUrl(String url) {
        this.bgImg = url;
    }

    @Override
    public String getAvatarImageUrl() {
        return this.bgImg;
    }

    @Override
    public void setTitle(String title) {
        this.name = title;
    }

    @Override
    public int getSubscribeid() {
        return 0;
    }


    @Override
    public int getType() {
        // Every instance reports 213, whatever its fields hold.
        return 213;
    }
    @Override
    public String getContentId() {
        // Returns the same field as getCMenuId, so an id set through setCMenuId is the one the
        // action uses.
        return courseListKey;
    }
    @Override
    public String getPid() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getPic() {
        return bgImg;
    }

    @Override
    public String getTitle() {
        return this.name;
    }

    @Override
    public String getColumn() {
        return null;
    }

    @Override
    public String getKeyWord() {
        return null;
    }

    @Override
    public void setStoreCnt(int count) {
        this.storeCnt = count;
    }

    @Override
    public int getStoreCnt() {
        return this.storeCnt;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        // The tracking refresh time is kept in refreshTime, which is the field setEVRefreshTime
        // writes.
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        refreshTime = time;
    }
}
