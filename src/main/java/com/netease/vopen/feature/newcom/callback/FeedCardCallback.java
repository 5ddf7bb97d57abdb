/*
 * Callbacks a feed list sends to its host for each tappable part of a card: the publisher, an
 * idea, a group, the check-in calendar, images, the vote, idea details, and audio or video
 * courses.
 */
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
    // 动态发布者点击
    void onUserClick(String userId);
    // 想法点击
    void onIdeaClick(GroupIdeaFeedInfo info);
    // 小组点击
    void onGroupClick(int groupId);
    // 打卡日历点击
    void onCalendarClick(int groupId, String userId);
    // 图片点击回调
    void onImageClick(View sharedView, int pos, ImageBean bean, List<ImageBean> beans);
    // 顶操作
    void onVoteClick(GroupIdeaFeedInfo info, boolean isLike);
    // 想法详情（评论）点击
    void onIdeaDetailClick(int ideaId, boolean isFromComment);
    // 课程详情点击
    void onAudioCourseClick(FeedCourse course);

    /**
     * The video counterpart of onAudioCourseClick.
     */
    void onVideoCourseClick(FeedCourse course);
}
