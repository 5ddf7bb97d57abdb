/*
 * Holds one content item of the category list in public fields, which the list response fills
 * directly. The fields are exposed through IActionBean, so the app's common action code can open
 * the item, and through EVTimeTracker, which stores exposure timestamps. column and galaxyBean are
 * not part of the fields above and are filled only through their setters.
 */
package com.netease.vopen.hmcategory.bean;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * One item of a category's content list: what it opens (type, content id, course pid or url), its
 * title and picture, and the load and exposure times its reports carry.
 */
public class CategoryContentBean implements IActionBean, EVTimeTracker {

    public String contentId;
    public String pid;
    public int type;
    public String title;
    public String imageUrl;
    public String url;
    public String tag;
    public String keyword;
    public int subscribeId;
    /**
     * Set through setEVBeginTime and read through getEVBeginTime; this bean does not set it on its
     * own.
     */
    public long evBeginTime;
    public long refreshTime;

    /**
     * Stays null until setColumn is called.
     */
    private String column;
    private GalaxyBean galaxyBean;

    @Override
    public int getSubscribeid() {
        return subscribeId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public String getPid() {
        return pid;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Returns imageUrl; the adapter loads the picture from this value.
     */
    @Override
    public String getPic() {
        return imageUrl;
    }

    @Override
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    @Override
    public String getKeyWord() {
        return keyword;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return galaxyBean;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
        this.galaxyBean = galaxyBean;
    }

    @Override
    public void setEVRefreshTime(long time) {
        this.refreshTime = time;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        this.evBeginTime = time;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }
}
