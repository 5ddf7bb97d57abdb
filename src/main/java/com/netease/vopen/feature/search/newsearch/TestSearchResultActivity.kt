/*
 * Hosts one SearchResultFragment preset with a fixed keyword, so the result screen opens without
 * going through the search box.
 */
package com.netease.vopen.feature.search.newsearch

import androidx.fragment.app.Fragment

import com.netease.vopen.common.SingleFragmentActivity

class TestSearchResultActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val fragment = SearchResultFragment.newInstance()
        fragment.setKeyword("历史")
        return fragment
    }

    companion object
}
