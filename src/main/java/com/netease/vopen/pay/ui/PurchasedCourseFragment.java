/*
 * Shows the signed-in user's purchased courses in the base pull-to-refresh list. The base class
 * fetches the purchased-courses URL with no extra parameters and passes each response to
 * parseList. parseList updates the count label from totalCount and turns the courses array into
 * CourseInfoBean items. No request is made while the user is logged out. Tapping an item opens
 * that course's detail screen and logs a click event with its id.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BasePullToRefreshListViewFragment;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.pay.adapter.PayCourseAdapter;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特色专栏-我购买的
 */

public class PurchasedCourseFragment extends BasePullToRefreshListViewFragment<CourseInfoBean> implements
        View.OnClickListener, LoginListener {

    /**
     * Header label showing the purchase total; it reads 0 until a response arrives.
     */
    private TextView countText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my_special_column;
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);
        countText = (TextView) v.findViewById(R.id.count_tv);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets the host activity's title once the view exists.
        getActivity().setTitle("已购课程");
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Divider and paddings are given in dp and converted for the screen; turning clipToPadding
        // off lets rows scroll through the 12 dp sides and 20 dp bottom padding.
        listView.setDividerHeight(ScreenUtils.dpToPx(getActivity(), 1));
        listView.setPadding(ScreenUtils.dpToPx(getActivity(), 12), 0, ScreenUtils.dpToPx(getActivity(), 12), ScreenUtils.dpToPx(getActivity(),
                20));
        listView.setClipToPadding(false);
        pullRefreshView.setBackgroundColor(0XFFFFFFFF);
        showCourseCount(0);

    }

    private void showCourseCount(int count) {
        // getString needs an attached fragment, so a count that arrives after detach is dropped.
        if (isAdded()) {
            countText.setText(getString(R.string.special_column_my_buy_count, count));
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new PayCourseAdapter(getActivity(),items);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onListItemClick(View view, int position) {
        // The adapter item at the tapped position supplies the id for both the detail screen and
        // the columnID analytics value.
        CourseInfoBean course = (CourseInfoBean) adapter.getItem(position);
        CourseDtlActivity.start(getActivity(), course.getId());
        Map<String, String> params = new HashMap<>();
        params.put("columnID", String.valueOf(course.getId()));
        Analytics.onEvent(getActivity(), "mlp_column_click", params);
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<CourseInfoBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.URL_PURCHASED_COURSES;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only the URL itself is sent, with no query parameters.
        return null;
    }

    @Override
    protected void showNoData() {
        loadingView.showEmpty(R.drawable.icon_no_content, R.string.no_buy_column, 0);
    }

    @Override
    protected List<CourseInfoBean> parseList(NetResponse resp) {
        List<CourseInfoBean> list = null;
        try {
            // The count is shown before the array is read, so it still updates when courses is
            // missing; a missing courses key or malformed JSON is caught and the method returns
            // null.
            JSONObject res = new JSONObject(resp.data.toString());

            // A missing totalCount shows as 0.
            int totalCount = res.optInt("totalCount", 0);
            showCourseCount(totalCount);
            JSONArray array = res.getJSONArray("courses");
            list = GsonHolder.getGson().fromJson(array.toString(), getListType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void loadFirstPage() {
        // When logged out, no request is made and the list and count stay as they are.
        if (VopenApp.isLoggedIn()) {
            super.loadFirstPage();
        }
    }

    @Override
    protected void updateData(List<CourseInfoBean> list, boolean firstPageOrRefresh) {
        super.updateData(list, firstPageOrRefresh);
    }

    @Override
    public void login(String userName, String token, int loginType, Bundle extras) {
    }

    @Override
    public void logout() {
    }
}
