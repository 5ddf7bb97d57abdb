/*
 * A serializable holder for a normal comment count and a hot comment count, both starting at 0 and
 * each with a plain getter and setter.
 */
package com.netease.vopen.newcmt.beans;

import java.io.Serializable;

/**
 * 评论数
 *
 */

public class CmtNumBean implements Serializable {
    /**
     * 普通评论数
     */
    private int commonCommentNum;
    /**
     * 热门评论数
     */
    private int hotCommentNum;

    /**
     * 获取普通评论数
     *
     * @return
     */
    public int getCommonCommentNum() {
        return commonCommentNum;
    }

    /**
     * 设置普通评论数
     *
     * @param commonCommentNum
     */
    public void setCommonCommentNum(int commonCommentNum) {
        this.commonCommentNum = commonCommentNum;
    }

    /**
     * 获取热门评论数
     *
     * @return
     */
    public int getHotCommentNum() {
        return hotCommentNum;
    }

    /**
     * 设置热门评论数
     *
     * @param hotCommentNum
     */
    public void setHotCommentNum(int hotCommentNum) {
        this.hotCommentNum = hotCommentNum;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Produces text such as "commonCommentNum: 12 hotCommentNum: 3".
        buffer.append("commonCommentNum: ").append(commonCommentNum)
                .append(" hotCommentNum: ").append(hotCommentNum);
        return buffer.toString();
    }
}
