package com.netease.vopen.feature.search

import androidx.fragment.app.Fragment
import com.netease.vopen.common.SingleFragmentActivity

class TestSearchResultActivity : SingleFragmentActivity() {

    companion object {

    }
    override fun createFragment(): Fragment {
        return SearchResultFragment.newInstance().apply {
            // Hardcoded query, so this screen always opens with the same search results.
            keyword ="历史"
        }
    }
}
