/*
 * Shows a paged article list with pull-to-refresh, load-more and a menu toggle between big and
 * small item layouts. Requests go through NetworkManager with request id 1 for a refresh and 2 for
 * the next page; networkCallBack routes each response by that id to refresh or onMore. Each
 * successful response stores its cursor in nextCursor for the following page, and an empty cursor
 * ends paging and appends a slogan footer. Tapping an article opens the detail fragment with its
 * id, type and a "category" refer page, after logging an event named by the current layout.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.adapter.ArticleListAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ArticleBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.article.ArticleImgFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleListFragment extends BaseFragment implements NetworkCallback{
    
    // 视图
    private PullToRefreshListView listView = null;
    protected LoadingView loadingView = null;
    private View rootView = null;

    /**
     * Holds the loaded articles; the item-click handler reads an article back by its row id.
     */
    private ArticleListAdapter articleAdapter = null;
    /**
     * Empty before the first load and after the last page; a refresh always asks with an empty
     * cursor regardless of its value.
     */
    private String nextCursor = "";

    // 页面统计用
    private long resumeTime = 0;
    private View sloganView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is built once and reused across view recreation, so initViews runs only
        // once; it is detached from any earlier parent because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.article_list_layout, container, false);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view creation, including with a reused root view, reloads the first page.
        refreshData();
        loadingView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void daBeforePause() {
        super.daBeforePause();
        // Zero means onResume never ran, so nothing is reported.
        if (resumeTime != 0) {
            Map<String, String> value = new HashMap<>();
            value.put("pageretentionTime", "" + (System.currentTimeMillis() - resumeTime));
            Analytics.onEvent(VopenApp.appContext, "pageRetention_imageTextList", value);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.article_img_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.change);
        if (item!= null) {
            item.setVisible(true);
            item.setCheckable(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.change:
                // Checked state drives the rest: checked shows view_type_1 and the BIG layout,
                // unchecked view_type_2 and SMALL.
                item.setChecked(!item.isChecked());
                item.setIcon(item.isChecked() ? R.drawable.view_type_1 : R.drawable.view_type_2);
                articleAdapter.setViewType(item.isChecked() ? ArticleListAdapter.ListViewType.BIG : ArticleListAdapter.ListViewType.SMALL);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void initViews(View view) {
        if (getActivity() != null) {
            getActivity().setTitle("图文专区");
        }
        loadingView = (LoadingView)view.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        listView = (PullToRefreshListView)view.findViewById(R.id.list_view);
        articleAdapter = new ArticleListAdapter(VopenApp.appContext);
        listView.setAdapter(articleAdapter);

        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                loadMore();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
                loadingView.showLoading();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose id is -1 are skipped; ListView reports -1 for header and footer rows
                // such as the slogan footer.
                if (id != -1) {
                    // The row id is used as an index into the adapter's articles, so the adapter's
                    // ids must be those indexes.
                    ArticleBean article = articleAdapter.getArticle((int) id);

                    Bundle bundle = new Bundle();
                    bundle.putString("article_img_id", "" + article.getId());
                    bundle.putInt("article_img_type", article.getType());
                    bundle.putString("referpage", "category");

                    HashMap<String, String> value = new HashMap<>();
                    value.put(article.getType() == 2 ? "atlasId" : "articleId", "" + article.getId());

                    String event = articleAdapter.getViewType() == ArticleListAdapter.ListViewType.BIG ? "lil_detailClick" : "itl_detailClick";

                    Analytics.onEvent(VopenApp.appContext, event, value);

                    SigFragmentActivity.startFragment(VopenApp.appContext, bundle, ArticleImgFragment.class, false);
                }
            }
        });
        sloganView = View.inflate(VopenApp.appContext, R.layout.layout_slogon, null);
    }

    public void refreshData() {
        // First page with an empty cursor and a page size of 20; the slogan is removed because the
        // new first page may not be the last.
        String url = String.format(ApiUrls.ARTICLE_LIST_URL, "", 20);
        NetworkManager.getInstance().startRequest(this, 1, null, url);
        listView.getRefreshableView().removeFooterView(sloganView);
    }

    public void loadMore() {
        // Continues from the cursor of the last successful response, 20 items per page.
        String url = String.format(ApiUrls.ARTICLE_LIST_URL, nextCursor, 20);
        NetworkManager.getInstance().startRequest(this, 2, null, url);
    }

    @Override
    public void onPreExecute(int reqId) {
        switch (reqId) {
            case 1:
                // Both request kinds re-enable load-more before they start.
                listView.enableLoadMore();
                break;
            case 2:
                listView.enableLoadMore();
                break;
        }
    }

    @Override
    public void onCancelled(int reqId) {

    }

    @Override
    public void networkCallBack(int reqId, Bundle param, NetResponse resp) {
        switch (reqId) {
            case 1:
                refresh(param, resp);
                break;
            case 2:
                onMore(param, resp);
                break;
        }
    }

    private void refresh(Bundle param, NetResponse resp) {
        switch (resp.code) {
            // Code -1 and any other non-200 code are handled alike: the error state replaces the
            // list only when nothing is loaded yet, otherwise the list stays and a snackbar
            // reports the failure.
            case -1:
                if (articleAdapter.getCount() == 0)
                    loadingView.showError();
                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                SnackbarHelper.show(getActivity(), R.string.net_close_error, R.id.root_layout);
                break;
            case 200:
                // Replaces all rows; the cursor from this response decides below whether more
                // pages exist.
                List<ArticleBean> list = resp.parseData(new TypeToken<List<ArticleBean>>(){}.getType());
                nextCursor = resp.cursor;
                articleAdapter.setData(list);
                loadingView.hide();
                if (StringUtils.isEmpty(nextCursor)) {
                    listView.setNoMoreData();
                } else {
                    listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                }
                // An empty first page shows the empty state in place of the list; otherwise a
                // success snackbar appears.
                if (list.size() == 0) {
                    loadingView.showEmpty(R.string.no_data, false);
                } else {
                    loadingView.hide();
                    SnackbarHelper.show(getActivity(), R.string.refresh_suc, R.id.root_layout);
                }
                break;
            default:
                if (articleAdapter.getCount() == 0)
                    loadingView.showError();
                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                SnackbarHelper.show(getActivity(), R.string.net_close_error, R.id.root_layout);
                break;

        }
        // Runs after every outcome, so the pull-to-refresh spinner always stops.
        listView.onRefreshComplete();
    }

    private void onMore(Bundle param, NetResponse resp) {
        switch (resp.code) {
            case -1:
                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                break;
            case 200:
                List<ArticleBean> list = resp.parseData(new TypeToken<List<ArticleBean>>(){}.getType());
                nextCursor = resp.cursor;
                articleAdapter.addData(list);
                loadingView.hide();
                if (StringUtils.isEmpty(nextCursor)) {
                    listView.setNoMoreData();
                    // Removing before adding keeps repeated end-of-list responses from stacking
                    // duplicate slogan footers.
                    listView.getRefreshableView().removeFooterView(sloganView);
                    listView.getRefreshableView().addFooterView(sloganView);
                } else {
                    listView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                }
                break;
            default:
                // Other failed codes show the error state only when the list is empty, unlike code
                // -1, which only marks the load as failed.
                if (articleAdapter.getCount() == 0)
                    loadingView.showError();
                listView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                break;
        }
    }
}
