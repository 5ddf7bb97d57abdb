package com.netease.vopen.adapter;

import android.content.Context;

import com.netease.vopen.beans.ArticleBean;

import java.util.List;

/**
 * The article list of frag/ArticleListFragment under the names it calls: the rows and their
 * binding are ArticleAdapter's, ListViewType is its ListType.
 */
public class ArticleListAdapter extends ArticleAdapter {

    public ArticleListAdapter(Context context) {
        super(context);
    }

    public void setViewType(ListViewType type) {
        setListType(type == ListViewType.BIG ? ListType.BIG : ListType.SMALL);
    }

    public ListViewType getViewType() {
        return getListType() == ListType.BIG ? ListViewType.BIG : ListViewType.SMALL;
    }

    public void setData(List<ArticleBean> list) {
        setArticles(list);
    }

    public void addData(List<ArticleBean> list) {
        addArticles(list);
    }

    public enum ListViewType {
        SMALL, BIG
    }
}
