/*
 * Reports a tapped second-level category with its view, its bean and its index among its
 * first-level category's sons.
 */
package com.netease.vopen.feature.hmcategory.holder;

import android.view.View;

import com.netease.vopen.feature.hmcategory.bean.CategoryPageSonBean;

/**
 * Callbacks of the category page's items.
 */
public class CategoryItemCallbacks {

    public interface ItemClickListener {
        void onItemClick(View view, CategoryPageSonBean bean, int position);
    }
}
