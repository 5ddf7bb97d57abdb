/*
 * Declares a callback interface that receives how many search results came back.
 */
package com.netease.vopen.search;

public interface SearchListener {

    /**
     * 得到搜索结果返回的数量
     */
    interface OnSearchResultListener {
        void onResultCount(int count);
    }

}
