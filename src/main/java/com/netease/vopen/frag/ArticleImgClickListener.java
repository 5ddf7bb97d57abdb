/*
 * On click, shows the fragment's loading view and then asks its presenter to reload data for the
 * fragment's articleId.
 */
package com.netease.vopen.frag;

import android.view.View;

class ArticleImgClickListener implements View.OnClickListener {
  final ArticleImgFragment fragment;

  ArticleImgClickListener(ArticleImgFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onClick(View v) {
    fragment.loadingView.showLoading();
    fragment.presenter.getData(fragment.articleId);
  }
}
