/*
 * Shows a plan's contents in a pull-to-refresh list and opens each item in a video or an audio
 * page. The plan id arrives in the arguments from newInstance and is read in loadFirstPage before
 * the base load starts, because getParams sends it. networkCallBack handles only request code 257
 * and parses the page. updateList then replaces the items when the old cursor was empty and
 * appends them otherwise, and the new cursor decides whether load-more stays on. Tapping an
 * unstarted item sets its progress to -1 and redraws the list two seconds later through a handler
 * that onDestroy clears.
 */
package com.netease.vopen.wminutes.ui.content.time;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BasePullToRefreshListViewFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.minites.MinitesVideoActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.wminutes.beans.PlanContent;
import com.netease.vopen.wminutes.ui.content.PlanContentActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 计划课程列表
 */
public class TimeFragment extends BasePullToRefreshListViewFragment<PlanContent.ContentListBean> {
    private int planId;

    public static TimeFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("planId", id);

        TimeFragment fragment = new TimeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadFirstPage() {
        // Read here so the value is set before super.loadFirstPage builds the request; a missing
        // key gives 0.
        planId = getArguments().getInt("planId", 0);
        super.loadFirstPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wminutes_plan_content_time;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new TimeContentAdapter(getActivity(), items);
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so the delayed redraw runs on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    Runnable refreshRunnable = new NotifyRunnable(this);

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    protected void onContentClick(View v, int position) {
        super.onContentClick(v, position);

        PlanContent.ContentListBean bean = items.get(position);
        // Content type 2 opens the video page; any other type opens the audio detail page.
        if (bean.getContentType() == 2) {
            MinitesVideoActivity.start5(getActivity(), bean.getPlanId(), bean.getId());
        } else {
            PlanAudioDetail.start(getActivity(), bean.getPlanId(), bean.getId(), TimeFragment.class.getSimpleName());
        }

        // Only a progress of exactly 0 enters this block. Setting it to -1 keeps the row in the
        // adapter's not-started branch, but a second tap no longer matches, so each item posts at
        // most one delayed redraw.
        if (bean.getProgress() == 0.0f) {
            bean.setProgress(-1);
            handler.postDelayed(refreshRunnable, 2000);
        }

        Map<String, String> params = new HashMap<>();
        params.put("contentID", "" + bean.getId());
        AnalyticsHelper.trackEvent(getActivity(),
                "plp_content_catalog_click", params);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.URL_PLAN_CONTENT_LIST;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sort", "0");
        params.put("planId", planId + "");
        return params;
    }

    @Override
    protected Type getItemType() {
        // Returns null because networkCallBack parses the response itself with PlanContent.class.
        return null;
    }

    @Override
    public void networkCallBack(int requestCode, Bundle extras, NetResponse response) {
        if (requestCode != 257) {
            return;
        }
        listView.onRefreshComplete();
        switch (response.code) {
            case 200:
                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                onResponseSuccess(response);
                PlanContent searchBean = response.parseData(PlanContent.class);
                // The cursor still belongs to the previous page here, so an empty one marks a
                // first-page load and makes updateList clear the items.
                updateList(searchBean, TextUtils.isEmpty(cursor));
                cursor = response.getCursor();

                // An empty new cursor means there are no more pages: the end marker is shown if
                // the list has one, otherwise load-more is turned off.
                if (TextUtils.isEmpty(cursor)) {
                    if (hasEndView()) {
                        listView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
                    } else {
                        listView.disableLoadMore();
                    }
                } else {
                    listView.enableLoadMore();
                }
                break;
            default:
                onResponseError(response);

                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                // A code of -1 picks the network-closed message; any other failure picks the
                // try-later one.
                if (shouldShowErrorToast()) {
                    ToastUtils
                            .showShortToastRes((response.code == -1) ?
                                    R.string.net_close_error : R.string.no_data_try_later);
                }
                // The error page appears only when nothing has been loaded yet, so a failed later
                // page keeps the rows already shown.
                if (items.size() == 0 && isLoadingEnabled()) {
                    statusView.showError();
                }
                break;
        }

    }

    protected void updateList(PlanContent searchBean, boolean refresh) {
        if (refresh) {
            // On refresh only, the finished value goes to the host's title; the cast requires the
            // host activity to be a PlanContentActivity.
            if (searchBean != null) {
                ((PlanContentActivity)getActivity()).updateTitle("", searchBean.getFinished());
            }
            items.clear();
        }
        if (searchBean != null && searchBean.getContentList() != null) {
            items.addAll(searchBean.getContentList());
        }
        adapter.notifyDataSetChanged();

        // When loading is enabled, a list with rows shows the content and an empty list shows the
        // no-course message.
        if (isLoadingEnabled()) {
            if (items.size() > 0) {
                statusView.showContent();
            } else {
                showEmpty();
            }
        }
    }

    @Override
    protected void showEmpty() {
        statusView.showEmpty(R.string.w_minutes_no_course_data, false);
    }
}
