/*
 * Fills one search-result row for an organization from a SearchResultOrganizationBean: cover
 * image, highlighted title, a content count and a child list. Unlike the menu row, it shows no
 * study count or dot. Its "more" action is reported through onLogEvent with the bean's link and
 * type, not through a dedicated click callback.
 */
package com.netease.vopen.feature.search.result

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.netease.vopen.R
import com.netease.vopen.ResourceIds
import com.netease.vopen.feature.search.adapter.SearchResultAdapter2
import com.netease.vopen.feature.search.adapter.SearchResultCallback
import com.netease.vopen.feature.search.beans.SearchResultOrganizationBean
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.widget.SearchSonListView
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

class OrganizationItemHolder(private val itemView: View) {

    fun bind(
        context: Context,
        data: SearchResultOrganizationBean,
        position: Int,
        callback: SearchResultCallback?,
        keyword: String?,
        column: String
    ) {
        ImageLoader.loadImage(itemView.findViewById(ResourceIds.image_view), data.image)
        val highlightTextColor = context.resources.getColor(R.color.color_ff20d674)
        itemView.findViewById<TextView>(ResourceIds.item_title).setText(
            TextUtil.highlightKeywordsStripped(
                context,
                data.title,
                highlightTextColor
            )
        )

        // A non-numeric quantity makes toInt throw, and the catch hides the count. An empty
        // quantity, or exactly "0", hides it too. For "35", the search_content_count1 string is
        // filled with formatCount(35).
        try {
            if (!TextUtils.isEmpty(data.quantity) && !TextUtils.equals(data.quantity, "0")) {
                itemView.findViewById<TextView>(ResourceIds.item_content_count).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(ResourceIds.item_content_count).text =
                    String.format(
                        context.getString(R.string.search_content_count1),
                        TextUtil.formatCount(data.quantity?.toInt() ?: 0)
                    )
            } else {
                itemView.findViewById<TextView>(ResourceIds.item_content_count).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            itemView.findViewById<TextView>(ResourceIds.item_content_count).visibility =
                View.GONE
        }
        // The listener is set before bindSons so that it targets this bind's data. A null searchId
        // becomes an empty string.
        itemView.findViewById<SearchSonListView>(ResourceIds.item_sonlist).also {
            val l = OrganizationClickListener(callback, data, keyword, column, position)
            it.setOnSonListClickListener(l)
        }.bindSons(data.sonList, keyword, data.searchId ?: "", column, data, position)
    }

    class OrganizationClickListener(
        private val callback: SearchResultCallback?,
        private val data: SearchResultOrganizationBean,
        private val keyword: String?,
        private val column: String,
        private val position: Int
    ) : SearchResultAdapter2.ResultClickListener {
        override fun onItemClick(sonBean: SearchResultSonBean, sonIndex: Int) {
            // A child tap forwards the tapped bean, this row's organization bean and the child
            // index, with an empty string as the final argument.
            callback?.onSonClick(sonBean, data, sonIndex, "")
        }

        override fun onMoreClick() {
            callback?.onLogEvent(data.link, data.type)
        }
    }
}
