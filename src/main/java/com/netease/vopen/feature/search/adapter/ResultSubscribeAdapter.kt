/*
 * Binds subscription search results to SubscribeResultHolder rows. A row click is reported to
 * Galaxy, then sent to the callback as a tag click with the subscription id and type. The keyword
 * and column from setKeyword are shared by all rows. Each holder keeps the bean and position of
 * its latest bind for its click listener.
 */
package com.netease.vopen.feature.search.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.search.beans.SearchResultSubscribeBean
import com.netease.vopen.feature.search.result.SubscribeResultHolder
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder

/**
 * Lists subscription (column) search results; follow buttons and sons go through the callback.
 */
class ResultSubscribeAdapter(context: Context) : BaseRecyclerAdapter<SearchResultSubscribeBean>(context) {

    private var callback: SearchResultCallback? = null
    private var keyword: String? = ""
    private var column: String = ""

    fun setSearchCallback(callback: SearchResultCallback?) {
        this.callback = callback
    }

    fun setKeyword(keyword: String?, column: String?) {
        this.keyword = keyword
        // A null column is stored as an empty string.
        this.column = column ?: ""
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.frag_search_subscribe_item_new_1
    }

    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        return SubscribeViewHolder(view)
    }

    private fun reportSubscribeClick(bean: SearchResultSubscribeBean, position: Int) {
        try {
            val rccBean = RCCBean()
            rccBean.column = "搜索::订阅号"
            // A null subscribeId gives a null id here. The click below sends the text "null"
            // instead, because Kotlin's toString on a null value returns that.
            rccBean.id = bean.subscribeId?.toString()
            rccBean.offset = position.toString()
            rccBean.rid = bean.refreshTime.toString()
            // The type is copied as it is, without conversion.
            rccBean.type = bean.type
            rccBean.pay_type = BaseEvViewHolder.TYPE_FREE
            rccBean.layout_type = BaseEvViewHolder.LAYOUT_S
            rccBean._pt = "搜索结果页"
            rccBean.searchid = bean.searchId
            rccBean.keyword = keyword
            GalaxyReporter.reportRcc(rccBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the plain ItemViewHolder, so unlike the menu, pay and video rows it supplies no id,
     * offset or type getters.
     */
    internal inner class SubscribeViewHolder(itemView: View) : ItemViewHolder<SearchResultSubscribeBean>(itemView) {

        private val itemHolder = SubscribeResultHolder(itemView)
        private var itemPosition = -1
        private var bean: SearchResultSubscribeBean? = null

        init {
            // Reports first, then asks the callback to open the tag by subscription id and type; a
            // tap before any bind does nothing.
            itemView.setOnClickListener {
                bean?.let {
                    reportSubscribeClick(it, itemPosition)
                    callback?.onTagClick(it.subscribeId.toString(), it.type)
                }
            }
        }

        override fun bindData(position: Int, data: SearchResultSubscribeBean) {
            itemPosition = position
            bean = data
            itemHolder.bind(context.context, data, position, callback, keyword, column)
        }
    }
}
