/*
 * Holds one blackboard content item as parsed from the server and exposes it through IActionBean
 * so that a click can be routed. The IActionBean getters reuse the display fields: getType reads
 * contentType, getPic reads imageUrl and getColumn reads blackboardTitle, so each of those fields
 * serves both display and routing.
 */
package com.netease.vopen.feature.classbreak.beans;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.io.Serializable;

/**
 * One content of a blackboard; items of the same blackboard share blackboardId/Title/Desc.
 */
public class BlackBean implements Serializable, IActionBean {
    private static final long serialVersionUID = 1L;

    public int id;
    public int blackboardId;
    public String blackboardTitle;
    public String blackboardDesc;
    public String title;
    public String imageUrl;
    public int answerCount;
    public int followCount;
    public int contentType;
    /**
     * Where a click leads (VActionManager): content id, pid, url, tag (the question id for
     * questions) and subscription id, as the server sends them.
     */
    public String contentId;
    public String pid;
    public String url;
    public String tag;
    public int subscribeid;
    /**
     * Transient, so a statistics bean attached through setBeanOuterGalaxy is dropped when the item
     * is serialized, and reads null after deserialization.
     */
    private transient GalaxyBean beanOuterGalaxy;

    public int getId() {
        return id;
    }

    public int getBlackboardId() {
        return blackboardId;
    }

    public String getBlackboardTitle() {
        return blackboardTitle;
    }

    public String getBlackboardDesc() {
        return blackboardDesc;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getContentType() {
        return contentType;
    }

    @Override
    public int getSubscribeid() {
        return subscribeid;
    }

    /**
     * Same value as getContentType, so the routing type is the content type.
     */
    @Override
    public int getType() {
        return contentType;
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
    public String getTag() {
        return tag;
    }

    @Override
    public String getPic() {
        return imageUrl;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return beanOuterGalaxy;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {
        this.beanOuterGalaxy = beanOuterGalaxy;
    }

    /**
     * The column reported for routing is the blackboard's title, so every item of one blackboard
     * reports the same column.
     */
    @Override
    public String getColumn() {
        return blackboardTitle;
    }

    /**
     * No keyword is carried, so callers of getKeyWord always get null.
     */
    @Override
    public String getKeyWord() {
        return null;
    }
}
