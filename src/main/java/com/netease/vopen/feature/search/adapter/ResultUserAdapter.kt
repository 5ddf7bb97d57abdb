/*
 * Binds user search results into the friends row layout: avatar, name, signature and a follow
 * button whose look follows the user's relation. Row and button clicks go to the same
 * SearchResultCallback, and nothing is reported to Galaxy here. Each holder keeps the bean and
 * position of its latest bind for its two listeners.
 */
package com.netease.vopen.feature.search.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.search.beans.SearchResultUserBean
import com.netease.vopen.util.image.ImageLoader

/**
 * Lists user search results: a row click opens the user, the follow button follows or unfollows.
 */
class ResultUserAdapter(context: Context) : BaseRecyclerAdapter<SearchResultUserBean>(context) {

    private var callback: SearchResultCallback? = null

    fun setCallback(callback: SearchResultCallback?) {
        this.callback = callback
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.friends_item_layout
    }

    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        return UserViewHolder(view)
    }

    internal inner class UserViewHolder(itemView: View) : ItemViewHolder<SearchResultUserBean>(itemView) {

        /**
         * name, des and followBtn are used through safe calls, so a layout missing one of those
         * ids leaves that part unset.
         */
        private val avatar = itemView.findViewById<SimpleDraweeView>(R.id.friends_avatar)
        private val name = itemView.findViewById<TextView>(R.id.friends_name)
        private val des = itemView.findViewById<TextView>(R.id.des)
        private val followBtn = itemView.findViewById<TextView>(R.id.follow_btn)
        private var itemPosition = -1
        private var bean: SearchResultUserBean? = null

        init {
            itemView.setOnClickListener { bean?.let { callback?.onUserClick(it) } }
            // The button click also passes the position of the latest bind, while the row click
            // passes only the bean.
            followBtn?.setOnClickListener { bean?.let { callback?.onUserItemClick(it, itemPosition) } }
        }

        override fun bindData(position: Int, data: SearchResultUserBean) {
            itemPosition = position
            bean = data
            ImageLoader.loadImage(avatar, data.photo)
            name?.text = data.userName
            des?.text = data.signature
            // Either relation counts as following: the button becomes selected and shows the
            // followed label, and any other relation shows the follow label.
            val following = data.relation == SearchResultUserBean.WATCH_STATUS_ACTIVE
                    || data.relation == SearchResultUserBean.WATCH_STATUS_EACH_OTHER
            followBtn?.isSelected = following
            followBtn?.text = if (following) "已关注" else "关注"
        }
    }
}
