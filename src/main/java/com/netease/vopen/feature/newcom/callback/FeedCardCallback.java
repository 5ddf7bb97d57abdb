package com.netease.vopen.feature.newcom.callback;

import android.view.View;

import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.newcom.bean.FeedCourse;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;

import java.util.List;

/**
 * 列表点击回调
 */

public interface FeedCardCallback {
    /**
     * The position is the card's list position. Callbacks that carry a bean or user id identify
     * their target directly instead.
     */
    void onCardClick(int position);
    // 标签点击
    void onTagClick(int position, String tag);
    // 顶操作
    void onLikeChanged(int position, boolean liked);

    // 图片点击回调
    void onImageClick(View sharedView, int pos, ImageBean bottom, List<ImageBean> beans);

    // 课程详情点击
    void onCourseClick(FeedCourse course);

    // 课程想法点击
    void onIdeaClick(GroupIdeaFeedInfo info);
    // 课程想法点赞
    void onIdeaLikeChanged(GroupIdeaFeedInfo info, boolean b);

    // 动态发布者点击
    void onUserClick(String userId);

    // 发布的课程被分享
    void onCourseShare(FeedCourse course);
}
