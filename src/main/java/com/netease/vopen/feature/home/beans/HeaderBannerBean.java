/*
 * Holds one banner's data and exposes it through IActionBean, so shared action code can open its
 * target. Several getters are aliases: getUrl and getLinkUrl return the same link, and getPic and
 * getImageUrl return the same picture. localPosition, evRefreshTime and the galaxy bean are the
 * only fields with setters, for the code that shows the banner.
 */
package com.netease.vopen.feature.home.beans;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * One banner of a list header: picture, title, the page it opens, its type and content id, plus
 * where it sits in the list and the galaxy tags of the page showing it.
 */
public class HeaderBannerBean implements IActionBean {

    private int id;
    private String title;
    private String imageUrl;
    private String linkUrl;
    private int type;
    private String pid;
    private String contentId;
    private int subscribeid;
    private String tag;
    private String column;
    private String keyWord;
    private int localPosition;
    private long evRefreshTime;
    /**
     * Transient, so Java serialization and Gson's default settings leave it out.
     */
    private transient GalaxyBean beanOuterGalaxy;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getType() {
        return type;
    }

    public String getPid() {
        return pid;
    }

    /**
     * The banner's index as set through setLocalPosition, 0 until set.
     */
    public int getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
    }

    /**
     * Stays 0 until setEVRefreshTime is called.
     */
    public long getEVRefreshTime() {
        return evRefreshTime;
    }

    public void setEVRefreshTime(long evRefreshTime) {
        this.evRefreshTime = evRefreshTime;
    }

    public GalaxyBean getBeanOuterGalaxy() {
        return beanOuterGalaxy;
    }

    public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {
        this.beanOuterGalaxy = beanOuterGalaxy;
    }

    public String getContentId() {
        return contentId;
    }

    public int getSubscribeid() {
        return subscribeid;
    }

    /** The page the banner opens. */
    public String getUrl() {
        return linkUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getPic() {
        return imageUrl;
    }

    public String getColumn() {
        return column;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
