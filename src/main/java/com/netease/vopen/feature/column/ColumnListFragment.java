/*
 * Lists the items of one column in a pull-to-refresh list; the base fragment requests
 * ApiUrls.columnListUrl with the params built here and parses the reply as a list of
 * ColumnContentBean. The column id and title come from the arguments in onCreate, before any view
 * exists. The host ColumnDetailActivity is captured in onAttach, and the adapter, the params, the
 * click handler and the back button all use it. A tap opens an article page, a paid video player
 * or the paid-course audio screen, chosen by the item's contentType. refresh switches the adapter
 * to purchased mode and loads the list again.
 */
package com.netease.vopen.feature.column;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.ColumnContentAdapter;
import com.netease.vopen.beans.ColumnContentBean;
import com.netease.vopen.common.fragment.BasePullToRefreshListViewFragment;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.pay.ui.PayVideoActivity;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专栏列表页 - 课程列表
 *
 */
public class ColumnListFragment extends BasePullToRefreshListViewFragment<ColumnContentBean> {

    /**
     * Content list of a column. Its request parameters, adapter mode and analytics event names all
     * depend on whether the host state is STATE_ORDERED.
     */
    protected TextView midTitleView;
    private ImageView backButton;

    private ColumnDetailActivity columnActivity;
    /**
     * Stays 0 when no arguments were given and is then sent to the server as "0".
     */
    private int columnId;
    private String title;
    private ColumnContentAdapter listAdapter;

    public static ColumnListFragment newInstance(int columnId, String title) {
        Bundle args = new Bundle();
        args.putInt("key_column_id", columnId);
        args.putString("key_title", title);
        ColumnListFragment frag = new ColumnListFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("key_title");
            columnId = args.getInt("key_column_id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (ImageView) view.findViewById(R.id.back_actionbar);
        midTitleView = (TextView) view.findViewById(R.id.mid_title);

        midTitleView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                columnActivity.onBackPressed();
            }
        });
    }

    @Override
    protected void bindViews(View contentView) {
        // bindViews fills the base class's refreshView and loadingView fields from this fragment's
        // layout; the share button in the shared toolbar is hidden on this page.
        refreshView = (PullToRefreshListView) contentView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) contentView.findViewById(R.id.loadingview);
        contentView.findViewById(R.id.share_actionbar).setVisibility(View.GONE);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The purchased flag is read once, when the adapter is made; within this class only
        // refresh changes it afterwards.
        listAdapter = new ColumnContentAdapter(getActivity(), dataList,
                columnActivity.getStatus() == ColumnDetailActivity.STATE_ORDERED);
        return listAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_column_list;
    }

    @Override
    protected Type getListType() {
        return (new TypeToken<List<ColumnContentBean>>() {
        }).getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.columnListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("columnId", String.valueOf(columnId));
        // isPreview is "0" once the column is ordered, and "1" in every other state.
        map.put("isPreview", (columnActivity.getStatus() == ColumnDetailActivity.STATE_ORDERED) ? "0" : "1");
        return map;
    }

    @Override
    protected void onListItemClick(View view, int position) {
        super.onListItemClick(view, position);
        final ColumnContentBean bean = dataList.get(position);
        // The play count is raised by one on the bean held in dataList; nothing here sends that
        // change to the server.
        bean.playAmount = (bean.playAmount + 1);

        // "3" is the default, so an unlisted contentType opens nothing but is still tracked as
        // "3"; types 4 and 5 open the article page by its pageUrl and are also tracked as "3".
        String contentType = "3";
        switch (bean.contentType) {
            case 4:
            case 5:
                contentType = "3";
                ColumnArticleActivity.start(columnActivity, bean.pageUrl);
                break;
            case 2:
                contentType = "2";
                // The video page is opened by the item id as a string, with an empty string and 0
                // as its other arguments.
                PayVideoActivity.start(columnActivity, String.valueOf(bean.id), "", 0);
                break;
            case 6:
                contentType = "1";
                // The paid-course screen plays the audio (media type 2); rid is the media id.
                CourseDtlActivity.gotoAudio(columnActivity, bean.id, bean.rid, 0, null);
                break;
        }

        Map<String, String> attr = new HashMap<>(1);
        attr.put("contentType", contentType);
        // Ordered columns send fcl_content_click and every other state sends pcl_content_click,
        // each with the contentType chosen above.
        if (columnActivity.getStatus() == ColumnDetailActivity.STATE_ORDERED) {
            EventTracker.onEvent(columnActivity, "fcl_content_click", attr);
        } else {
            EventTracker.onEvent(columnActivity, "pcl_content_click", attr);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here ties the list to ColumnDetailActivity; its state is read in createAdapter,
        // getParams and onListItemClick.
        columnActivity = (ColumnDetailActivity) activity;
    }

    @Override
    protected int getFooterLayout() {
        return R.layout.no_more_footer;
    }

    @Override
    protected void showNoData() {
        loadingView.hide();
        refreshView.setVisibility(View.GONE);
        // inflate runs only while the view found is still a ViewStub; once the stub has been
        // inflated it is no longer in the tree, so later calls inflate nothing more.
        View noContent = contentView.findViewById(R.id.column_no_content);
        if (noContent instanceof ViewStub) {
            ((ViewStub) noContent).inflate();
        }
    }

    /**
     * The column was bought: the list is loaded again with every item open.
     */
    public void refresh() {
        // listAdapter is set only in createAdapter, so calling refresh before the adapter exists
        // throws NullPointerException.
        listAdapter.setPurchased(true);
        loadData(true);
    }
}
