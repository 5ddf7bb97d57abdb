package com.netease.vopen.main.feedback.beans;

/**
 * 定义了 是:分类ListBean,否:底部反馈标签ListBean 的 获取标签id ,标签name, 是否选中 的接口
 */
public interface IMainFeedBackTag {
    boolean isCheck();

    void setCheck(boolean isCheck);

    int getTagId();

    String getTagName();

    /**
     * True for classify tags and false for bottom feedback tags; each implementation returns a
     * constant.
     */
    boolean isClassify();
}
