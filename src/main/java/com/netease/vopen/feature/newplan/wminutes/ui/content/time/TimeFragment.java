/*
 * Shows one plan's content items as a pull-to-refresh list backed by TimeAdapter, paging through
 * the plan content endpoint with a cursor. newInstance stores the plan id in the arguments,
 * loadFirstPage reads it before delegating, and getParams sends it along with sort 0.
 * networkCallBack parses each response as PlanContent, replaces the list on a first page and
 * appends on later ones, then uses the returned cursor to enable or end further loading. Tapping
 * an item opens the video or audio screen, marks untouched items with progress -1 and redraws the
 * list two seconds later.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.content.time;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BasePullToRefreshListViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContent;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class TimeFragment extends BasePullToRefreshListViewFragment<
        PlanContent.ContentListBean> {

    private int planId;
    
    /**
     * Bound to the looper of the thread that creates the fragment; it carries only the delayed
     * list redraw.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public static TimeFragment newInstance(int planId) {
        Bundle args = new Bundle();
        args.putInt("planId", planId);
        TimeFragment time = new TimeFragment();
        time.setArguments(args);
        return time;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wminutes_plan_content_time;
    }

    /**
     * No list type is given; responses are parsed in networkCallBack as PlanContent instead.
     */
    @Override
    protected Type getListType() {
        return null;
    }

    @Override
    protected void loadFirstPage() {
        // Set before delegating to the base load; a missing argument gives 0.
        planId = getArguments().getInt("planId", 0);
        super.loadFirstPage();
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter shares dataList, so changes made in updateContent appear once
        // notifyDataSetChanged is called.
        return new TimeAdapter(getActivity(), dataList);
    }
    
    @Override
    public void onDestroy() {
        // Drops a pending redraw so it cannot run after the fragment is destroyed.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
    
    @Override
    protected void onListItemClick(View view, int position) {
        super.onListItemClick(view, position);
        PlanContent.ContentListBean item = dataList.get(position);
        // Content type 2 opens the video screen; any other type opens the audio detail screen.
        if (item.getContentType() == 2) {
            MinitesVideoActivity.start(getActivity(), item.getPlanId(), item.getId());
        } else {
            PlanAudioDetail.start(getActivity(), item.getPlanId(), item.getId());
        }
        // An item with progress 0 is set to -1 and the list is redrawn 2000 ms later; TimeAdapter
        // still shows -1 as not finished, since it treats 0 and below alike.
        if (item.getProgress() == 0) {
            item.setProgress(-1);
            handler.postDelayed(refreshRunnable, 2000);
        }
        
        // Records a click event that carries the content id.
        HashMap<String, String> events = new HashMap<>();
        events.put("contentID", "" + item.getId());
        OpenEventRecorder.trackEvent(getActivity(), "plp_content_catalog_click", events);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };
    
    @Override
    protected String getUrl() {
        return ApiEndpoints.planContentListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sort", "0");
        params.put("planId", planId + "");
        return params;
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse result) {
        // Only responses with request code 257 are handled; others are ignored.
        if (requestCode == 257) {
            refreshView.onRefreshComplete();
            // On failure, code -1 picks the network-closed toast and any other code picks the
            // try-later toast; the loading view shows an error only when nothing is listed yet.
            if (result.code != 200) { // 非200
                onLoadError(result);
                refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                if (showErrorToast()) {
                    ToastUtil.showShortToast(result.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
                }
                if (dataList.size() == 0 && hasLoadingView()) {
                    loadingView.showError();
                }
            } else { // 200请求ok
                refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                onLoadSuccess(result);
                // firstPage is judged from the cursor before it is overwritten below, so an empty
                // previous cursor makes this response replace the list.
                updateContent(result.parseData(PlanContent.class), TextUtils.isEmpty(cursor));

                // An empty new cursor means no more pages: the list shows its end state if the
                // base supports one, otherwise load-more is turned off.
                cursor = result.getCursor();
                if (TextUtils.isEmpty(cursor)) {
                    if (hasEndView()) {
                        refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
                    } else {
                        refreshView.disableLoadMore();
                    }
                } else {
                    refreshView.enableLoadMore();
                }
            }
        }
    }

    /**
     * On a first page the hosting activity, which must be a PlanContentActivity, receives the
     * finished count for its title, and the list is cleared before items are appended; a null
     * response or null item list appends nothing. Afterwards the loading view hides or shows the
     * empty message depending on whether any items remain.
     */
    protected void updateContent(PlanContent content, boolean firstPage) {
        if (firstPage) {
            if (content != null) {
                ((PlanContentActivity) getActivity()).setTitle("", content.getFinished());
            }
            dataList.clear();
        }
        if (content != null && content.getContentList() != null) {
            dataList.addAll(content.getContentList());
        }

        adapter.notifyDataSetChanged();
        if (hasLoadingView()) {
            if (dataList.size() > 0) {
                loadingView.hide();
            } else {
                showNoData();
            }
        }
    }

    @Override
    protected void showNoData() {
        loadingView.showEmpty(R.string.w_minutes_no_course_data, false);
    }


}
