/*
 * Wraps one search result so it can be reported as an action bean and as a time-tracked item.
 * getType translates rtype into an action type, rid serves as both content id and pid, and the
 * other IActionBean members return a fixed 0, empty string or null.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

public class SearchCBBean implements IActionBean, EVTimeTracker {
    public long refreshTime;
    public long evBeginTime;
    public String rid;
    public String title;
    public String description;
    public int rtype;

    @Override
    public int getType() {//rtype转换为动作类型
        // rtype 1 maps to 10, 2 to 8, 3 to 9 and 4 to 20; any other rtype, including the default
        // 0, gives 0.
        switch (rtype){
            case 1:
                return 10;
            case 2:
                return 8;
            case 3:
                return 9;
            case 4:
                return 20;
            default:
                return 0;
        }
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    /**
     * Both EV setters ignore their argument; the getters read the public fields refreshTime and
     * evBeginTime, which callers have to set directly.
     */
    @Override
    public void setEVRefreshTime(long evRefreshTime) {

    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public void setEVBeginTime(long evBeginTime) {

    }

    @Override
    public String getContentId() {
        return rid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    @Override
    public String getColumn() {
        return "";
    }

    @Override
    public String getPic() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getPid() {
        return rid;
    }

    /**
     * Stored and returned as given by the galaxy accessor pair below; null until set.
     */
    private GalaxyBean galaxyBean;

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return galaxyBean;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
        this.galaxyBean = galaxyBean;
    }
}
