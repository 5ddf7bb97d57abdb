/*
 * Holds a comment list response in which hot posts take precedence: getPosts returns hotPosts when
 * present and otherwise newPosts, which may itself be null, and isHot tells the caller which list
 * it got.
 */
package com.netease.vopen.cmt;

import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import java.util.List;
import java.util.Map;

/**
 * 评论接口数据
 */
public class CmtBean {

    public String code;
    public List<Map<String, CmtItemBean>> hotPosts = null;
    public List<Map<String, CmtItemBean>> newPosts = null;
    public String isTagOff;
    public String againstLock;
    public String audioLock;
    public String docUrl;

    public List<Map<String, CmtItemBean>> getPosts() {
        return hotPosts !=null ? hotPosts : newPosts;
    }

    public boolean isHot() {
        return hotPosts != null;
    }
}
