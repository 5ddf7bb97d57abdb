/*
 * Routes clicks from the child list of a subscribe result back to the search callback. An item tap
 * passes the child bean, the parent bean and the position, with an empty string as the last
 * argument. The more action passes the parent's subscribeId as text along with its type. The
 * keyword, column and index fields are stored but not used by either method.
 */
package com.netease.vopen.feature.search.result

import com.netease.vopen.feature.search.adapter.SearchResultAdapter2.ResultClickListener
import com.netease.vopen.feature.search.adapter.SearchResultCallback
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.beans.SearchResultSubscribeBean

class SubscribeSonClickListener(private val callback: SearchResultCallback?,
                                private val bean: SearchResultSubscribeBean,
                                private val keyword: String?,
                                private val column: String,
                                private val index: Int) : ResultClickListener {
    override fun onItemClick(sonBean: SearchResultSonBean, position: Int) {
        callback?.onSonClick(sonBean, bean, position, "")
    }

    override fun onMoreClick() {
        callback?.onTagClick(bean.subscribeId.toString(), bean.type)
    }
}
