/*
 * Reuses the friends list fragment to show user search results. Nothing loads when the fragment is
 * created. setKeyword stores the keyword, resets the loading view and starts a refreshing load,
 * which the base class runs against the search URL with getParams and turns into items through
 * parseList. After each update, the count listener, if set, receives the current list size, and a
 * refresh scrolls the list back to the top.
 */
package com.netease.vopen.search.ui;

import android.os.Bundle;
import android.view.View;

import com.netease.vopen.adapter.FriendsAdapter;
import com.netease.vopen.beans.FriendsBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.FriendsFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.search.SearchListener;
import com.netease.vopen.search.SearchListener.OnSearchResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserFragment extends FriendsFragment implements SearchListener {

    private String keyword;
    private OnSearchResultListener countListener;
    private View.OnTouchListener touchListener;


    /**
     * Factory that stores ListType.SEARCH under "action" in the fragment arguments.
     */
    public static SearchUserFragment loadArguments() {
        Bundle args = new Bundle();
        args.putSerializable("action", ListType.SEARCH);
        SearchUserFragment fragment = new SearchUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // touchListener is read only here, so it must be set before initViews runs; a later
        // setTouchListener call never reaches the list view.
        listView.setOnTouchListener(touchListener);
        ((FriendsAdapter) adapter).setSearchMode(true);
    }

    /**
     * Left empty so no request is made until setKeyword supplies a keyword.
     */
    @Override
    protected void loadFirstPage() {
    }

    public void setKeyword(String text) {
        this.keyword = text;
        loadingView.reset();
        loadData(true);
    }

    public void setCountListener(OnSearchResultListener l) {
        this.countListener = l;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    @Override
    protected void updateData(List<FriendsBean> newItems, boolean refresh) {
        if (refresh) {
            listView.clearFocus();
            // Posted rather than called directly, so the selection reset runs after
            // super.updateData below has applied the new items.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
        }
        super.updateData(newItems, refresh);
        // items is read after super.updateData has run, so the count reflects the base class's
        // list and not only newItems.
        if (countListener != null)
            countListener.onResultCount(items.size());
    }

    @Override
    protected String getUrl() {
        return ApiUrls.URL_SEARCH;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("keyword", keyword);
        // type and category are fixed values sent with every search request, next to the current
        // keyword.
        mapParam.put("type", "2");
        mapParam.put("category", "2");
        return mapParam;
    }

    @Override
    protected int getRequestMethod() {
        return requestMethod;
    }


    @Override
    protected List<FriendsBean> parseList(NetResponse result) {
        List<FriendsBean> resultList = null;
        JSONObject jo = null;
        try {
            // Users come from the body's userList array; bad JSON or a missing array makes this
            // return null, and the error is only printed.
            jo = new JSONObject(result.body.toString());
            resultList = GsonHolder.getInstance().fromJson(jo.getJSONArray("userList").toString(), getListType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultList;
    }
}
