/*
 * Receiving side of SquarePresenter, with one loaded/error pair per data set. At most one method
 * of a pair is called per response, and the idea feed's cursor is the only extra value.
 */
package com.netease.vopen.feature.newcom.square.presenter;

import com.netease.vopen.feature.home.beans.HeaderBannerBean;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.bean.SquareGroupInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.view.danmu.bean.DanmuData;

import java.util.List;

public interface SquareView {

    void onIdeaFeedLoaded(List<GroupIdeaFeedInfo> ideas, String cursor);

    void onIdeaFeedError(int code, String msg);

    void onGroupListLoaded(List<SquareGroupInfo> list);

    void onGroupListError(int code, String msg);


    void onBannersLoaded(List<HeaderBannerBean> banners);

    void onBannersError(int code, String msg);


    void onDanmuLoaded(List<DanmuData> danmus);

    void onDanmuError(int code, String msg);


    /**
     * Topics and hot topics share an element type but have separate methods, matching request ids
     * 154 and 155.
     */
    void onTopicsLoaded(List<TopicBasicInfo> topics);

    void onTopicsError(int code, String msg);


    void onHotTopicsLoaded(List<TopicBasicInfo> topics);

    void onHotTopicsError(int code, String msg);
}
