package com.netease.vopen.feature.hmcategory.util;

import com.netease.vopen.feature.hmcategory.bean.CategoryPageSonBean;

/**
 * What a category entry's type (CategoryPageSonBean.TYPE_*) shows on its content list page.
 */
public class CategoryTypeUtils {

    /** Entries of the "other" type list articles only: one tab, no video tab. */
    public static boolean isArticleOnly(int contentType) {
        return contentType == CategoryPageSonBean.TYPE_OTHER;
    }
}
