package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.classbreak.bean.TopicContentBean;

import java.util.List;

/**
 * Holds the fragment it was created for; it overrides no callback method.
 */
class TopicContentCallback extends com.c.a.c.a_2<List<TopicContentBean>> {

    final TopicContentFragment fragment;

    TopicContentCallback(TopicContentFragment fragment) {
        this.fragment = fragment;
    }

}
