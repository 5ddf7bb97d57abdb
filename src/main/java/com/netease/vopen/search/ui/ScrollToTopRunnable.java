/*
 * A Runnable that, when run, moves the given fragment's list view back to its first item.
 */
package com.netease.vopen.search.ui;

class ScrollToTopRunnable implements Runnable {

    final SearchUserFragment fragment;

    ScrollToTopRunnable(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(0);
    }

}
