/*
 * Retry click that shows the loading indicator first, then reloads the search results with
 * loadData(true).
 */
package com.netease.vopen.frag;

import android.view.View;

class SearchResultRetryClickListener implements View.OnClickListener {

    final SearchContentResultFragment	fragment;

    SearchResultRetryClickListener(SearchContentResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingView.showLoading();
        fragment.loadData(true);
    }
}
