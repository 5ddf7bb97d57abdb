/*
 * Shows a paged list of content items for a channel, requested from the course list URL with the
 * channel id, a source type and a sort flag. These values come from the fragment arguments in
 * loadFirstPage, or from loadCourse, which stores them and refreshes. A tap is routed by the
 * item's rtype to a video, topic or browser screen, and then reported to an optional listener. Ad
 * items open their click URL and record the click. A scroll listener can be set before or after
 * the list view exists.
 */
package com.netease.vopen.frag;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.ad.AdItem;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.TopicActivity;
import com.netease.vopen.adapter.CourseListAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseListFragment extends
        BasePullToRefreshListViewFragment<ContentInfo> {

    /**
     * Channel id; while it is empty, loadFirstPage sends no request.
     */
    private String keyId;
    private int type;
    private int flag;
    private OnContentClickListener itemClickListener;
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Stores the keys and reloads from scratch. A later loadFirstPage with arguments present
     * overwrites them with the argument values.
     */
    public void loadCourse(String keyId, int type, int flag) {
        this.keyId = keyId;
        this.type = type;
        this.flag = flag;
        loadData(true);
    }

    public void setOnContentClickListener(
            OnContentClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        // If the list already exists the listener is applied now; otherwise initViews applies it
        // after the views are built.
        if (listView != null) {
            listView.setOnScrollListener(scrollListener);
        }
    }

    public static interface OnContentClickListener {
        public void onItemClicked(int position, ContentInfo info);
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (scrollListener != null) {
            listView.setOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void loadFirstPage() {
        // Missing keys default to type 5 and flag 1, and keyId to null, which skips the load.
        if (getArguments() != null) {
            keyId = getArguments().getString("key_id");// 频道ID
            type = getArguments().getInt("key_type", 5); // 哪里获取的内容
            flag = getArguments().getInt("key_flag", 1); // 获取内容的排序方式
        }
        if (!TextUtils.isEmpty(keyId)) {
            loadData(true);

        }
    }

    @Override
    protected void loadData(boolean isRefresh) {
        if (isRefresh) {
            // On refresh the old rows are cleared first, so the previous channel's items are not
            // shown during loading.
            items.clear();
            adapter.notifyDataSetChanged();
        }
        super.loadData(isRefresh);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new CourseListAdapter(getActivity(), items);
    }

    @Override
    protected void onListItemClick(View view, int position) {
        // The adapter may return either a ContentInfo or an AdItem, so the item is read from it
        // and checked by type.
        Object item = adapter.getItem(position);


        if (item instanceof ContentInfo) {
            ContentInfo cInfo = (ContentInfo) item;
            // Only rtype 2, 3 and 7 navigate; any other rtype still reaches the listener below.
            switch (cInfo.rtype) {
                // 单课程
                case 2:
                    FreeVideoActivity.start(VopenApp.appContext,
                            cInfo.plid, cInfo.rid, null);
                    break;
                // 系列课程
                case 3:
                    TopicActivity.start(getActivity(), cInfo.pageUrl,
                            cInfo.title, cInfo.courseType);
                    break;
                // h5页面
                case 7:
                    BrowserActivity.start(VopenApp.appContext, cInfo.pageUrl);
                    break;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClicked(position, cInfo);
            }
        } else if (item instanceof AdItem) {
            // The ad's click URL opens in the browser, and the click is then reported to the ad
            // item.
            BrowserActivity.start(getActivity(), ((AdItem) item).getClickUrl());
            ((AdItem) item).onClick(true);
        }
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<ContentInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.URL_COURSE_LIST;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", keyId);
        params.put("type", String.valueOf(type));
        params.put("flag", String.valueOf(flag));
        // The device uuid is sent only when type is 3.
        if (type == 3) {
            params.put("uuid", VopenApp.getInstance().getUuid());
        }
        return params;
    }

    @Override
    protected boolean isPullDownEnabled() {
        // Pull-down refresh is off; loading happens only through loadFirstPage and loadCourse.
        return false;
    }

    @Override
    protected int getEndViewLayout() {
        return R.layout.layout_slogon;
    }

    @Override
    public void showNoData() {
        loadingView.showEmptyText(R.string.no_course_found,
                false);
    }
}
