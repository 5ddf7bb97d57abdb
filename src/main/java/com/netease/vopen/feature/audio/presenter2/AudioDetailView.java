package com.netease.vopen.feature.audio.presenter2;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.SubInfo;

import java.util.List;

/**
 * 音频详情活动的视图
 */
public interface AudioDetailView {
    /**
     * 详情加载完成
     *
     * @param detailBean 音频详情数据
     * @param list       本地音频播放队列
     */
    void onDataLoaded(IDetailBean detailBean, List<IMusicInfo> list);

    /**
     * 详情加载失败
     *
     * @param msg 错误提示
     */
    void onDataLoadErr(String msg);

    /**
     * 评论数加载完成
     *
     * @param commentCount 评论 ptCount
     */
    void onCmtCountLoaded(int commentCount);

    /**
     * 相关的专栏信息
     */
    void onRelatedSubscribe(SubInfo subInfo);
}
