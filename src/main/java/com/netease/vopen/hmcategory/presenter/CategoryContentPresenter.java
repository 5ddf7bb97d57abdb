/*
 * loadContent sends one content-list request, with null ids sent as empty strings. Results come
 * back through networkCallBack, which reports either a parsed page or an error to the view.
 * destroy cancels anything still in flight and drops the view. Any callback that arrives after
 * destroy is therefore ignored.
 */
package com.netease.vopen.hmcategory.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.hmcategory.bean.CategoryContentBean;
import com.netease.vopen.hmcategory.view.CategoryContentView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a category's content list page by page (the cursor of the previous page picks the next)
 * and hands each page, or the failure, to its view.
 */
public class CategoryContentPresenter implements NetworkCallback {

    /**
     * Tags the single request type so that networkCallBack can ignore answers to any other id.
     */
    private static final int REQ_CONTENT = 1;
    private static final int PAGE_SIZE = 20;

    private CategoryContentView view;

    public CategoryContentPresenter(CategoryContentView view) {
        this.view = view;
    }

    public void loadContent(int contentType, int type, int keyType, String classifyId, String cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("contentType", String.valueOf(contentType));
        params.put("type", String.valueOf(type));
        params.put("keyType", String.valueOf(keyType));
        // Null becomes "", so the map never carries a null value. A null cursor therefore asks for
        // the first page.
        params.put("classifyId", classifyId == null ? "" : classifyId);
        params.put("cursor", cursor == null ? "" : cursor);
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        NetworkManager.getInstance().startRequest(this, REQ_CONTENT, null, ApiEndpoints.contentListUrl, params);
    }

    public void destroy() {
        // Cancels first, then clears the view. A response that still arrives finds view null and
        // is dropped.
        NetworkManager.getInstance().cancel(this);
        view = null;
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
        if (view == null || requestId != REQ_CONTENT) return;
        // Success alone is not enough: the data must also parse to a non-null list. Otherwise
        // control falls through to onLoadError.
        if (response != null && response.code == NetResponse.SUCCESS) {
            List<CategoryContentBean> list = response.parseData(new TypeToken<List<CategoryContentBean>>() {
            }.getType());
            if (list != null) {
                view.onContentLoaded(list, response.nextCursor);
                return;
            }
        }
        // If a success response parses to null, onLoadError receives NetResponse.SUCCESS along
        // with the response message. A null response is reported as NetResponse.ERROR with a null
        // message.
        view.onLoadError(response == null ? NetResponse.ERROR : response.code,
                response == null ? null : response.message);
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
