/*
 * Keeps the selected-feedback list and the submit button in step with the adapter. On each item
 * click it rebuilds the list from scratch from every item marked selected, and it enables the
 * button only when at least one item is selected.
 */
package com.netease.vopen.feature.home.widget

import com.netease.newad.bo.AdFeedbackItem
import com.netease.vopen.ad.bean.AdFeedBackItemBean
import com.netease.vopen.databinding.DialogAdBinding
import com.netease.vopen.feature.feedback.FeedbackAdapter

class AdFeedbackSelectionListener(private val selectItems: MutableList<AdFeedbackItem>, private val binding: DialogAdBinding?, private val adapter: FeedbackAdapter) : FeedbackAdapter.OnFeedbackClickListener {
    override fun onItemClick(bean: AdFeedBackItemBean, id: Int) {
        selectItems.clear()
        binding?.dialogAdFbBtn?.isEnabled = false
        adapter.getItems().forEach {
            if (it.isSelect) {
                binding?.dialogAdFbBtn?.isEnabled = true
                selectItems.add(it.adFeedbackItem)
            }
        }
    }
}
