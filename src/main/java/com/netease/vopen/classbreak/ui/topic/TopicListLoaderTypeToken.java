/*
 * Gson type token capturing List of TopicBean so the loader can parse a list response, holding the
 * loader that created it.
 */
package com.netease.vopen.classbreak.ui.topic;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.feature.classbreak.beans.TopicBean;

import java.util.List;

class TopicListLoaderTypeToken extends TypeToken<List<TopicBean>> {
    final TopicListLoader loader;

    TopicListLoaderTypeToken(TopicListLoader loader) {
        this.loader = loader;
    }
}
