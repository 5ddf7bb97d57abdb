/*
 * Binds paid-course search results to PayItemHolder rows and sends a Galaxy report on each click
 * before handing the bean to the callback. The keyword and column from updateKeyword are shared by
 * every row. The report takes the keyword, and each bind passes both values on. Each holder keeps
 * its latest bean and position, which its click listener and its EVItemViewHolder getters read.
 */
package com.netease.vopen.feature.search.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.search.beans.SearchResultPayBean
import com.netease.vopen.feature.search.result.PayItemHolder
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder

/**
 * Lists paid-course search results. A row click is reported, then handed to the result callback.
 */
class ResultPayAdapter(context: Context) : BaseRecyclerAdapter<SearchResultPayBean>(context) {

    private var callback: SearchResultCallback? = null
    private var refreshTime: Long = 0
    private var keyWords: String? = ""
    private var column: String? = ""

    fun setCallback(callback: SearchResultCallback?) {
        this.callback = callback
    }

    fun setRefreshTime(refreshTime: Long) {
        this.refreshTime = refreshTime
    }

    fun updateKeyword(keyWords: String?, column: String?) {
        this.keyWords = keyWords
        // Stored as given, null included, and passed to every row at bind time.
        this.column = column
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.frag_search_pay_video_item_new_1
    }

    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        return PayViewHolder(view)
    }

    private fun reportPayClick(bean: SearchResultPayBean, position: Int) {
        // Exceptions from the report are caught and printed, so onPayClick still runs after a
        // failed report.
        try {
            val rccBean = RCCBean()
            // Reported under the course column with the paid pay type. The offset is the position
            // of the latest bind; for example, the third row sends "2".
            rccBean.column = "搜索::课程"
            rccBean.id = bean.getContentIdKt()
            rccBean.offset = position.toString()
            rccBean.rid = bean.refreshTime.toString()
            rccBean.type = bean.type.toString()
            rccBean.pay_type = BaseEvViewHolder.TYPE_PAYED
            rccBean.layout_type = BaseEvViewHolder.LAYOUT_S
            rccBean._pt = "搜索结果页"
            rccBean.searchid = bean.searchId
            rccBean.keyword = keyWords
            GalaxyReporter.reportRcc(rccBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal inner class PayViewHolder(itemView: View) : EVItemViewHolder<SearchResultPayBean>(itemView) {

        private val itemHolder = PayItemHolder(itemView)
        private var itemPosition = -1
        private var bean: SearchResultPayBean? = null

        init {
            // Reads bean and itemPosition when tapped, so it follows the latest bind; before any
            // bind the tap is ignored.
            itemView.setOnClickListener {
                bean?.let {
                    reportPayClick(it, itemPosition)
                    callback?.onPayClick(it)
                }
            }
        }

        /**
         * These getters give the same id, offset, type, paid pay type and S layout as the click
         * report.
         */
        override fun getId(): String? = bean?.getContentIdKt()

        override fun getOffset(): String = itemPosition.toString()

        override fun getType(): String? = bean?.type?.toString()

        override fun getPayType(): String = BaseEvViewHolder.TYPE_PAYED

        override fun getLayoutType(): String = BaseEvViewHolder.LAYOUT_S

        override fun getEvKey(): String = "PayResultFragment"

        override fun bindData(position: Int, data: SearchResultPayBean) {
            itemPosition = position
            bean = data
            // PayItemHolder.bind takes the callback before the position, and the nullable column
            // is passed as stored.
            itemHolder.bind(context.context, data, callback, position, keyWords, column)
        }
    }
}
