/*
 * Represents one row of a recommended-subscriptions list, where the type field picks the row kind
 * from the TYPE_* constants. It also serves as an action target for a piece of content, choosing
 * the content id by content type, and as an account entry. The two constructors fill different
 * fields for different row kinds, and it has no no-argument constructor.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.io.Serializable;

/**
 * 推荐订阅号实体
 */

public class SubscribeInfo implements IActionBean, IBaseSubscribe, Serializable {

    //类型选择
    public static final int TYPE_TITLE = 1;
    /**
     * The row-kind values are not in numeric order: TYPE_AD is 7 and TYPE_CONTROL is 4.
     */
    public static final int TYPE_SUBSCRIBE = 2;
    public static final int TYPE_RECOMMEND = 3;
    public static final int TYPE_AD = 7;
    public static final int TYPE_CONTROL = 4;

    //订阅号订阅状态
    public static final int UNSUBSCRIBED = 0;
    public static final int SUBSCRIBED = 1;

    public String description;
    public String subscribeLogo;
    public String subscribeId;
    public String subscribeName;
    public int subscribeCount;
    public int subscribeArticleCount;
    public int subscribeStatus;
    public String modelTitle;
    public int count;
    public String subscribeTitle;
    public String recommentTitle;
    public int subscribedCount;
    public String contentImage;
    public String subscribeContentId;
    public int subscribeContentType;
    public String courseType;
    public String plid;
    public String mid;
    public int type;
    public int titlePosition;
    /**
     * Used for rows that carry a heading and a count; the content fields stay unset.
     */
    public SubscribeInfo(int type, int count, String mTitle) {
        this.type = type;
        this.count = count;
        this.modelTitle = mTitle;
    }

    /**
     * The page URL is stored in subscribeContentId, which is why getUrl returns that field. The
     * row type is copied into subscribeContentType as well, so getType returns the same number.
     */
    public SubscribeInfo(int type, String pic, String pageUrl) {
        this.type = type;
        this.contentImage = pic;
        this.subscribeContentId = pageUrl;
        this.subscribeContentType = type;
    }

    @Override
    public String getSubscribeId() {
        return subscribeId;
    }

    @Override
    public String getSubscribeName() {
        // Only a null name falls back to subscribeTitle; an empty name is returned as it is.
        return subscribeName == null ? subscribeTitle : subscribeName;
    }

    @Override
    public int getSubscribeid() {
        // Parses the string id, so a null id gives 0, while a non-numeric id, such as an empty
        // string, throws a NumberFormatException.
        return subscribeId != null ? Integer.valueOf(subscribeId) : 0;
    }

    @Override
    public int getType() {
        return subscribeContentType;
    }

    @Override
    public String getColumn() {
        return "";
    }

    @Override
    public String getPid() {
        return plid;
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    /**
     * Does nothing, so getBeanOuterGalaxy always returns null.
     */
    @Override
    public void setBeanOuterGalaxy(GalaxyBean bean) {
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return null;
    }

    @Override
    public String getUrl() {
        return subscribeContentId;
    }

    @Override
    public String getContentId() {
        // For content type 2 the id comes from mid; for every other type it comes from
        // subscribeContentId.
        return subscribeContentType == 2 ? mid : subscribeContentId;
    }

    @Override
    public String getPic() {
        return contentImage;
    }

    @Override
    public String getTag() {
        return courseType;
    }

    @Override
    public String getTitle() {
        // The title comes from recommentTitle, not from modelTitle or subscribeTitle.
        return recommentTitle;
    }
}
