/*
 * Gson TypeToken subclass that captures the generic type List<TopicContentBean> at runtime, for
 * turning a JSON array into content items.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.classbreak.bean.TopicContentBean;

import java.util.List;

class TopicContentCallback extends com.google.gson.reflect.TypeToken<List<TopicContentBean>> {

    final TopicContentFragment fragment;

    TopicContentCallback(TopicContentFragment fragment) {
        this.fragment = fragment;
    }

}
