/*
 * Shows DoubleFeedBean items as DoubleFeedView rows in a RecyclerView and passes row clicks to a
 * listener that can be set at any time. Each holder keeps the bean and index from its last bind,
 * and its click handler reads them, along with the adapter's current listener, only when the click
 * happens.
 */
package com.netease.vopen.feature.home.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.home.view.DoubleFeedView

/**
 * Items are typed Any, but only DoubleFeedBean items are ever bound to a row.
 */
class DoubleFeedAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {
    private var onItemClickListener: OnDoubleFeedClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = DoubleFeedView(context)
        return DoubleFeedViewHolder(view)
    }

    override fun createViewHolder(position: Int, rootView: View): RecyclerView.ViewHolder {
        val view = DoubleFeedView(context)
        return DoubleFeedViewHolder(view)
    }

    /**
     * Both holder factories build a DoubleFeedView in code and ignore the parent and rootView, so
     * this layout id is not used by them.
     */
    override fun getItemLayoutId(i: Int): Int {
        return -1
    }

    fun setOnItemClickListener(onItemClickListener: OnDoubleFeedClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun getOnItemClickListener(): OnDoubleFeedClickListener? {
        return onItemClickListener
    }

    inner class DoubleFeedViewHolder(itemView: DoubleFeedView) : BaseRecyclerAdapter.ItemViewHolder<Any>(itemView) {
        private var feedView: DoubleFeedView? = null
        private var bean: DoubleFeedBean? = null
        private var position = 0

        init {
            feedView = itemView
            // The handler is set once per holder and reads bean, position and the listener when
            // the click happens, so a rebind or a later setOnItemClickListener call takes effect
            // without new handlers. Before the first bind, or with no listener, a click does
            // nothing.
            feedView!!.setOnClickListener {
                val bean1 = bean
                if (bean1 != null) {
                    val listener = onItemClickListener
                    listener?.onItemClick(bean1, position)
                }
            }
        }

        fun getBean(): DoubleFeedBean? {
            return bean
        }

        fun getBindPosition(): Int {
            return position
        }

        override fun bindData(index: Int, item: Any) {
            // Items of any other type are ignored, and the holder keeps its earlier bean and
            // position.
            if (item is DoubleFeedBean) {
                bean = item
                // This is the index the base adapter passes to bindData, and it is what the click
                // listener receives.
                position = index
                feedView?.bind(item)
            }
        }
    }

    interface OnDoubleFeedClickListener {
        fun onItemClick(bean: DoubleFeedBean, position: Int)
    }
}
