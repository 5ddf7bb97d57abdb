/*
 * Gson type token capturing List<ContentInfo>, so the element type is available at runtime for
 * deserializing search content.
 */
package com.netease.vopen.activity;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.ContentInfo;

import java.util.List;

class SearchContentTypeToken extends TypeToken<List<ContentInfo>> {
    final SearchActivity activity;

    SearchContentTypeToken(SearchActivity activity){
        this.activity = activity;
    }

}
