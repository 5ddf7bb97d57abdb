/*
 * Gson type token that captures the generic type List of TopicBean for parsing, keeping a
 * reference to the activity that created it.
 */
package com.netease.vopen.classbreak.ui.topic;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.feature.classbreak.beans.TopicBean;

import java.util.List;

class TopicListActivityTypeToken extends TypeToken<List<TopicBean>> {
    final TopicListActivity activity;

    TopicListActivityTypeToken(TopicListActivity activity) {
        this.activity = activity;
    }
}
