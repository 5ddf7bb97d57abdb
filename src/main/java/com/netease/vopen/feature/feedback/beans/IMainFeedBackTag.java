/*
 * Common view over classifications and tags, with a checked flag that callers can set and read.
 */
package com.netease.vopen.feature.feedback.beans;

public interface IMainFeedBackTag {

    void setCheck(boolean check);

    boolean isCheck();

    int getTagId();

    String getTagName();

    boolean isClassify();// 是否是分类还是 标签

}
