/*
 * Requests the category tree on each loadCategoryData call. It hands the view either the parsed
 * first-level list or the response's code and message.
 */
package com.netease.vopen.feature.hmcategory.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.hmcategory.bean.CategoryPageTabBean;
import com.netease.vopen.feature.hmcategory.view.CategoryPageView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.List;

/**
 * Loads the category page's categories (first level with their second-level sons) from the
 * category navigation endpoint and hands them to the page.
 */
public class CategoryPagePresenter implements NetworkCallback {

    private static final int TAG_CATEGORY = 1;

    private final CategoryPageView view;

    public CategoryPagePresenter(CategoryPageView view) {
        this.view = view;
    }

    public void loadCategoryData() {
        NetworkManager.getInstance().startRequest(this, TAG_CATEGORY, null, ApiEndpoints.navigateClassifyUrl);
    }

    @Override
    public void networkCallBack(int tag, Bundle bundle, NetResponse response) {
        // A missing response is dropped silently, so the view hears of neither success nor error.
        if (tag != TAG_CATEGORY || response == null) {
            return;
        }
        if (response.code == 200) {
            List<CategoryPageTabBean> list = response.parseData(new TypeToken<List<CategoryPageTabBean>>() {
            }.getType());
            // A 200 whose data gives a null list falls through to the error call and is reported
            // with code 200.
            if (list != null) {
                view.onCategoryDataSu(list);
                return;
            }
        }
        // Reached for every non-200 code and for a 200 that carries no list.
        view.onCategoryDataErr(response.code, response.message);
    }

    @Override
    public void onPreExecute(int tag) {
    }

    @Override
    public void onCancelled(int tag) {
    }
}
