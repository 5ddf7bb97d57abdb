/*
 * Supplies a second token for the same List of ArticleBean type, so Gson can parse an article
 * array into typed beans.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.ArticleBean;

import java.util.List;

class ArticleListTypeTokenAlt extends TypeToken<List<ArticleBean>> {

    final ArticleListFragment fragment;

    ArticleListTypeTokenAlt(ArticleListFragment fragment) {
        this.fragment = fragment;
    }
}
