/*
 * Callbacks a view implements to receive an article-image result or its failure, and a
 * recommendation list or its failure.
 */
package com.netease.vopen.mvp.view;

import com.netease.vopen.beans.ArticleImgBean;
import com.netease.vopen.beans.RecomendBean;

import java.util.List;

public interface IAtcImgView {

    // 网络请求成功的回调
    void onLoadDataSU(ArticleImgBean result);

    // 网络请求失败
    void onLoadDataErr();

    void onRecomendSU(List<RecomendBean> list);

    void onRecomendErr();

}
