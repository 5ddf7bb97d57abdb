package com.netease.vopen.hmcategory.view;

import com.netease.vopen.hmcategory.bean.CategoryContentBean;

import java.util.List;

/**
 * The content list as its presenter sees it: a loaded page with the next page's cursor (empty
 * when none follows), or the failure.
 */
public interface CategoryContentView {

    void onContentLoaded(List<CategoryContentBean> data, String cursor);

    void onLoadError(int code, String msg);
}
