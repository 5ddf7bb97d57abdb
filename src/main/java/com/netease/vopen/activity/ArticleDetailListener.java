/*
 * Receives a video id from the web video helper and, when it is non-empty, asks the activity's
 * article fragment to play it.
 */
package com.netease.vopen.activity;

import android.text.TextUtils;

import com.netease.vopen.view.webvideo.WebVideoHelper;

class ArticleDetailListener implements WebVideoHelper.WebVideoListener {
    final ArticleDetailActivity activity;

    ArticleDetailListener(ArticleDetailActivity fa){
        this.activity = fa;
    }

    @Override
    public void onVideoId(String vid) {
        if(!TextUtils.isEmpty(vid)){
            activity.articleFragment.playVideo(vid);
        }
    }
}
