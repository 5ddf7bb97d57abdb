/*
 * Fills one audio search result row from a SearchResultAudioBean: cover image, episode count,
 * keyword-highlighted title, either tag chips or the lecturer line, play and comment counts, and
 * an outline card of child items. Every view is looked up again by id on each bind, and every
 * branch sets visibility explicitly. Because of that, binding the same root view to another bean
 * leaves nothing behind from the previous one. Tag chips are built by createTagView. Clicks inside
 * the outline card go through a SonClickListener, which forwards them to the shared
 * SearchResultCallback.
 */
package com.netease.vopen.feature.search.result

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.ResourceIds.id.image_view
import com.netease.vopen.ResourceIds.id.item_cmt_count
import com.netease.vopen.ResourceIds.id.item_dot
import com.netease.vopen.ResourceIds.id.item_episodes
import com.netease.vopen.ResourceIds.id.item_play_count
import com.netease.vopen.ResourceIds.id.item_tag_layout
import com.netease.vopen.ResourceIds.id.item_title
import com.netease.vopen.ResourceIds.id.middle_tv
import com.netease.vopen.ResourceIds.id.search_outline_layout
import com.netease.vopen.feature.search.adapter.OutlineCardCallbacks
import com.netease.vopen.feature.search.adapter.SearchResultCallback
import com.netease.vopen.feature.search.beans.SearchResultAudioBean
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.beans.SearchResultTagBean
import com.netease.vopen.feature.search.widget.SearchOutlineCardView
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.ExcludeFontPaddingTextView

/**
 * Holds only the row's root view. All data arrives through bind, so one binder can be rebound many
 * times.
 */
class AudioResultBinder(private val rootView: View) {

    /**
     * position, keyword and column are not drawn here; they are passed on to the outline card and
     * its click listener.
     */
    fun bind(context: Context, data: SearchResultAudioBean, callback: SearchResultCallback?,
             position: Int, keyword: String?, column: String?) {
        rootView.findViewById<SimpleDraweeView>(image_view)
            .apply { ImageLoader.display(this, data.image) }

        // 集数
        when (data.type) {
            // Types 6, 13 and 99 show the quantity text when it is non-empty. Any other type value
            // hides the episode label.
            6 -> {
                if (TextUtils.isEmpty(data.quantity)) {
                    rootView.findViewById<TextView>(item_episodes).visibility = View.GONE
                } else {
                    rootView.findViewById<TextView>(item_episodes).apply {
                        visibility = View.VISIBLE
                        text = data.quantity
                    }
                }
            }
            13, 99 -> {
                if (TextUtils.isEmpty(data.quantity)) {
                    rootView.findViewById<TextView>(item_episodes).visibility = View.GONE
                } else {
                    rootView.findViewById<TextView>(item_episodes).apply {
                        visibility = View.VISIBLE
                        text = data.quantity
                    }
                }
            }
            else -> {
                rootView.findViewById<TextView>(item_episodes).visibility = View.GONE
            }
        }

        // 标题
        context.resources.getColor(R.color.color_ff20d674).let { keywordColor ->
            rootView.findViewById<ExcludeFontPaddingTextView>(item_title)
                .text =
                TextUtil.highlightKeywordsStripped(
                    context,
                    data.title,
                    keywordColor
                )
        }

        // 标签，没有标签时显示讲师
        if (!CollectionUtils2.isEmpty(data.tagList)) {
            rootView.findViewById<LinearLayout>(item_tag_layout).visibility = View.VISIBLE
            rootView.findViewById<TextView>(middle_tv).visibility = View.GONE
            // Old chips are removed first. Without this, each rebind would add its tags after
            // those of the previous item.
            rootView.findViewById<LinearLayout>(item_tag_layout).removeAllViews()

            // Each chip is inflated against the tag layout to get its layout params, then added in
            // list order.
            data.tagList?.forEach { it ->
                rootView.findViewById<LinearLayout>(item_tag_layout)
                    .addView(
                        createTagView(
                            context,
                            rootView.findViewById(item_tag_layout),
                            it
                        )
                    )
            }

        } else {
            // With no tags, the middle line falls back to the author. An empty or null authorName
            // hides the line as well.
            rootView.findViewById<LinearLayout>(item_tag_layout).visibility = View.GONE
            if (!TextUtils.isEmpty(data.authorName)) {
                rootView.findViewById<TextView>(middle_tv).apply {
                    text = "讲师：" + data.authorName
                    visibility = View.VISIBLE
                }
            } else {
                rootView.findViewById<TextView>(middle_tv).visibility = View.GONE
            }
        }

        // 播放量和评论数
        val playCount = data.playAmount ?: 0
        // Null counts are treated as zero. Example: play 1200 with comments 0 takes the else
        // branch, so the dot is hidden, the play count is shown and the comment count is hidden.
        // The dot appears only when both numbers are shown.
        val commentCount = data.commentCount ?: 0
        if (playCount > 0 && commentCount > 0) {
            rootView.findViewById<TextView>(item_play_count).visibility = View.VISIBLE
            rootView.findViewById<View>(item_dot).visibility = View.VISIBLE
            rootView.findViewById<TextView>(item_cmt_count).visibility = View.VISIBLE
            rootView.findViewById<TextView>(item_play_count).text =
                context.getString(R.string.search_play_count)
                    .format(TextUtil.formatCount(playCount))
            rootView.findViewById<TextView>(item_cmt_count).text =
                context.getString(R.string.search_cmt_count)
                    .format(TextUtil.formatCount(commentCount))
        } else {
            rootView.findViewById<View>(item_dot).visibility = View.GONE

            if (playCount > 0) {
                rootView.findViewById<TextView>(item_play_count).apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.search_play_count)
                        .format(TextUtil.formatCount(playCount))
                }
            } else {
                rootView.findViewById<TextView>(item_play_count).visibility = View.GONE
            }

            if (commentCount > 0) {
                rootView.findViewById<TextView>(item_cmt_count).apply {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.search_cmt_count)
                        .format(TextUtil.formatCount(commentCount))
                }
            } else {
                rootView.findViewById<TextView>(item_cmt_count).visibility = View.GONE
            }
        }

        if (CollectionUtils2.isEmpty(data.sonList)) {
            rootView.findViewById<SearchOutlineCardView>(search_outline_layout).visibility =
                View.GONE
        } else {
            rootView.findViewById<SearchOutlineCardView>(search_outline_layout).apply {
                // The listener is set before bindData. It captures this row's bean, keyword,
                // column and position, so clicks report the row they came from.
                setOnSonListClickListener(SonClickListener(callback, data, keyword, column, position))
                bindData(
                    data.sonList,
                    data.outlineCardInfo,
                    keyword,
                    data.searchId,
                    column,
                    position,
                    data
                )
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds one chip from a SearchResultTagBean without attaching it to the parent; the caller
     * adds it.
     */
    private fun createTagView(context: Context, parent: LinearLayout, tagBean: SearchResultTagBean): View {
        val view = LayoutInflater.from(context).inflate(R.layout.frag_search_tag, parent, false)
        val tagLayout = view.findViewById<LinearLayout>(R.id.tag_layout)
        val tagImg = view.findViewById<SimpleDraweeView>(R.id.tag_image)
        val tagName = view.findViewById<TextView>(R.id.tag_name)

        // 设置tag背景
        try {
            // No bgColor means the default rounded drawable. Otherwise the chip gets a
            // GradientDrawable with 2dp corners in the given colour.
            if (TextUtils.isEmpty(tagBean.bgColor)) {
                tagLayout.background = context.resources.getDrawable(R.drawable.bg_round_66e5e5ea)
            } else {
                val drawable = GradientDrawable()
                drawable.cornerRadius = DeviceUtil.dpToPxApp(2).toFloat()
                drawable.setColor(Color.parseColor(tagBean.bgColor))
                tagLayout.background = drawable
            }
        } catch (e: Exception) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, which ends up here with the default background.
            tagLayout.background = context.resources.getDrawable(R.drawable.bg_round_66e5e5ea)
        }
        // An empty or null image URL hides the icon, so only the name shows.
        if (TextUtils.isEmpty(tagBean.tagImg)) {
            tagImg.visibility = View.GONE
        } else {
            tagImg.visibility = View.VISIBLE
            ImageLoader.display(tagImg, tagBean.tagImg)
        }

        // 设置tag名称及字体颜色
        try {
            tagName.text = tagBean.tagName
            // Uses the same fallback as the background: a missing or unparsable fontColor gives
            // the default text colour.
            if (TextUtils.isEmpty(tagBean.fontColor)) {
                tagName.setTextColor(context.resources.getColor(R.color.color_993c3c43))
            } else {
                tagName.setTextColor(Color.parseColor(tagBean.fontColor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            tagName.setTextColor(context.resources.getColor(R.color.color_993c3c43))
        }

        return view
    }


    /**
     * Adapts outline card clicks to SearchResultCallback. When callback is null, clicks do
     * nothing.
     */
    class SonClickListener(
        private val callback: SearchResultCallback?,
        private val bean: SearchResultAudioBean,
        private val keyword: String?,
        private val column: String?,
        private val position: Int
    ) : OutlineCardCallbacks.OnSonClickListener {

        /**
         * Forwards the child, its parent audio bean and the child's index, tagged with the outline
         * card's page name.
         */
        override fun onSonClick(sonBean: SearchResultSonBean, sonIndex: Int) {
            callback?.onSonClick(
                sonBean,
                bean,
                sonIndex,
                SearchOutlineCardView.pageName
            )
        }

        /**
         * The card's more action is reported as an audio click on the parent bean rather than on
         * any child.
         */
        override fun onMoreClick() {
            callback?.onAudioClick(bean)
        }
    }
}
