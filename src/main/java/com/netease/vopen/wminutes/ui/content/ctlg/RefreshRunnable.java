/*
 * Redraws CatalogFragment's list; the fragment posts it two seconds after opening unstarted
 * content.
 */
package com.netease.vopen.wminutes.ui.content.ctlg;

class RefreshRunnable implements Runnable {

    final CatalogFragment fragment;

    RefreshRunnable(CatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.notifyDataSetChanged();
    }
}
