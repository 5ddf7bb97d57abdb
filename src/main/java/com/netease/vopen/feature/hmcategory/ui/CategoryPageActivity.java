/*
 * Shows a category page whose horizontal tab strip and vertical content list stay in step with
 * each other. onCreate measures the screen, builds both lists and asks a presenter to load data.
 * The presenter answers through onCategoryDataSu or onCategoryDataErr, and loaded tabs are
 * appended to tabBeans, the list both adapters were built with. Tapping a tab scrolls both lists,
 * and the ignoreScroll flag keeps that scroll from feeding back into tab selection. Scrolling the
 * content by hand moves the tab selection instead, while item clicks open a page chosen by the
 * item's type and are sent to the analytics reporter.
 */
package com.netease.vopen.feature.hmcategory.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.storage.prefs.AudioRedPrefs;
import com.netease.vopen.feature.hmcategory.adapter.CategoryContentAdapter;
import com.netease.vopen.feature.hmcategory.adapter.CategoryTabAdapter;
import com.netease.vopen.feature.hmcategory.bean.CategoryPageSonBean;
import com.netease.vopen.feature.hmcategory.bean.CategoryPageTabBean;
import com.netease.vopen.feature.hmcategory.holder.CategoryHeaderBuilder;
import com.netease.vopen.feature.hmcategory.holder.CategoryItemCallbacks;
import com.netease.vopen.feature.hmcategory.presenter.CategoryPagePresenter;
import com.netease.vopen.feature.hmcategory.view.CategoryPageView;
import com.netease.vopen.feature.subscribe.SubscribeAddActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.event.EvDuManager;
import com.netease.vopen.view.LinearLayoutManagerWithScrollCenter;
import com.netease.vopen.view.LinearLayoutManagerWithScrollTop;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryPageActivity extends BaseActivity
        implements CategoryPageView {

    /**
     * Launches the page with no extras; everything it shows comes from the presenter load started
     * in onCreate.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, CategoryPageActivity.class);
        context.startActivity(intent);
    }

    protected LoadingView loadingView;
    private RecyclerView tabRecyclerView = null;
    private CategoryTabAdapter tabAdapter = null;
    private RecyclerView contentRecyclerView = null;
    private CategoryContentAdapter contentAdapter = null;
    protected HeaderFooterAdapter refreshAdapter;
    private CategoryHeaderBuilder headerBuilder;

    private List<CategoryPageTabBean> tabBeans = new ArrayList<>();
    /**
     * True while a scroll started by a tab tap is running, so the content scroll listener does not
     * reselect tabs partway through; it is cleared when the content list goes idle.
     */
    private boolean ignoreScroll = false;
    /**
     * Full display height in pixels, used only by calcSpaceHeight to size the bottom spacer.
     */
    private int screenHeight = 0;
    private boolean showAudioRed;
    private CategoryPagePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_page_main);

        // Must run before initViews, because it sets showAudioRed, which is handed to the content
        // adapter there.
        initScreenHeight();
        initViews();
        loadData();

        EvDuManager.getInstance().registerKey("CategoryPageActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reads the analytics bean kept under the key registered in onCreate, so it runs before
        // that key is unregistered.
        reportPageExit();

        EvDuManager.getInstance().unregisterKey("CategoryPageActivity");
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        if (toolbar != null) {
            // The back arrow records a back click before closing the page; without this override
            // it would not be reported.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportBackClick();
                    finish();
                }
            });
        }
    }

    private void initScreenHeight() {
        tabBeans.clear();
        // getRealMetrics exists only from API 17, so older devices fall back to the height cached
        // in DisplayUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            android.view.Display display = getWindowManager().getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
        } else {
            screenHeight = DisplayUtil.screenHeight;
        }

        refreshAudioRed();
    }


    /**
     * Reads the stored flag before marking it, so showAudioRed is the negation of the value read
     * just before this call writes it.
     */
    private void refreshAudioRed() {
        showAudioRed = !getAudioRedStatus();
        setAudioRedShown();
    }

    private void initViews() {
        setActionBarTitleText("");
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry reloads through loadData, which creates a new presenter each time.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        tabRecyclerView = (RecyclerView) findViewById(R.id.classify_title_recyclerview);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManagerWithScrollCenter(this);
        rvLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(rvLayoutManager);
        tabAdapter = new CategoryTabAdapter(tabBeans);
        tabAdapter.setOnTabClickListener(new CategoryTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int index) {
                selectTab(index);
            }
        });
        tabRecyclerView.setAdapter(tabAdapter);

        contentRecyclerView = (RecyclerView) findViewById(R.id.classify_content_recyclerview);
        LinearLayoutManager contentLayoutManager = new LinearLayoutManagerWithScrollTop(this);
        contentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecyclerView.setLayoutManager(contentLayoutManager);
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state clears ignoreScroll, so a programmatic smooth scroll is
                // ignored until it fully stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ignoreScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (ignoreScroll) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                // The first visible position is passed on as a tab index, so content position n is
                // treated as tab n.
                int pos = layoutManager.findFirstVisibleItemPosition();
                onContentScrolled(pos);
            }
        });
        contentAdapter = new CategoryContentAdapter(tabBeans);
        contentAdapter.setShowAudioRed(showAudioRed);
        contentAdapter.setOnItemClickListener(new CategoryItemCallbacks.ItemClickListener() {
            @Override
            public void onItemClick(View view, CategoryPageSonBean bean, int position) {
                onContentClick(bean);
                reportContentClick(bean, position);
            }
        });

        initContentList();
    }

    private void initContentList() {
        refreshAdapter = new HeaderFooterAdapter(contentAdapter);
        // The footer slot holds the header-builder view and, later, the bottom spacer; the
        // separate footer control is turned off.
        refreshAdapter.disableFooter();
        headerBuilder = new CategoryHeaderBuilder();
        headerBuilder.init(this);
        headerBuilder.setOnSubscribeClickListener(new CategoryHeaderBuilder.OnSubscribeClickListener() {
            @Override
            public void onSubscribeClick(View view) {
                SubscribeAddActivity.start(CategoryPageActivity.this);
                reportSubscribeClick();
            }
        });
        // Added first, so the bottom spacer from addSpace sits after this view.
        refreshAdapter.addFooterView(headerBuilder.getView());
        contentRecyclerView.setAdapter(refreshAdapter);
    }

    private void addSpace(int space) {
        // With no tabs there is nothing to scroll to, so no spacer is added.
        if (tabBeans == null || tabBeans.size() == 0) {
            return;
        }

        Space view = new Space(this);
        RecyclerView.LayoutParams params =
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.height = space;
        view.setLayoutParams(params);
        refreshAdapter.addFooterView(view);
        // Setting the adapter again makes the list bind the footer that was just added.
        contentRecyclerView.setAdapter(refreshAdapter);
    }

    private void loadData() {
        presenter = new CategoryPagePresenter(this);
        presenter.loadCategoryData();
        // The loading view appears after the request starts; onTabsLoaded or onCategoryDataErr
        // later replaces it.
        loadingView.showLoading();
    }

    private void onTabsLoaded(List<CategoryPageTabBean> tabList) {
        // A null list counts as empty; tabs are appended to what is already in tabBeans.
        if (tabList != null) {
            // 分类标签
            tabBeans.addAll(tabList);
        }

        if (tabBeans.size() == 0) {
            loadingView.showNoData();
        } else {
            loadingView.hide();
        }

        // Sized from the last tab's items; it adds nothing when there are no tabs or the last tab
        // has no items.
        addSpace(calcSpaceHeight());
    }

    @Override
    public void onCategoryDataSu(List<CategoryPageTabBean> presentBeans) {
        onTabsLoaded(presentBeans);
    }

    @Override
    public void onCategoryDataErr(int code, String msg) {
        // Code -1 gets the network-closed message and every other code gets the try-later message.
        ToastUtil.show(code == -1 ? R.string.net_close_error : R.string.no_data_try_later);

        // Retry appears only when nothing has loaded yet, so a failure after earlier data leaves
        // the existing content on screen.
        if (tabBeans.size() == 0) {
            loadingView.showRetry();
        }
    }

    private void selectTab(final int pos) {
        // Set before either scroll starts, so the content scroll this tap causes does not move the
        // selection elsewhere.
        ignoreScroll = true;
        tabAdapter.setSelectedPosition(pos);
        tabAdapter.notifyDataSetChanged();
        // Posted, so the tab strip scrolls after the current work, including the rebind requested
        // just above.
        tabRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                tabRecyclerView.smoothScrollToPosition(pos);
            }
        });
        contentRecyclerView.smoothScrollToPosition(pos);
    }

    private void onContentScrolled(int pos) {
        // Rebinds only when the selection changes, but the tab strip still scrolls to the position
        // on every scroll callback.
        if (pos != tabAdapter.getSelectedPosition()) {
            tabAdapter.setSelectedPosition(pos);
            tabAdapter.notifyDataSetChanged();
        }
        tabRecyclerView.smoothScrollToPosition(pos);
    }

    public void onContentClick(CategoryPageSonBean sonBean) {
        if (sonBean == null) {
            return;
        }
        final int type = sonBean.getType();
        final String ids = sonBean.getClassifyIds();
        final String title = sonBean.getName();
        // Types 1 to 3 open the content list page with the item's type, ids and name; type 5 opens
        // the audio page; any other type does nothing.
        switch (type) {
            case 1:
            case 2:
            case 3: {
                CategoryContentListActivity.start(this, type, ids, title);
                break;
            }
            case 5: {
                CategoryAudioActivity.start(this);
                // Re-reads the audio flag after opening the audio page and pushes it to the
                // content adapter; refreshAdapter wraps that adapter, so notifying it redraws the
                // items.
                refreshAudioRed();
                if (contentAdapter != null) {
                    contentAdapter.setShowAudioRed(showAudioRed);
                }
                if (refreshAdapter != null) {
                    refreshAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Static wrappers over AudioRedPrefs, so this flag can be read and set without an instance of
     * the page.
     */
    public static boolean getAudioRedStatus() {
        return AudioRedPrefs.isAudioRedShown();
    }

    public static void setAudioRedShown() {
        AudioRedPrefs.setAudioRedShown();
    }


    public static boolean getAudioPopoStatus() {
        return AudioRedPrefs.isAudioPopoShown();
    }

    public static void setAudioPopoShown() {
        AudioRedPrefs.setAudioPopoShown();
    }

    // 底部留白高度，让最后一个分类也能滚动到顶部
    private int calcSpaceHeight() {
        if (this.tabBeans == null || this.tabBeans.size() == 0) {
            return 0;
        }
        CategoryPageTabBean tabBean = this.tabBeans.get(this.tabBeans.size() - 1);
        List<CategoryPageSonBean> sonBeans = tabBean.getSons();
        if (sonBeans == null || sonBeans.size() == 0) {
            return 0;
        }

        int row = (int) Math.ceil(sonBeans.size() / 3f);
        int heightPx = 43 * row + 224;
        int tmp = -8;
        int heightPxHack = heightPx + tmp;
        return screenHeight -  DisplayUtil.dp2px(this, heightPxHack);
    }


    /*============================================================
    =            数数相关
    ============================================================*/

    // 返回
    private void reportBackClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "返回";
        bean.column = "分类";
        bean._pt = "分类页";
        bean._pm = "返回";
        GalaxyReporter.reportEntryx(bean);
    }

    // 点击订阅号分类页入口
    private void reportSubscribeClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "查看订阅号";
        bean.column = "分类";
        bean._pt = "分类页";
        bean._pm = "订阅号分类页入口";
        GalaxyReporter.reportEntryx(bean);
    }

    // 点击标签
    private void reportContentClick(CategoryPageSonBean sonBean, int position) {
        if (sonBean == null) {
            return;
        }
        RCCBean bean = new RCCBean();
        bean.column = sonBean.getName(); // 点击的二级标签名称
        bean.id = String.valueOf(sonBean.getId()); // 点击的二级标签ID
        bean.offset = String.valueOf(position);  // 顺序
        // mRefreshTime is inherited from the base activity; the page-exit report sends the same
        // value as its id.
        bean.rid = String.valueOf(mRefreshTime); // 刷新id
        // Stays 1 unless a tab's id matches the item's parentId, in which case that tab's type is
        // used.
        int type = 1;  // 一级标签类型
        for (int i = 0; i < this.tabBeans.size(); i++) {
            CategoryPageTabBean tabBean = this.tabBeans.get(i);
            if (tabBean.getId() == sonBean.getParentId()) {
                type = tabBean.getType();
                break;
            }
        }
        bean.type = String.valueOf(type);
        bean.pay_type = "free";
        bean.layout_type = "H";
        bean._pt = "分类页";
        bean._pm = "二级分类标签";
        GalaxyReporter.reportRcc(bean);
    }


    // 页面退出
    private void reportPageExit() {
        EVBean bean = EvDuManager.getInstance().getBean("CategoryPageActivity");
        if (bean != null) {
            bean.column = "分类";
            bean.id = String.valueOf(mRefreshTime);
            bean._pk = "";
            bean._pt = "分类页";
            bean._pm = "二级分类标签";
            GalaxyReporter.reportEv(bean);
        }
    }

}
