/*
 * Runnable that loads its URL into the owner's web view when run; AdBrowserView.loadUrl posts it.
 */
package com.netease.ad.ui;

class LoadUrlTask implements Runnable {
    final AdBrowserView owner;
    private final String url;

    LoadUrlTask(AdBrowserView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.webView.loadUrl(url);
    }
}
