/*
 * Shows search suggestions as rows, each with the suggestion text highlighted and a pay tag for
 * certain type codes. BaseRecyclerAdapter gets the row layout from getItemLayoutId and the holders
 * from createViewHolder. bindData records each row's position and bean, so a row click can pass
 * them, with the shown text, to the optional SugClickListener.
 */
package com.netease.vopen.feature.search.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.search.beans.SearchSugBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.text.TextUtil

class SearchSugAdapter(context: Context) : BaseRecyclerAdapter<SearchSugBean>(context) {

    var listener: SugClickListener? = null

    /**
     * viewType is ignored, so every row uses the same holder and layout.
     */
    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        return SearchSugViewHolder(rootView)
    }

    override fun getItemLayoutId(viewType: Int): Int = R.layout.new_search_frag_sug_item

    inner class SearchSugViewHolder(itemView: View) :
        BaseRecyclerAdapter.ItemViewHolder<SearchSugBean>(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.sug_text_tv)
        private val payTagView = itemView.findViewById<View>(R.id.sug_pay_tag_view)

        /**
         * Both are set by bindData. Until then a click reports position 0 and a null bean.
         */
        private var bean: SearchSugBean? = null
        private var position = 0

        init {
            itemView.setOnClickListener {
                // The text passed is whatever the title view currently shows, which is the styled
                // suggestion turned back into a plain string.
                listener?.onSugClick(position, bean, titleView?.text?.toString())
            }
            // The row fills the width and its height follows its content.
            itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            // Caps the title at the cached screen width minus 110dp, so a long suggestion cannot
            // take up the full row width.
            titleView?.maxWidth = DeviceUtil.cachedWidth - DeviceUtil.dpToPx(this@SearchSugAdapter.context, 110)
        }

        override fun bindData(position: Int, o: SearchSugBean) {
            if (o !is SearchSugBean) {
                return
            }

            this.position = position
            this.bean = o

            val tipColor = this@SearchSugAdapter.context.resources.getColor(
                R.color.color_993c3c43
            )
            // The styled text comes from TextUtil.highlightKeywordsStripped, with tipColor as its
            // highlight colour.
            titleView?.text = TextUtil.highlightKeywordsStripped(
                this@SearchSugAdapter.context,
                o.sugData,
                tipColor
            )

            // 这几种类型显示付费标签
            val type = bean?.type
            // A null type matches none of the four codes and hides the tag. Both branches set
            // visibility, so a rebound row never keeps the previous row's tag.
            payTagView?.let {
                if (type == 140 || type == 141 || type == 142 || type == 143) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }

    interface SugClickListener {
        fun onSugClick(position: Int, bean: SearchSugBean?, text: String?)
    }
}
