/*
 * Callback that search result adapters use to reach their host. Only getKeyword and
 * getTimelineCallback must be implemented. Every other method has an empty default body, so an
 * implementer overrides only the events it handles.
 */
package com.netease.vopen.feature.search.adapter

import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew
import com.netease.vopen.feature.search.beans.SearchResultAudioBean
import com.netease.vopen.feature.search.beans.SearchResultMenuBean
import com.netease.vopen.feature.search.beans.SearchResultPayBean
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.beans.SearchResultSubscribeBean
import com.netease.vopen.feature.search.beans.SearchResultUserBean
import com.netease.vopen.feature.search.beans.SearchResultVideoBean
import com.netease.vopen.feature.timeline.presenter.UserCarePresenter

interface SearchResultCallback {
    /**
     * SearchAudioAdapter reads this value when it reports an audio click.
     */
    fun getKeyword(): String

    fun onLogEvent(key: String?, value: String?){}

    fun onSearchAction(keyword: String?, searchWordMode: Int?, from: String?) {

    }

    fun onTagClick(column: String?, tag: String?) {

    }

    fun onUserClick(searchResultUserBean: SearchResultUserBean?) {

    }

    fun onUserItemClick(searchResultUserBean: SearchResultUserBean?, position: Int) {

    }

    fun onSonClick(searchResultSonBean: SearchResultSonBean?, obj: Any?, position: Int, url: String?) {

    }

    fun onSubscribeClick(bean: SearchResultSubscribeBean?, position: Int) {

    }

    fun onAllItemClick(item: SearchResultAllBeanNew.SearchResultAllBeanItem?) {

    }

    fun onPayClick(bean: SearchResultPayBean?) {

    }

    fun onMenuClick(bean: SearchResultMenuBean?) {

    }

    /**
     * SearchAudioAdapter calls this after it has reported the click on a bound row.
     */
    fun onAudioClick(bean: SearchResultAudioBean?) {

    }

    fun onVideoClick(bean: SearchResultVideoBean?) {

    }

    /**
     * The return type is nullable, so callers must handle a missing presenter.
     */
    fun getTimelineCallback(): UserCarePresenter?
}
