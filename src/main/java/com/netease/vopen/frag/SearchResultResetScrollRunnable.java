/*
 * Runnable that jumps the search result list to its first row. Being a Runnable, it can be posted
 * to run later.
 */
package com.netease.vopen.frag;

class SearchResultResetScrollRunnable implements Runnable {

    final SearchContentResultFragment	fragment;

    SearchResultResetScrollRunnable(SearchContentResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(0);
    }
}
