/*
 * Forwards requests for an article's data and its recommendations to an ArticleImgModle, and
 * relays each of the model's four results, success or error, unchanged to the IAtcImgView given at
 * construction. The model is built inside the constructor, so getData and getRecomend can be
 * called right after construction.
 */
package com.netease.vopen.feature.article.mvp.precenter;

import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.feature.article.beans.ArticleImgBean;
import com.netease.vopen.feature.article.mvp.modle.ArticleImgModle;
import com.netease.vopen.feature.article.mvp.view.IAtcImgView;

import java.util.List;

public class ArticleImgPrecenter {
    private IAtcImgView view = null;
    private ArticleImgModle modle = null;
    private String id;

    public ArticleImgPrecenter(IAtcImgView view) {
        this.view = view;
        initPrecenter();
    }

    /**
     * Called by the constructor; calling it again replaces the model with a new one bound to a
     * fresh listener.
     */
    public void initPrecenter() {
        ArticleImgPrecenter.OnDataListener onDataListener = new ArticleImgPrecenter.OnDataListener() {
            @Override
            public void onDataSU(ArticleImgBean articleData) {
                view.onLoadDataSU(articleData);
            }

            @Override
            public void onDataErr() {
                view.onLoadDataErr();
            }

            @Override
            public void onRecomendSU(List<RecomendBean> list) {
                view.onRecomendSU(list);
            }

            @Override
            public void onRecomendErr() {
                view.onRecomendErr();

            }
        };
        modle = new ArticleImgModle(onDataListener);
    }

    public void getData(String id) {
        modle.getData(id);
    }

    public void getRecomend() {
        modle.getRecomend();
    }

    /**
     * Results the model reports back; each method maps one-to-one onto a view method of the same
     * meaning.
     */
    public interface OnDataListener {
        void onDataSU(ArticleImgBean articleData);

        void onDataErr();

        void onRecomendSU(List<RecomendBean> list);

        void onRecomendErr();
    }
}
