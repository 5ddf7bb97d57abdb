/*
 * Fills one subscribe-type search result row from a SearchResultSubscribeBean, finding each child
 * view by id on every bind call. bind sets the image and highlighted name, then shows the follower
 * and content counts only when they are positive. A separator dot appears only when both counts
 * are shown. It then hands the child list to SearchSonListView with a SubscribeSonClickListener,
 * and picks the add-follow or followed button from subscribeStatus, attaching the matching click
 * listener.
 */
package com.netease.vopen.feature.search.result

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.ResourceIds
import com.netease.vopen.feature.search.adapter.SearchResultCallback
import com.netease.vopen.feature.search.beans.SearchResultSubscribeBean
import com.netease.vopen.feature.search.widget.SearchSonListView
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

/**
 * 搜索结果页 - 专栏/栏目 holder
 */
class SubscribeResultHolder(rootView: View) {

    private val itemView: View = rootView

    fun bind(context: Context, data: SearchResultSubscribeBean, index: Int, callback: SearchResultCallback?, keyword: String?, column: String) {

        ImageLoader.loadImage(itemView.findViewById<SimpleDraweeView>(ResourceIds.id.image_view), data.image)

        val keywordColor = context.resources.getColor(R.color.color_ff20d674)
        (itemView.findViewById<View>(ResourceIds.id.item_title) as TextView).text = TextUtil.highlightKeywordsStripped(context, data.subscribeName, keywordColor)

        // The dot needs both counts. For example, followerCount 12 with quantity "0" hides it, and
        // a null followerCount counts as 0.
        if (data.followerCount ?: 0 > 0 && !TextUtils.isEmpty(data.quantity) && !TextUtils.equals(data.quantity, "0")) {
            itemView.findViewById<View>(ResourceIds.id.item_dot).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(ResourceIds.id.item_dot).visibility = View.GONE
        }

        // The later followerCount!! cannot fail, because this branch runs only for a non-null
        // value above 0.
        if (data.followerCount ?: 0 > 0) {
            (itemView.findViewById<View>(ResourceIds.id.item_subscribe_count) as TextView).visibility = View.VISIBLE
            (itemView.findViewById<View>(ResourceIds.id.item_subscribe_count) as TextView).text = java.lang.String.format(context.getString(R.string.search_subscribe_count), TextUtil.formatCount(data.followerCount!!))
        } else {
            (itemView.findViewById<View>(ResourceIds.id.item_subscribe_count) as TextView).visibility = View.GONE
        }

        // toInt throws NumberFormatException on text that is not a plain integer, such as "1.2k".
        // The catch then hides the content count instead of letting bind fail.
        try {
            if (!TextUtils.isEmpty(data.quantity) && !TextUtils.equals(data.quantity, "0")) {
                (itemView.findViewById<View>(ResourceIds.id.item_content_count) as TextView).visibility = View.VISIBLE
                (itemView.findViewById<View>(ResourceIds.id.item_content_count) as TextView).text =
                    java.lang.String.format(context.getString(R.string.search_content_count), TextUtil.formatCount((data.quantity ?: "").toInt()))
            } else {
                (itemView.findViewById<View>(ResourceIds.id.item_content_count) as TextView).visibility = View.GONE
            }
        } catch (e: Exception) {
            // The stack trace is only logged; the row still binds its other views.
            e.printStackTrace()
            (itemView.findViewById<View>(ResourceIds.id.item_content_count) as TextView).visibility = View.GONE
        }


        (itemView.findViewById<View>(ResourceIds.id.item_sonlist) as SearchSonListView).setOnSonListClickListener(SubscribeSonClickListener(callback, data, keyword, column, index))
        (itemView.findViewById<View>(ResourceIds.id.item_sonlist) as SearchSonListView).bindSons(data.sonList, keyword, data.searchId ?: "", column, data, index)

        // Only status 0 shows the add button with an AddFollowClickListener. Null, 1 or any other
        // value shows the followed label with a CancelFollowClickListener.
        if (data.subscribeStatus == null || data.subscribeStatus != 0) {
            (itemView.findViewById<View>(ResourceIds.id.item_add_follow) as TextView).visibility = View.GONE
            (itemView.findViewById<View>(ResourceIds.id.item_has_follow) as TextView).visibility = View.VISIBLE
            (itemView.findViewById<View>(ResourceIds.id.item_has_follow) as TextView).setOnClickListener(CancelFollowClickListener(callback, data, index))
        } else {
            (itemView.findViewById<View>(ResourceIds.id.item_add_follow) as TextView).visibility = View.VISIBLE
            (itemView.findViewById<View>(ResourceIds.id.item_has_follow) as TextView).visibility = View.GONE
            (itemView.findViewById<View>(ResourceIds.id.item_add_follow) as TextView).setOnClickListener(AddFollowClickListener(callback, data, index))
        }
    }
}
