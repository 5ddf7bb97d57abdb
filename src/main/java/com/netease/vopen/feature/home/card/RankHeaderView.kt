/*
 * Inflates the rank card header layout without attaching it to a parent, hands its root to the
 * caller, fills title and subtitle, and records the header's height after layout.
 */
package com.netease.vopen.feature.home.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.RankHeaderBaseBinding

class RankHeaderView(context: Context) {

    private val binding: RankHeaderBaseBinding?

    var headerHeight: Int = 0
        private set

    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hm_card_rank_header, null, false)
        // The posted task runs only after layout, so headerHeight reads 0 until then.
        binding?.root?.post {
            headerHeight = binding?.root?.height ?: 0
        }
    }

    fun bindTexts(title: String?, subtitle: String?) {
        binding?.titleTv?.text = title
        binding?.subtitleTv?.text = subtitle
    }

    fun getRootView(): View? {
        return binding?.root
    }
}
