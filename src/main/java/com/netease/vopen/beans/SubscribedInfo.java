/*
 * Represents an account the user already follows, with its counts, its latest update and its push
 * setting. It implements only the two IBaseSubscribe lookups and is otherwise plain public data
 * that can be serialized.
 */
package com.netease.vopen.beans;

import java.io.Serializable;

/**
 * 已订阅实体
 */

public class SubscribedInfo implements IBaseSubscribe, Serializable {
    public String subscribeId;
    public String subscribeName;
    public String description;
    public int subscribeCount;
    public int subscribeArticleCount;
    public String subscribeLogo;
    public String recentUpdateStr;
    public int contentType;
    public String contentName;
    public int isPush;
    public int recentUpdate;

    @Override
    public String getSubscribeId() {
        return subscribeId;
    }

    @Override
    public String getSubscribeName() {
        return subscribeName;
    }
}
