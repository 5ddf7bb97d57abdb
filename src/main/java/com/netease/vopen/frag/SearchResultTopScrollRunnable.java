/*
 * Runnable that calls setSelection(0) on the search result list, so the list shows from its top
 * row.
 */
package com.netease.vopen.frag;

class SearchResultTopScrollRunnable implements Runnable {

    final SearchContentResultFragment	fragment;

    SearchResultTopScrollRunnable(SearchContentResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(0);
    }
}
