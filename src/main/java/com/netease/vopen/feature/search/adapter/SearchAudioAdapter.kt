/*
 * RecyclerView adapter for audio search results, in which every row uses the same layout and is
 * bound by an AudioResultBinder. The keyword and page name given to setSearchInfo are handed to
 * the binder on each bind, so they need to be set before rows are bound. Tapping a row first
 * reports a click event and then forwards the bean to the SearchResultCallback listener. The
 * holder's overridden getters supply the fields used for exposure reporting.
 */
package com.netease.vopen.feature.search.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.search.beans.SearchResultAudioBean
import com.netease.vopen.feature.search.result.AudioResultBinder
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder

class SearchAudioAdapter(context: Context) : BaseRecyclerAdapter<SearchResultAudioBean>(context) {

    var listener: SearchResultCallback? = null
    var searchId: Long?= null

    private var searchKeyword: String? = ""
    private var pageName: String? = ""

    fun setSearchInfo(keyword: String?, name: String?) {
        searchKeyword = keyword
        pageName = name
    }



    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        return AudioViewHolder(rootView)
    }

    /**
     * Null beans are skipped. The record takes searchid from the bean itself and the keyword from
     * the listener, so the keyword is null when no listener is set. Exceptions are printed and
     * swallowed.
     */
    private fun reportAudioClick(bean: SearchResultAudioBean?, position: Int) {
        bean ?: return
        try {
            val rccBean = RCCBean()
            rccBean.column = "搜索::音频"
            rccBean.id = bean.getContentIdKt()
            rccBean.offset = position.toString()
            rccBean.rid = bean.evRefreshTime.toString()
            rccBean.type = bean.type.toString()
            rccBean.pay_type = "free"
            rccBean.layout_type = "S"
            rccBean._pk = ""
            rccBean._pt = "搜索结果页"
            rccBean._pm = ""
            rccBean.searchid = bean.searchId
            rccBean.keyword = listener?.getKeyword()
            GalaxyReporter.reportRcc(rccBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun getItemLayoutId(position: Int): Int {
        return R.layout.frag_search_audio_item_new_1
    }

    internal inner class AudioViewHolder(itemView: View) : EVItemViewHolder<SearchResultAudioBean>(itemView) {

        private val itemPresenter: AudioResultBinder = AudioResultBinder(itemView)
        /**
         * Stays -1 until bindData runs. A tap before binding does nothing because audioBean is
         * still null.
         */
        var itemPosition: Int = -1
            private set

        var audioBean: SearchResultAudioBean? = null
            private set

        init {

            itemView.setOnClickListener {
                audioBean?.let {
                    reportAudioClick(it, itemPosition)
                    listener?.onAudioClick(it)
                }
            }
        }

        /**
         * Uses the content id and falls back to the pid when the content id is null.
         */
        override fun getId(): String? {
            return audioBean?.getContentIdKt() ?: audioBean?.getPidKt()
        }

        override fun getOffset(): String? {
            return itemPosition.toString()
        }

        override fun getType(): String? {
            return audioBean?.type?.toString()
        }

        override fun getPayType(): String {
            return BaseEvViewHolder.TYPE_FREE
        }

        override fun getLayoutType(): String {
            return BaseEvViewHolder.LAYOUT_S
        }

        override fun getEvKey(): String? {
            return "AudioResultFragment"
        }

        fun isVisibleRatioHalf(): Boolean {
            return false
        }

        /**
         * Position and bean are stored before binding, so the click listener and the exposure
         * getters see the latest row.
         */
        override fun bindData(position: Int, o: SearchResultAudioBean) {
            if (o !is SearchResultAudioBean) {
                return
            }
            itemPosition = position
            audioBean = o

            itemPresenter.bind(context.context, o, listener, position, searchKeyword, pageName)

        }


    }
}
