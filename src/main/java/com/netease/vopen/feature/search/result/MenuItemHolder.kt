/*
 * Fills one search-result row for a menu item from a SearchResultMenuBean: cover image,
 * keyword-highlighted title, a study count, a content count with a dot between them, and a list of
 * child entries. bind runs for every row shown and sets each optional view's visibility in both
 * branches, so a reused row never keeps an earlier row's state. Taps inside the child list reach
 * the SearchResultCallback through MenuClickListener, which holds the bean for the row it was
 * created for.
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
import com.netease.vopen.feature.search.beans.SearchResultMenuBean
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.widget.SearchSonListView
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

class MenuItemHolder(private val itemView: View) {

    fun bind(
        context: Context,
        data: SearchResultMenuBean,
        position: Int,
        callback: SearchResultCallback?,
        keyword: String?,
        column:String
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
        // A null followerCount counts as 0, which hides the study count below.
        val studyCount = data.followerCount ?: 0
        // The dot is shown only when studyCount is positive and quantity is non-empty and not "0".
        // These are the same tests that decide the study count and the content count below.
        if (studyCount > 0 && !TextUtils.isEmpty(data.quantity) && !TextUtils.equals(data.quantity, "0")) {
            itemView.findViewById<View>(ResourceIds.item_dot).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(ResourceIds.item_dot).visibility = View.GONE
        }
        if (studyCount > 0) {
            itemView.findViewById<TextView>(ResourceIds.item_study_count).visibility =
                View.VISIBLE
            itemView.findViewById<TextView>(ResourceIds.item_study_count).text =
                String.format(
                    context.getString(R.string.search_study_count),
                    TextUtil.formatCount(studyCount)
                )
        } else {
            itemView.findViewById<TextView>(ResourceIds.item_study_count).visibility =
                View.GONE
        }
        // quantity is a string, and toInt throws for text such as "1.2k". The catch then hides the
        // content count instead of failing the whole bind.
        try {
            if (!TextUtils.isEmpty(data.quantity) && !TextUtils.equals(data.quantity, "0")) {
                itemView.findViewById<TextView>(ResourceIds.item_content_count).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(ResourceIds.item_content_count).text =
                    String.format(
                        context.getString(R.string.search_content_count),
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
        // also attaches a listener built for this row's data and position first, and then bindSons
        // runs on the same view. A null searchId is passed on as an empty string.
        itemView.findViewById<SearchSonListView>(ResourceIds.item_sonlist).also {
            val l = MenuClickListener(callback, data, keyword,column, position)
            it.setOnSonListClickListener(l)
        }.bindSons(data.sonList, keyword,data.searchId ?: "",column, data, position)
    }

    class MenuClickListener(
        private val callback: SearchResultCallback?,
        private val data: SearchResultMenuBean,
        private val keyword: String?,
        private val column: String,
        private val position: Int
    ) : SearchResultAdapter2.ResultClickListener {
        /**
         * A child tap goes to onSonClick with an empty string as the last argument. The "more"
         * action opens the whole menu through onMenuClick.
         */
        override fun onItemClick(sonBean: SearchResultSonBean, sonIndex: Int) {
            callback?.onSonClick(sonBean, data, sonIndex, "")
        }

        override fun onMoreClick() {
            callback?.onMenuClick(data)
        }
    }
}
