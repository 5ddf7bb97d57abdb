package com.netease.vopen.feature.article.mvp.view;

import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.feature.article.beans.ArticleImgBean;

import java.util.List;

/**
 * View callbacks of the image article page: the article load and the recommendation list, each
 * with a success and an error call.
 */
public interface IAtcImgView {

    void onLoadDataSU(ArticleImgBean result);

    void onLoadDataErr();

    void onRecomendSU(List<RecomendBean> list);

    void onRecomendErr();
}
