/*
 * Recommended content item that fits IActionBean and can be converted to a SubscribeContent.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * 类说明：推荐内容的Bean
 */
public class RecomendBean implements IActionBean {
    public int playcount;
    public int viewcount;
    public int updatePlaycount;
    public String flag;
    public String tagBgColor;
    public String title;
    public long publishTime;
    public String description;
    public String picUrl;
    public String pageUrl;
    public int rtype;
    public String plid;
    public String rid;
    public String courseType;
    public String quantity;

    @Override
    public int getType() {
        return rtype;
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
     * Returns null here, while getKeyWord and getColumn return "", so callers must handle null
     * from getTag.
     */
    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getPic() {
        return picUrl;
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Always null, and setBeanOuterGalaxy discards its argument, so no GalaxyBean is ever kept.
     */
    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return null;
    }

    @Override
    public String getColumn() {
        return "";
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean bean) {

    }

    /**
     * Builds a new SubscribeContent from 11 of the fields, for example rtype becomes
     * subscribeContentType and rid becomes subscribeContentId. playcount, updatePlaycount, flag
     * and tagBgColor are not copied and stay at SubscribeContent's defaults.
     */
    public SubscribeContent convertToContent() {
        SubscribeContent subscribeContent = new SubscribeContent();
        subscribeContent.subscribeContentType = rtype;
        subscribeContent.viewCount = viewcount;
        subscribeContent.pageurl = pageUrl;
        subscribeContent.contentTitle = title;
        subscribeContent.contentDesc = description;
        subscribeContent.plid = plid;
        subscribeContent.subscribeContentId = rid;
        subscribeContent.quantity = quantity;
        subscribeContent.image = picUrl;
        subscribeContent.courseType = courseType;
        subscribeContent.publishTime = publishTime;
        return subscribeContent;
    }

}
