/*
 * Carries comment-list data; getPosts and isHot both pick the hot list whenever hotPosts is
 * non-null, otherwise the new list.
 */
package com.netease.vopen.cmt.ncmt;

import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import java.util.List;
import java.util.Map;

public class CmtBean {

    public String docUrl;
    public String code;
    public String isTagOff;
    public String againstLock;
    public String audioLock;

    public List<Map<String, CmtItemBean>> hotPosts = null;
    public List<Map<String, CmtItemBean>> newPosts = null;

    public List<Map<String, CmtItemBean>> getPosts() {
        // An empty but non-null hotPosts still wins over newPosts.
        return hotPosts != null ? hotPosts : newPosts;
    }

    public boolean isHot() {
        return hotPosts != null;
    }
}
