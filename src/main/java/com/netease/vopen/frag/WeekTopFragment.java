/*
 * Shows a paged list of subscription contents in one of two orders, HOT or NEW, chosen by the
 * argument that launch stores. onLoadData reads that argument into sortType before calling its
 * superclass. After that, sortType selects the title, the request URL built by buildUrl, the
 * tracking event sent on resume and the page source. A switch on a null enum throws
 * NullPointerException, so each of these methods depends on onLoadData having set sortType first.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.adapter.SubscribeAdapter;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.util.stats.EventTracker;

import java.util.List;

/*
 * 周热门 / 最新
 */
public class WeekTopFragment extends BaseActionFragment {

    /**
     * Starts the fragment from the application context, with the type stored as a Serializable
     * under "type", the key that onLoadData reads back.
     */
    public static void launch(WeekTopType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        SigFragmentActivity.startFragment(VopenApp.context, bundle, WeekTopFragment.class, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.week_top_layout;
    }

    @Override
    public void onInitView() {
        super.onInitView();
    }

    /**
     * Each resume logs one tracking event, and the event depends on the list type.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch (sortType) {
            case HOT:
                EventTracker.onEvent(VopenApp.context, "hp_hotWeek_click", null);
                break;
            case NEW:
                EventTracker.onEvent(VopenApp.context, "hp_newAll_click", null);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onLoadData() {
        // Read before super.onLoadData so that sortType is already set while that call runs.
        sortType = (WeekTopType) getArguments().get("type");
        super.onLoadData();

        // The list starts in its loading state with the header hidden.
        loadingView.showLoading();
        headerView.setVisibility(View.GONE);

        switch (sortType) {
            case HOT:
                getActivity().setTitle(R.string.hm_hot);
                break;
            case NEW:
                getActivity().setTitle(R.string.hm_new);
                break;
        }

        //列表类型: a NEW list, whose rows show their subscription (as ContentListFragment's NEW list)
        ((SubscribeAdapter) adapter).setModes(true, false);
    }

    @Override
    protected String buildUrl(String num) {
        // The page size is fixed at "20" and num fills the second slot; an empty URL is returned
        // only for a type that has no case here.
        String url = "";
        switch (sortType) {
            case HOT:
                url = String.format(ApiUrls.URL_WEEK_HOT, "20", num);
                break;
            case NEW:
                url = String.format(ApiUrls.URL_WEEK_NEW, "20", num);
                break;
        }
        return url;
    }

    /**
     * Adds nothing to the superclass handling of a received page.
     */
    @Override
    protected void onDataReceived(List<SubscribeContent> list, boolean isForward) {
        super.onDataReceived(list, isForward);
    }

    @Override
    public PageSource getStatType() {
        // Null is returned only for a type that has no case here.
        PageSource type = null;
        switch (sortType) {
            case HOT:
                type = PageSource.HOT;
                break;
            case NEW:
                type = PageSource.NEW;
                break;
        }
        return type;
    }

    public enum WeekTopType {
        HOT, NEW
    }

    /**
     * Null until onLoadData reads it from the arguments.
     */
    public WeekTopType sortType = null;

}
