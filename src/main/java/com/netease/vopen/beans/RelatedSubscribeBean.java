/*
 * Holds one subscription account together with a list of its recent content items, exposing the
 * account through IBaseSubscribe. The nested entity maps its own fields onto the IActionBean
 * accessors so that each item can be handed on as an action target. Neither class does any work
 * beyond storing and returning values, and the only derived values are the fixed ones the entity
 * returns for accessors it has no field for.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.List;

/**
 * Carries the account's counts, status, logo and item list; getSubscribeId and getSubscribeName
 * are the only members that satisfy IBaseSubscribe.
 */
public class RelatedSubscribeBean implements IBaseSubscribe {
    private String subscribeId;
    private String subscribeName;
    private String description;
    private int subscribeCount;
    private int subscribeStatus;
    private int subscribeArticleCount;
    private String subscribeLogo;
    private List<SubscribeListEntity> subscribeList;

    public int getSubscribeArticleCount() {
        return subscribeArticleCount;
    }

    public void setSubscribeArticleCount(int subscribeArticleCount) {
        this.subscribeArticleCount = subscribeArticleCount;
    }

    @Override
    public String getSubscribeId() {
        return subscribeId;
    }

    @Override
    public String getSubscribeName() {
        return subscribeName;
    }

    /**
     * The accessor pair getDesc and setDesc reads and writes the description field, so code that
     * looks for a getDescription method will not find one here.
     */
    public String getDesc() {
        return description;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public void setSubscribeName(String subscribeName) {
        this.subscribeName = subscribeName;
    }

    public String getSubscribeLogo() {
        return subscribeLogo;
    }

    public void setSubscribeLogo(String subscribeLogo) {
        this.subscribeLogo = subscribeLogo;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    /**
     * Returns the stored list reference as is; it is null until setSubscribeList is called with a
     * list.
     */
    public List<SubscribeListEntity> getSubscribeList() {
        return subscribeList;
    }

    public void setSubscribeList(List<SubscribeListEntity> subscribeList) {
        this.subscribeList = subscribeList;
    }

    /**
     * This is the only setter for subscribeId, and its lower-case spelling must be used as it
     * stands.
     */
    public void setsubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    /**
     * One content item under the account, read back through IActionBean so that the item can be
     * treated like any other action bean.
     */
    public static class SubscribeListEntity implements IActionBean {
        private String contentTitle;
        private String plid;
        private String image;
        private String quantity;
        private String subscribeContentId;
        private int subscribeContentType;
        private String courseType;
        /**
         * Starts as an empty string and has no setter in this class, so getUrl returns "" unless
         * the field is filled some other way.
         */
        private String pageurl = "";

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        /**
         * Declared after its accessors, but it is an ordinary instance field that defaults to 0
         * until setPublishTime is called.
         */
        private long publishTime;

        public String getContentTitle() {
            return contentTitle;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public String getPlid() {
            return plid;
        }

        public void setPlid(String plid) {
            this.plid = plid;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getSubscribeContentId() {
            return subscribeContentId;
        }

        public void setSubscribeContentId(String subscribeContentId) {
            this.subscribeContentId = subscribeContentId;
        }

        public int getSubscribeContentType() {
            return subscribeContentType;
        }

        public void setSubscribeContentType(int subscribeContentType) {
            this.subscribeContentType = subscribeContentType;
        }

        /**
         * The action type is the content type, so getType and getSubscribeContentType always
         * return the same number.
         */
        @Override
        public int getType() {
            return subscribeContentType;
        }

        @Override
        public String getContentId() {
            return subscribeContentId;
        }

        @Override
        public String getPid() {
            return plid;
        }

        @Override
        public String getUrl() {
            return pageurl;
        }

        /**
         * The item's courseType is what callers receive as the tag.
         */
        @Override
        public String getTag() {
            return courseType;
        }

        /**
         * This accessor and the remaining IActionBean accessors return fixed values instead of
         * fields, so code that needs the item's picture or title has to call getImage or
         * getContentTitle.
         */
        @Override
        public String getKeyWord() {
            return "";
        }

        @Override
        public String getPic() {
            return null;
        }

        @Override
        public String getTitle() {
            return null;
        }

        /**
         * Always 0, whatever account the item belongs to.
         */
        @Override
        public int getSubscribeid() {
            return 0;
        }

        @Override
        public String getColumn() {
            return null;
        }

        @Override
        public GalaxyBean getBeanOuterGalaxy() {
            return null;
        }

        /**
         * The bean is discarded, so getBeanOuterGalaxy keeps returning null after this call.
         */
        @Override
        public void setBeanOuterGalaxy(GalaxyBean mGalaxyBean) {

        }
    }
}
