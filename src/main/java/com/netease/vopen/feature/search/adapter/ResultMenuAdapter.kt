/*
 * Binds menu search results to MenuItemHolder rows and reports each click to Galaxy before passing
 * it on. The keyword and column set through setKeyWordsAndSource are shared by all rows. The click
 * report uses the keyword, and each bind passes both values to the row. Each view holder keeps the
 * bean and position of its latest bind, which its click listener and its EVItemViewHolder getters
 * read.
 */
package com.netease.vopen.feature.search.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.search.beans.SearchResultMenuBean
import com.netease.vopen.feature.search.result.MenuItemHolder
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder

/**
 * Lists course-menu (list) search results. A row click is reported, then handed to the result callback.
 */
class ResultMenuAdapter(context: Context) : BaseRecyclerAdapter<SearchResultMenuBean>(context) {

    private var callback: SearchResultCallback? = null
    var refreshTime: Long = 0
    private var keyWords: String? = ""
    private var column: String = ""

    fun setSearchCallback(callback: SearchResultCallback?) {
        this.callback = callback
    }

    fun setKeyWordsAndSource(keyWords: String?, column: String?) {
        this.keyWords = keyWords
        // A null column is stored as an empty string.
        this.column = column ?: ""
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.frag_search_menu_item_new_1
    }

    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        return MenuViewHolder(view)
    }

    private fun reportMenuClick(bean: SearchResultMenuBean, position: Int) {
        // Any exception from building or sending the report is caught and printed, so the click
        // callback after it still runs.
        try {
            val rccBean = RCCBean()
            rccBean.column = "搜索::榜单"
            rccBean.id = bean.getContentIdKt()
            rccBean.offset = position.toString()
            // rid is the bean's own refreshTime written as text, and the id comes from
            // getContentIdKt.
            rccBean.rid = bean.refreshTime.toString()
            rccBean.type = bean.type.toString()
            rccBean.pay_type = BaseEvViewHolder.TYPE_FREE
            rccBean.layout_type = BaseEvViewHolder.LAYOUT_S
            rccBean._pt = "搜索结果页"
            rccBean.searchid = bean.searchId
            rccBean.keyword = keyWords
            GalaxyReporter.reportRcc(rccBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal inner class MenuViewHolder(itemView: View) : EVItemViewHolder<SearchResultMenuBean>(itemView) {

        private val itemHolder = MenuItemHolder(itemView)
        private var itemPosition = -1
        private var bean: SearchResultMenuBean? = null

        init {
            // Set once per holder. It reads bean and itemPosition at click time, so it follows the
            // latest bind, and a click before any bind does nothing.
            itemView.setOnClickListener {
                bean?.let {
                    reportMenuClick(it, itemPosition)
                    callback?.onMenuClick(it)
                }
            }
        }

        /**
         * These values mirror the click report: the same id, offset and type, the free pay type
         * and the S layout.
         */
        override fun getId(): String? = bean?.getContentIdKt()

        override fun getOffset(): String = itemPosition.toString()

        override fun getType(): String? = bean?.type?.toString()

        override fun getPayType(): String = BaseEvViewHolder.TYPE_FREE

        override fun getLayoutType(): String = BaseEvViewHolder.LAYOUT_S

        override fun getEvKey(): String = "MenuResultFragment"

        override fun bindData(position: Int, data: SearchResultMenuBean) {
            // Position and bean are stored before the row is drawn, so a click always sees this
            // bind's data.
            itemPosition = position
            bean = data
            itemHolder.bind(context.context, data, position, callback, keyWords, column)
        }
    }
}
