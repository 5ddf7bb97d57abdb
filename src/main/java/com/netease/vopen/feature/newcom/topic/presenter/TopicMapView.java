package com.netease.vopen.feature.newcom.topic.presenter;

import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.feature.newcom.topic.bean.TopicMapSquareTipsBean;

import java.util.List;

/**
 * Receives the topic map pages and the square tips from TopicMapPresenter.
 */
public interface TopicMapView {

    void topicMapSuc(List<TopicBasicInfo> infos, String cursor);

    void topicMapErr(int code, String msg);

    void topicMapSquareTipsSuc(TopicMapSquareTipsBean tips, String cursor);

    void topicMapSquareTipsErr(int code, String msg);
}
