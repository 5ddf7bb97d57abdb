/*
 * Loads and lists the combo courses offered for one course, in a pull-to-refresh list. It reads a
 * "courseId" extra from the host activity's intent in onCreate and logs a page view with it. The
 * base fragment then requests ApiUrls.COMBO_COURSE_LIST with that id as its only parameter. The
 * JSON array reply is turned into ComboCourseListBean items through getListType(). Paging is off,
 * so a single request fills the list. Tapping a row opens the discount screen for that combo's id.
 */
package com.netease.vopen.pay.ui;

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
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BasePullToRefreshListViewFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.pay.adapter.ComboCourseAdapter;
import com.netease.vopen.pay.beans.ComboCourseListBean;
import com.netease.vopen.util.stats.StatisticsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ComboCourseListFragment extends BasePullToRefreshListViewFragment<ComboCourseListBean> implements
        View.OnClickListener {

    private String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With false, the framework does not call onCreateOptionsMenu below, so the share menu
        // stays hidden unless this flag is set to true.
        setHasOptionsMenu(false);
        // courseId comes from the activity, not from fragment arguments, so every instance in the
        // same activity shares it; it is null when the extra is missing.
        courseId = getActivity().getIntent().getStringExtra("courseId");

        Map<String, String> kv = new HashMap<String, String>();
        kv.put("columnID", courseId);
        StatisticsUtil.trackEvent(getActivity(), "loc_pageview", kv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_course_set_list;
    }

    @Override
    protected void afterViewCreated(View view) {
        super.afterViewCreated(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title is set on the host activity each time the view is created, so it wins over any
        // title set earlier by the activity.
        getActivity().setTitle(R.string.course_set_list);
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // A transparent divider removes the lines between rows; the root background is set to
        // white here, after the base setup has run.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        rootView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new ComboCourseAdapter(getActivity(), dataList);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onItemClick(View view, int position) {
        // The adapter item is cast directly, so the adapter must hold ComboCourseListBean objects
        // at list positions.
        ComboCourseListBean bean = (ComboCourseListBean) adapter.getItem(position);
        CombinationDiscountActivity.start(getContext(), bean.getId());
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<ComboCourseListBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.COMBO_COURSE_LIST;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The request carries only courseId; if it is null, the map stores a null value under that
        // key.
        params.put("courseId", courseId);
        return params;
    }

    @Override
    protected boolean isPagingEnabled() {
        // With paging disabled, the whole combo list comes from one request.
        return false;
    }

    @Override
    protected void showEmptyView() {
        emptyView.show(R.drawable.icon_no_content, R.string.course_set_list_no_data, 0);
    }

    @Override
    protected List<ComboCourseListBean> parseResponse(NetResponse response) {
        // The body must be a JSON array: it is checked by parsing it into a JSONArray, then turned
        // back into text and given to Gson. A body that is not an array throws JSONException,
        // which is logged, and null is returned instead of a list.
        List<ComboCourseListBean> dataList = null;
        try {
            JSONArray arr = new JSONArray(response.body.toString());
            dataList = GsonHolder.getGson().fromJson(arr.toString(), getListType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void onListLoaded(List<ComboCourseListBean> items, boolean isReload) {
        super.onListLoaded(items, isReload);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs only when the options menu is enabled for this fragment; see the setHasOptionsMenu
        // call in onCreate.
        inflater.inflate(R.menu.pay_course_share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOk = true;
        switch (item.getItemId()) {
        // The share item is consumed, returning true, without further action; all other items go
        // to the base implementation.
        case R.id.pay_action_share:
            break;
        default:
            isOk = super.onOptionsItemSelected(item);
            break;
        }

        return isOk;
    }
}
