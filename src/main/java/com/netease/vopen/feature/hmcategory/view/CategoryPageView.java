package com.netease.vopen.feature.hmcategory.view;

import com.netease.vopen.feature.hmcategory.bean.CategoryPageTabBean;

import java.util.List;

/**
 * The category page as its presenter sees it: the loaded categories or the failure.
 */
public interface CategoryPageView {

    void onCategoryDataSu(List<CategoryPageTabBean> presentBeans);

    void onCategoryDataErr(int code, String msg);
}
