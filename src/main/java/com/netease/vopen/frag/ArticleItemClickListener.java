/*
 * Opens the article or image detail screen when a list row is tapped, after logging an analytics
 * event. The row's item id serves as both the adapter index and the tracked id.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.adapter.ArticleAdapter;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ArticleBean;

import java.util.HashMap;

class ArticleItemClickListener implements AdapterView.OnItemClickListener {

    final ArticleListFragment f;

    ArticleItemClickListener(ArticleListFragment f) {
        this.f = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // An item id of -1 is ignored. Any other id is cast to int and used as an index into the
        // adapter.
        if (itemId != -1) {
            ArticleBean articleBean = f.adapter.getArticle((int) itemId);
            Bundle bundle = new Bundle();
            bundle.putString("article_img_id", articleBean.getId() + "");
            bundle.putInt("article_img_type", articleBean.getType());
            bundle.putString("referpage", "category");

            // statistics
            HashMap<String, String> map = new HashMap<>();
            // Type 2 is tracked under atlasId and any other type under articleId. The value is the
            // row's item id, not the bean's own id.
            map.put(articleBean.getType() == 2 ? "atlasId" : "articleId", "" + itemId);
            // The event name follows the adapter's layout: BIG gives lil_detailClick, and any
            // other list type gives itl_detailClick.
            String s = f.adapter.getListType() == ArticleAdapter.ListType.BIG ? "lil_detailClick" : "itl_detailClick";
            AnalyticsHelper.trackEvent(VopenApp.appContext, s, map);
            SigFragmentActivity.start(VopenApp.appContext, bundle, ArticleImgFragment.class, false);
        }
    }
}
