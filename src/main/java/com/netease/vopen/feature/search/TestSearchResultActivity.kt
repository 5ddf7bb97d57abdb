/*
 * Shows one SearchResultFragment, created with argument 0 and given a fixed query.
 */
package com.netease.vopen.feature.search

import androidx.fragment.app.Fragment
import com.netease.vopen.common.activity.SingleFragmentActivity

class TestSearchResultActivity : SingleFragmentActivity() {

    companion object {

    }
    override fun createFragment(): Fragment {
        return SearchResultFragment.newInstance(0).apply {
            // The search is started inside apply, before the fragment is returned to the activity.
            performSearch("历史")
        }
    }
}
