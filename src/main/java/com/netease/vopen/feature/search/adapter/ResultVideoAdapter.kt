/*
 * Binds video search results to VideoResultView rows and sends a Galaxy report on each click
 * before handing the bean to the callback. The keyword and column from setKeyWords are shared by
 * every row. The report uses the keyword, and each bind passes both values on. Each holder keeps
 * its latest bean and position, which its click listener and its EVItemViewHolder getters read.
 */
package com.netease.vopen.feature.search.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.search.beans.SearchResultVideoBean
import com.netease.vopen.feature.search.result.VideoResultView
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder

/**
 * Lists video search results. A row click is reported, then handed to the result callback.
 */
class ResultVideoAdapter(context: Context) : BaseRecyclerAdapter<SearchResultVideoBean>(context) {

    private var callback: SearchResultCallback? = null
    private var refreshTime: Long = 0
    private var keyWords: String? = ""
    private var column: String? = ""

    fun setResultCallback(callback: SearchResultCallback?) {
        this.callback = callback
    }

    fun setRefreshTime(refreshTime: Long) {
        this.refreshTime = refreshTime
    }

    fun setKeyWords(keyWords: String?, column: String?) {
        this.keyWords = keyWords
        // Stored as given, null included, and passed to every row at bind time.
        this.column = column
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.frag_search_video_item_new_1
    }

    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        return VideoViewHolder(view)
    }

    private fun reportVideoClick(bean: SearchResultVideoBean, position: Int) {
        // Exceptions from building or sending the report are caught and printed, so onVideoClick
        // still runs after a failed report.
        try {
            val rccBean = RCCBean()
            rccBean.column = "搜索::视频"
            rccBean.id = bean.getContentIdKt()
            rccBean.offset = position.toString()
            // rid is the bean's own refreshTime as text, and the offset is the position of the
            // latest bind; for example, the first row sends "0".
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

    internal inner class VideoViewHolder(itemView: View) : EVItemViewHolder<SearchResultVideoBean>(itemView) {

        private val resultView = VideoResultView(itemView)
        private var itemPosition = -1
        private var bean: SearchResultVideoBean? = null

        init {
            // Reads bean and itemPosition when tapped, so it follows the latest bind; a tap before
            // any bind is ignored.
            itemView.setOnClickListener {
                bean?.let {
                    reportVideoClick(it, itemPosition)
                    callback?.onVideoClick(it)
                }
            }
        }

        /**
         * These getters match the click report: the same id, offset and type, the free pay type
         * and the S layout.
         */
        override fun getId(): String? = bean?.getContentIdKt()

        override fun getOffset(): String = itemPosition.toString()

        override fun getType(): String? = bean?.type?.toString()

        override fun getPayType(): String = BaseEvViewHolder.TYPE_FREE

        override fun getLayoutType(): String = BaseEvViewHolder.LAYOUT_S

        override fun getEvKey(): String = "VideoResultFragment"

        override fun bindData(position: Int, data: SearchResultVideoBean) {
            // Position and bean are stored before the row is drawn, so a click uses this bind's
            // data.
            itemPosition = position
            bean = data
            resultView.bind(context.context, data, callback, position, keyWords, column)
        }
    }
}
