/*
 * Carries one home module content item and exposes it through the action bean interface by mapping
 * its fields onto the interface getters.
 */
package com.netease.vopen.beans.homemodule;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * 课堂、精选、推荐、公开课通用bean
 */

public class HmModuleContent extends HmBaseContent implements IActionBean {
    public int liveStatus;
    public String plid;
    public int id;
    public String rid;
    public String imgUrl;
    public String pageUrl;
    public int contentType;
    public String title;
    public int viewCount;
    public int subCount;

    /**
     * Always 0, since no subscribe id is held.
     */
    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public int getType() {
        return contentType;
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

    /**
     * Reuses the title, so the tag and title getters return the same value.
     */
    @Override
    public String getTag() {
        return title;
    }

    @Override
    public String getPic() {
        return imgUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Always empty, since no keyword is held.
     */
    @Override
    public String getKeyWord() {
        return "";
    }

    /**
     * Stays null until setBeanOuterGalaxy is called.
     */
    private GalaxyBean galaxyBean;

    /**
     * Falls back to an empty string while no galaxy bean is set.
     */
    @Override
    public String getColumn() {
        return galaxyBean != null ? galaxyBean.getColumn() : "";
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return galaxyBean;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
        this.galaxyBean = galaxyBean;
    }
}
