/*
 * Holds one parsed comment-list response: string status flags plus hot and new post lists, each
 * entry a map from key to CmtItemBean.
 */
package com.netease.vopen.feature.cmt.ncmt;

import java.util.List;
import java.util.Map;

public class CmtBean {
    public String code;
    public String docUrl;
    public String againstLock;
    public String audioLock;
    public String isTagOff;
    public List<Map<String, CmtItemBean>> hotPosts;
    public List<Map<String, CmtItemBean>> newPosts;

    {
        hotPosts = null;
        newPosts = null;
    }

    // 获取评论列表
    public List<Map<String, CmtItemBean>> getPosts() {
        // Hot posts win whenever that list is non-null, even if it is empty; newPosts is returned
        // only when hotPosts is null.
        if (hotPosts != null) {
            return hotPosts;
        } else {
            return newPosts;
        }
    }

    /**
     * True exactly when getPosts returns the hot list.
     */
    public boolean isHot() {
        if (hotPosts != null) {
            return true;
        } else {
            return false;
        }
    }
}
