/*
 * Lets one course menu object serve three interfaces. It acts as an action item through
 * IActionBean, as a menu through INormalCMenu and as a timestamp holder through EVTimeTracker. The
 * INormalCMenu accessors read and write the same public fields that the IActionBean getters
 * return. Setting the id through setCMenuId therefore also changes getContentId, and setting the
 * image changes getPic. Most other IActionBean methods return fixed null or 0 values.
 */
package com.netease.vopen.feature.coursemenu.beans;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.EVTimeTracker;

public class NormalCMenu implements IActionBean, INormalCMenu, EVTimeTracker {

    public String courseListKey;
    public String bgImg;
    public String name;
    public int storeCnt;

    public long evBeginTime; //埋点开始时间
    /**
     * Backs getEVRefreshTime and setEVRefreshTime even though its name differs from the accessors.
     */
    public long refreshTime; //刷新时间

    @Override
    public int getType() {
        // Returns the constant 213 for every instance, whatever its fields hold.
        return 213;
    }

    /**
     * Always returns null, and the setter below discards its argument, so no GalaxyBean is ever
     * kept.
     */
    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return null;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean bean) {
    }

    @Override
    public String getContentId() {
        return courseListKey;
    }

    @Override
    public String getPic() {
        return bgImg;
    }

    /**
     * This getter and the ones after it, up to getPid, return null or 0 regardless of state.
     */
    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getColumn() {
        return null;
    }

    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public String getKeyWord() {
        return null;
    }

    @Override
    public String getPid() {
        return null;
    }

    /**
     * Writes courseListKey, the same field that getContentId returns.
     */
    @Override
    public void setCMenuId(String menuId) {
        this.courseListKey = menuId;
    }

    @Override
    public String getCMenuId() {
        return this.courseListKey;
    }

    @Override
    public void setAvatarImageUrl(String imageUrl) {
        // Writes bgImg, so getPic returns this URL as well.
        bgImg = imageUrl;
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
    public String getTitle() {
        return this.name;
    }

    @Override
    public void setStoreCnt(int storeCnt) {
        this.storeCnt = storeCnt;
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
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long evBeginTime) {
        this.evBeginTime = evBeginTime;
    }

    @Override
    public void setEVRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

}
