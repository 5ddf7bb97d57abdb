/*
 * Lists the course bundles tied to one course, taken from the host activity's courseId extra, and
 * opens the discount screen for a tapped bundle. The pull-to-refresh base class is fed through
 * overrides: the URL and courseId parameter to fetch, the Gson list type and the parser for the
 * response, the adapter, the layout and the empty state. Pulling is turned off, and a page-view
 * event with the course id is recorded on create.
 */
package com.netease.vopen.feature.pay.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BasePullToRefreshListViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.adapter.ComboCourseListAdapter;
import com.netease.vopen.feature.pay.beans.ComboCourseListBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.pay.ui.CombinationDiscountActivity;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ComboCourseListFragment extends BasePullToRefreshListViewFragment<ComboCourseListBean> implements View.OnClickListener {

    private String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Read before the page-view event and later sent as the only request parameter; it is null
        // when the host intent lacks the extra.
        courseId = getActivity().getIntent().getStringExtra("courseId");

        // 记录打点
        Map<String, String> extras = new HashMap<>();
        extras.put("columnID", courseId);
        OpenEventRecorder.trackEvent(getActivity(), "loc_pageview", extras);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.course_set_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        refreshView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new ComboCourseListAdapter(getActivity(), dataList);
    }

    @Override
    protected void onListItemClick(View parent, int position) {

        // The item is read from the adapter at the tapped position, and its id picks the bundle to
        // open.
        ComboCourseListBean bean = (ComboCourseListBean) adapter.getItem(position);

        CombinationDiscountActivity.start(getContext(), bean.getId());
    }

    @Override
    protected Type getListType() {
        // The anonymous TypeToken subclass keeps the generic List<ComboCourseListBean> type at
        // runtime, so Gson can build typed elements.
        Type datasetListType = new TypeToken<List<ComboCourseListBean>>() {
        }.getType();
        return datasetListType;
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.courseInfoUrl;
    }


    @Override
    protected Map<String, String> getParams() {
        Map<String, String> pmap = new HashMap<String, String>();
        pmap.put("courseId", courseId);
        return pmap;
    }

    @Override
    protected void showNoData() {
        loadingView.showEmpty(R.drawable.icon_no_content, R.string.course_set_list_no_data, 0);
    }

    @Override
    protected boolean isPullEnabled() {
        return false;
    }

    @Override
    protected List<ComboCourseListBean> parseList(NetResponse response) {

        List<ComboCourseListBean> lst = null;

        try {
            // response.data is turned into text and parsed as a JSON array, so a payload that is
            // not an array throws JSONException. That exception is logged and null is returned.
            JSONArray array = new JSONArray(response.data.toString());
            lst = GsonHolder.getGson().fromJson(array.toString(), getListType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst;
    }

    @Override
    protected void loadFirstPage() {
        super.loadFirstPage();
    }

    @Override
    protected void onDataLoaded(List<ComboCourseListBean> lst, boolean isCache) {
        super.onDataLoaded(lst, isCache);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_course_set_list;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pay_course_share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The share item is consumed without any action, and every other item goes to the base
        // class.
        if (i == R.id.pay_action_share) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
