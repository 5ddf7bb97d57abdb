/*
 * Shows a nullable list of DoubleFeedBean items in a RecyclerView, one DoubleFeedView per row, and
 * reports row clicks to one optional listener. The RecyclerView's onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder. Each holder keeps the feed it last
 * bound, so the click handler it sets once at creation passes the current item. A null list counts
 * as empty.
 */
package com.netease.vopen.feature.hmplan.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.feature.home.view.DoubleFeedView

class DoubleFeedAdapter(private val activity: Activity, private val feeds: List<DoubleFeedBean>?) : RecyclerView.Adapter<DoubleFeedAdapter.DoubleFeedViewHolder>() {

    /**
     * Read at click time, so setting or clearing it also affects holders that already exist.
     */
    private var listener: OnItemClickListener? = null

    fun createHolder(viewGroup: ViewGroup, viewType: Int): DoubleFeedViewHolder {
        val view = DoubleFeedView(activity)
        return DoubleFeedViewHolder(view)
    }

    fun bindHolder(viewHolder: DoubleFeedViewHolder, position: Int) {
        // getItemCount is 0 when feeds is null, so this is only reached with a non-null list.
        viewHolder.bind(feeds?.get(position), position)
    }

    override fun getItemCount(): Int {
        return feeds?.size ?: 0
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    inner class DoubleFeedViewHolder(private val feedView: DoubleFeedView) : RecyclerView.ViewHolder(feedView) {
        private var feed: DoubleFeedBean? = null
        init {
            feedView.setOnClickListener(View.OnClickListener {
                // Clicks on a row bound to a null feed, or made while no listener is set, are
                // ignored.
                if (feed != null && listener != null) {
                    // Passes layoutPosition, the row's place in the current layout, rather than
                    // the position given to bind.
                    listener?.let { it.onItemClick(feed, layoutPosition) }
                }
            })
        }

        fun bind(feed: DoubleFeedBean?, position: Int) {
            this.feed = feed
            feedView.bind(feed)
        }
    }


    interface OnItemClickListener {
        fun onItemClick(feed: DoubleFeedBean?, position: Int)
    }

    override fun onBindViewHolder(holder: DoubleFeedViewHolder, position: Int) = bindHolder(holder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoubleFeedViewHolder = createHolder(parent, viewType)


}
