/*
 * Connects an article detail view to ArticleImgModle. The constructor builds a listener that
 * forwards each model result to the view method with the same name. getData and getRecomend pass
 * requests straight to the model.
 */
package com.netease.vopen.mvp.precenter;

import com.netease.vopen.beans.ArticleImgBean;
import com.netease.vopen.beans.RecomendBean;
import com.netease.vopen.mvp.modle.ArticleImgModle;
import com.netease.vopen.mvp.view.IAtcImgView;

import java.util.List;

/**
 * 图文软件详情 - 基于MVP+ZP模式
 * 此部分Precenter
 */

public class ArticleImgPrecenter {

    private String id;
    private IAtcImgView view = null;
    private ArticleImgModle modle = null;

    public ArticleImgPrecenter(IAtcImgView view) {
        this.view = view;
        initPrecenter();
    }

    /**
     * 初始化数据，实现数据监听接口
     */
    public void initPrecenter() {
        // Every callback forwards to view without a null check, so the view given to the
        // constructor must be non-null.
        OnDataListener listener = new OnDataListener() {
            @Override
            public void onDataSU(ArticleImgBean bean) {
                //数据成功
                view.onLoadDataSU(bean);
            }

            @Override
            public void onDataErr() {
                //数据失败
                view.onLoadDataErr();
            }

            @Override
            public void onRecomendSU(List<RecomendBean> beans) {
                //猜你喜欢数据成功
                view.onRecomendSU(beans);
            }

            @Override
            public void onRecomendErr() {
                //猜你喜欢数据失败
                view.onRecomendErr();
            }
        };
        modle = new ArticleImgModle(listener);
    }

    /**
     * 获取图文软件数据
     */
    public void getData(String id) {
        modle.getData(id);
    }

    /**
     * 获取猜你喜欢数据
     */
    public void getRecomend() {
        modle.getRecomend();
    }


    //请求数据Modle层反馈事件
    public interface OnDataListener {
        void onDataSU(ArticleImgBean data);

        void onDataErr();

        void onRecomendSU(List<RecomendBean> beans);

        void onRecomendErr();
    }


}
