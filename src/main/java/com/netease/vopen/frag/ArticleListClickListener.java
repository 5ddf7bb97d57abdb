/*
 * Click listener that holds a reference to the article list fragment it was created for.
 */
package com.netease.vopen.frag;

import android.view.View;

class ArticleListClickListener implements View.OnClickListener {

    final ArticleListFragment fragment;

    ArticleListClickListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
