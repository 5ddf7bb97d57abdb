/*
 * Holds one search-result content item as public fields that the caller fills in, and exposes them
 * through the IActionBean getters so action code can read its id, plid, page URL, picture, title
 * and keyword. It also carries the begin and refresh timestamps and an attached GalaxyBean, which
 * EVTimeTracker users read and write through paired getters and setters.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

public class SearchContentBean implements IActionBean, EVTimeTracker {

    public String title;
    public String keyword;
    public String quantity;
    public int rtype;
    public int clientCommonType;
    public String rid;
    public String plid;
    public String pageUrl;
    public String picUrl;
    public long evBeginTime;
    public long refreshTime;

    public String subscribeName;
    public int subscribeId;

    @Override
    public int getSubscribeid() {
        return subscribeId;
    }

    @Override
    public int getType() {
        // A positive clientCommonType takes priority; zero or negative falls back to rtype. For
        // example, clientCommonType 0 with rtype 2 gives 2, and clientCommonType 5 with rtype 2
        // gives 5.
        return clientCommonType > 0 ? clientCommonType : rtype;
    }

    @Override
    public String getContentId() {
        return rid;
    }

    @Override
    public String getPid() {
        return plid;
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    @Override
    public String getPic() {
        return picUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getColumn() {
        // The column is always an empty string, while getTag returns null, so callers must handle
        // null for the tag only.
        return "";
    }

    @Override
    public String getTag() {
        return null;
    }


    @Override
    public String getKeyWord() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
    public void setEVRefreshTime(long evRefreshTime) {
        this.refreshTime = evRefreshTime;
    }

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
