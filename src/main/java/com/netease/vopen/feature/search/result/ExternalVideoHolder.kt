/*
 * Fills one external video search result row from an item bean through data binding on the row
 * view. bind sets the cover image, the highlighted title and the source site name. It then shows
 * the source logo and the episode count only when each is non-empty, and hides them otherwise.
 */
package com.netease.vopen.feature.search.result

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.netease.vopen.R
import com.netease.vopen.databinding.SearchThirdBindingBase
import com.netease.vopen.feature.search.adapter.SearchResultCallback
import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

/**
 * 搜索结果页 - 外链视频 holder
 */
class ExternalVideoHolder(rootView: View) {

    private val itemView: View = rootView
    /**
     * Null when the view has no generated binding; every view update in bind is then skipped
     * through the safe calls.
     */
    private val binding: SearchThirdBindingBase? = androidx.databinding.DataBindingUtil.bind(rootView)

    fun bind(context: Context, data: SearchResultAllBeanNew.SearchResultAllBeanItem, index: Int, callback: SearchResultCallback?, keyword: String?, column: String) {

        ImageLoader.loadImage(binding?.searchThirdImageSdv, data.image)

        val keywordColor = context.resources.getColor(R.color.color_ff20d674)

        binding?.contentTitleTv?.text = TextUtil.highlightKeywordsStripped(context, data.title, keywordColor)
        binding?.contentSourceTv?.text = data.externalVideo?.site

        // Visibility is set in both branches, so a view shown by an earlier bind call is hidden
        // again when new data has no logo.
        if (TextUtils.isEmpty(data.externalVideo?.sourceLogo)) {
            binding?.contentSourceSdv?.visibility = View.GONE
        } else {
            binding?.contentSourceSdv?.visibility = View.VISIBLE
            ImageLoader.loadImage(binding?.contentSourceSdv, data.externalVideo?.sourceLogo)
        }

        // quantity is shown as raw text here, unlike the subscribe holder, which parses it as a
        // number.
        if (TextUtils.isEmpty(data.quantity)) {
            binding?.itemEpisodes?.visibility = View.GONE
        } else {
            binding?.itemEpisodes?.visibility = View.VISIBLE
            binding?.itemEpisodes?.text = data.quantity
        }
    }
}
