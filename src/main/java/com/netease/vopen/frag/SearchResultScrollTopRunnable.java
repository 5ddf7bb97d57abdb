/*
 * Runnable that moves the search result list's selection to position 0, which brings the first row
 * into view.
 */
package com.netease.vopen.frag;

class SearchResultScrollTopRunnable implements Runnable {

    final SearchContentResultFragment	fragment;

    SearchResultScrollTopRunnable(SearchContentResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(0);
    }
}
