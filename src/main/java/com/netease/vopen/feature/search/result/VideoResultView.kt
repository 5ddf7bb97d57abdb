/*
 * Fills a result row's views from one SearchResultVideoBean each time bind is called, so each
 * view's visibility is set on every call rather than kept from an earlier bind. The title is
 * highlighted with the keyword colour from resources. The middle line shows either tags or a name,
 * and the counts line shows play and comment counts. The outline card appears only when the result
 * has sons, and it forwards its clicks to the SearchResultCallback.
 */
package com.netease.vopen.feature.search.result

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.feature.search.adapter.OutlineCardCallbacks
import com.netease.vopen.feature.search.adapter.SearchResultCallback
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.beans.SearchResultVideoBean
import com.netease.vopen.feature.search.widget.SearchOutlineCardView
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

/**
 * Binds one video search result (cover, title, tags or column, counts, outline card) into rootView.
 */
class VideoResultView(private val rootView: View) {

    fun bind(context: Context, data: SearchResultVideoBean, callback: SearchResultCallback?,
             position: Int, keyword: String?, column: String?) {
        ImageLoader.loadImage(rootView.findViewById<SimpleDraweeView>(R.id.image_view), data.image)

        rootView.findViewById<TextView>(R.id.item_episodes).apply {
            // An empty or null quantity hides the episode label.
            visibility = if (TextUtils.isEmpty(data.quantity)) View.GONE else View.VISIBLE
            text = data.quantity
        }

        val keywordColor = context.resources.getColor(R.color.color_ff20d674)
        rootView.findViewById<TextView>(R.id.item_title).text =
            TextUtil.highlightKeywordsStripped(context, data.title, keywordColor)

        // 标签，没有标签时显示专栏名
        val tagLayout = rootView.findViewById<LinearLayout>(R.id.item_tag_layout)
        val middleTv = rootView.findViewById<TextView>(R.id.middle_tv)
        // Tag views from an earlier bind are removed first, so they don't pile up when the same
        // row is bound again.
        tagLayout.removeAllViews()
        if (!CollectionUtils2.isEmpty(data.tagList)) {
            tagLayout.visibility = View.VISIBLE
            middleTv.visibility = View.GONE
            data.tagList?.forEach { tag ->
                val view = LayoutInflater.from(context).inflate(R.layout.frag_search_tag, tagLayout, false)
                view.findViewById<TextView>(R.id.tag_name).text = tag.tagName
                tagLayout.addView(view)
            }
        } else {
            tagLayout.visibility = View.GONE
            // subscribeName wins over authorName; when both are empty the middle line is hidden.
            val name = if (!TextUtils.isEmpty(data.subscribeName)) data.subscribeName else data.authorName
            middleTv.visibility = if (TextUtils.isEmpty(name)) View.GONE else View.VISIBLE
            middleTv.text = name
        }

        // 播放量和评论数
        val playCount = data.playAmount ?: 0
        val commentCount = data.commentCount ?: 0
        // Null counts count as 0, and a count of 0 hides its label; the text is still formatted
        // either way.
        rootView.findViewById<TextView>(R.id.item_play_count).apply {
            visibility = if (playCount > 0) View.VISIBLE else View.GONE
            text = context.getString(R.string.search_play_count).format(TextUtil.formatCount(playCount))
        }
        rootView.findViewById<TextView>(R.id.item_cmt_count).apply {
            visibility = if (commentCount > 0) View.VISIBLE else View.GONE
            text = context.getString(R.string.search_cmt_count).format(TextUtil.formatCount(commentCount))
        }
        // The separator dot needs both counts: play 120 with comments 0 shows only the play label
        // and no dot.
        rootView.findViewById<View>(R.id.item_dot).visibility =
            if (playCount > 0 && commentCount > 0) View.VISIBLE else View.GONE

        val outline = rootView.findViewById<SearchOutlineCardView>(R.id.search_outline_layout)
        if (CollectionUtils2.isEmpty(data.sonList)) {
            outline.visibility = View.GONE
        } else {
            // The listener is set before bindData. A son click forwards the son, this result, its
            // position and the card's page name, and the more entry opens the video itself.
            outline.setOnSonListClickListener(object : OutlineCardCallbacks.OnSonClickListener {
                override fun onSonClick(sonBean: SearchResultSonBean, position: Int) {
                    callback?.onSonClick(sonBean, data, position, SearchOutlineCardView.pageName)
                }

                override fun onMoreClick() {
                    callback?.onVideoClick(data)
                }
            })
            outline.bindData(data.sonList, data.outlineCardInfo, keyword, data.searchId, column, position, data)
            outline.visibility = View.VISIBLE
        }
    }
}
