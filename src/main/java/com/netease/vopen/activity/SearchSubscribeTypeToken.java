/*
 * Gson type token capturing List<SearchSubscribeBean>, so a JSON array parses into typed search
 * results; the activity field is only stored.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.SearchSubscribeBean;

import java.util.List;

class SearchSubscribeTypeToken extends com.google.gson.reflect.TypeToken<List<SearchSubscribeBean>> {
    final SearchSubscribeActivity activity;

    SearchSubscribeTypeToken(SearchSubscribeActivity activity) {
        this.activity = activity;
    }
}
