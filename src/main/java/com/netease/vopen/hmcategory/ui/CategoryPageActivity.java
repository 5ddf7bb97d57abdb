/*
 * Builds the category home page: a horizontal tab strip above a vertical content list, both given
 * the same tabs list. onCreate measures the screen and reads the audio entry flag, wires both
 * lists, then asks a CategoryPresenter for tabs; the result comes back through onTabsLoaded or
 * onLoadFailed from the CategoryPageView interface. Tapping a tab moves both lists while
 * scrollLocked keeps the resulting content scroll from moving the selection again, and scrolling
 * the content moves the tab selection. Tapping a sub-item opens a list or audio screen, and clicks
 * and page exit are reported through GalaxyReporter.
 */
package com.netease.vopen.hmcategory.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.SubscribeAddActivity;
import com.netease.vopen.hmcategory.adapter.CategoryContentAdapter2;
import com.netease.vopen.hmcategory.adapter.TabTitleAdapter;
import com.netease.vopen.hmcategory.bean.CategoryPageSonBean;
import com.netease.vopen.hmcategory.bean.CategoryPageTabBean;
import com.netease.vopen.hmcategory.holder.CategorySonAdapter;
import com.netease.vopen.hmcategory.holder.SubscribeHeader;
import com.netease.vopen.hmcategory.presenter.CategoryPresenter;
import com.netease.vopen.hmcategory.view.CategoryPageView;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.tracker.GalaxyTracker;
import com.netease.vopen.view.LinearLayoutManagerWithScrollCenter;
import com.netease.vopen.view.LinearLayoutManagerWithScrollTop;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryPageActivity extends BaseActivity implements CategoryPageView {

    protected LoadingView loadingView;
    protected PullToRefreshAdapter refreshAdapter;
    private SubscribeHeader subscribeHeader;

    private CategoryPresenter categoryPresenter;

    private RecyclerView tabRecycler = null; // 顶部tab的list
    private TabTitleAdapter tabAdapter = null;
    private RecyclerView contentRecycler = null; // 内容区域的list
    private CategoryContentAdapter2 contentAdapter = null;

    /**
     * Passed to both tabAdapter and contentAdapter and filled in place by handleTabs;
     * initScreenHeight clears it before the adapters are built.
     */
    private List<CategoryPageTabBean> tabs = new ArrayList<>(); // 当前分类的tab
    private boolean hideAudioEntry; // 隐藏音频入口

    private boolean scrollLocked = false; // 滑动locker，点击tab后会触发tab联动，此时内容区域会滑动，防止内容区域滑动时tab再此触发滑动，此locker锁定内容区域的滑动

    /**
     * Pixel height of the display, set in initScreenHeight and read only by computeSpaceHeight.
     */
    private int screenHeight = 0;

    public static final void start(Context context) {
        Intent intent = new Intent(context, CategoryPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_page_main);

        // Screen height and the audio entry flag must be ready before initRecyclers, which hands
        // hideAudioEntry to the content adapter, and before tabs arrive, since handleTabs uses
        // screenHeight for the bottom space.
        initScreenHeight();
        initRecyclers();
        loadTabs();
        GalaxyTracker.getInstance().startTrack(CategoryPageActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit event is polled and reported before endTrack is called, using the same
        // class-name key that startTrack received in onCreate.
        logPageExit();
        GalaxyTracker.getInstance().endTrack(CategoryPageActivity.class.getSimpleName());
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // The toolbar may be absent, so the back handler is attached only when one exists; it
        // reports the click before finishing.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logBackClick();
                    finish();
                }
            });
        }
    }

    private void initScreenHeight() {
        tabs.clear();
        // From API 17, getRealMetrics gives the full display height including system decoration
        // areas; older versions use the value held in DensityUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        } else {
            screenHeight = DensityUtil.screenHeight;
        }

        refreshAudioEntry();
    }

    private void refreshAudioEntry() {
        // The flag is read before markAudioEntryShown stores it, so hideAudioEntry reflects the
        // stored state from before this call, and the stored flag is set on every call.
        hideAudioEntry = !isAudioEntryShown();
        markAudioEntryShown();
    }

    private void initRecyclers() {
        setTitleText("");
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry runs the whole load again with a new presenter.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTabs();
            }
        });

        tabRecycler = (RecyclerView) findViewById(R.id.classify_title_recyclerview);
        LinearLayoutManager tabLayoutManager = new LinearLayoutManagerWithScrollCenter(this);
        tabLayoutManager.b(LinearLayoutManager.HORIZONTAL);
        tabRecycler.setLayoutManager(tabLayoutManager);
        tabAdapter = new TabTitleAdapter(tabs);
        tabAdapter.setOnTabClickListener(new TabTitleAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                scrollToTab(position);
            }
        });
        tabRecycler.setAdapter(tabAdapter);

        contentRecycler = (RecyclerView) findViewById(R.id.classify_content_recyclerview);
        LinearLayoutManager contentLayoutManager = new LinearLayoutManagerWithScrollTop(this);
        contentLayoutManager.b(LinearLayoutManager.VERTICAL);
        contentRecycler.setLayoutManager(contentLayoutManager);
        contentRecycler.a(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollLocked = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While a tab tap's scroll is running, content scroll events are ignored, and the
                // lock is cleared above once scrolling goes idle. Otherwise the value from the
                // layout manager's p() is passed on as a tab position.
                if (!scrollLocked) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int index = layoutManager.p();
                    onContentScrolled(index);
                }
            }
        });
        // This adapter is wrapped below in a PullToRefreshAdapter, and the wrapper, not this
        // adapter, is what the list displays, so later refreshes notify the wrapper.
        contentAdapter = new CategoryContentAdapter2(tabs);
        contentAdapter.setHideAudioEntry(hideAudioEntry);
        contentAdapter.setOnSonClickListener(new CategorySonAdapter.OnSonClickListener() {
            @Override
            public void onSonClick(View view, CategoryPageSonBean sonBean, int position) {
                onSonClicked(sonBean);
                logSonClick(sonBean, position);
            }
        });
        initPullRefresh();
    }

    private void initPullRefresh() {
        refreshAdapter = new PullToRefreshAdapter(contentAdapter);
        refreshAdapter.init();
        subscribeHeader = new SubscribeHeader();
        subscribeHeader.setView(CategoryPageActivity.this);
        // The subscribe header opens the add-subscription screen and reports the click.
        subscribeHeader.setOnSubscribeClickListener(new SubscribeHeader.SubscribeClickListener() {
            @Override
            public void onSubscribeClick(View view) {
                SubscribeAddActivity.start(CategoryPageActivity.this);
                logSubscribeClick();
            }
        });
        refreshAdapter.addHeader(subscribeHeader.getView());
        contentRecycler.setAdapter(refreshAdapter);
    }

    /**
     * 添加底部占位
     */
    private void addBottomSpace(int height) {
        // Does nothing when there are no tabs. The space goes in through addHeader, and the
        // adapter is set again so the list lays out anew.
        if (tabs == null || tabs.size() == 0) return;
        Space space = new Space(this);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = height;
        space.setLayoutParams(params);
        refreshAdapter.addHeader(space);
        contentRecycler.setAdapter(refreshAdapter);
    }

    private void loadTabs() {
        // A new presenter is created on each call, including retries from the loading view.
        categoryPresenter = new CategoryPresenter(this);
        categoryPresenter.requestTabs();
        loadingView.showLoading();
    }

    /**
     * Tabs are appended, not replaced. A null or empty result with no earlier tabs shows the empty
     * view; otherwise content is shown. The bottom space is computed in both cases, though
     * addBottomSpace returns early with no tabs.
     */
    private void handleTabs(List<CategoryPageTabBean> beans) {
        if (beans != null) {
            tabs.addAll(beans);
        }
        if (tabs.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.showContent();
        }
        addBottomSpace(computeSpaceHeight());
    }

    @Override
    public void onTabsLoaded(List<CategoryPageTabBean> beans) {
        handleTabs(beans);
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        // A code of -1 shows the network-off message and any other code the try-later message. The
        // error view only replaces an empty page, so tabs already shown stay visible after a
        // failed reload.
        ToastUtil.showToast(code==-1 ? R.string.net_close_error : R.string.no_data_try_later);
        if (tabs.size() == 0) {
            loadingView.showError();
        }
    }

    /**
     * Highlights the tapped tab, then moves both lists to the same position; the tab list call is
     * posted to its message queue so it runs after the current work, including the selection
     * change just notified.
     */
    private void scrollToTab(final int position) {
        scrollLocked = true; // 设置内容区域滚动锁lock，防止点击后产生的内容滑动再次触发tab联动
        tabAdapter.setSelectedPosition(position);
        tabAdapter.notifyDataSetChanged();
        tabRecycler.post(new Runnable() {
            @Override
            public void run() {
                tabRecycler.d(position);
            }
        });
        contentRecycler.d(position);
    }

    private void onContentScrolled(int position) {
        // Notifies only when the selection changes, since this runs on every unlocked scroll
        // callback; the tab list call below runs every time.
        if (position != tabAdapter.getSelectedPosition()) {
            tabAdapter.setSelectedPosition(position);
            tabAdapter.notifyDataSetChanged();
        }
        tabRecycler.d(position);
    }

    public void onSonClicked(CategoryPageSonBean sonBean) {
        // Types 1, 2 and 3 open CategoryContentListActivity with the type passed on as its content
        // type. Type 5 opens the audio screen, refreshes the audio entry flag, hands it to the
        // content adapter and redraws through the wrapper. Other types and null beans do nothing.
        if (sonBean == null) return;
        int type = sonBean.getType();
        String classifyIds = sonBean.getClassifyIds();
        String name = sonBean.getName();
        switch(type) {
            case 1:
            case 2:
            case 3:
                CategoryContentListActivity.start(this, type, classifyIds, name);
                break;

            case 5:
                CategoryAudioActivity.start(this);
                refreshAudioEntry();
                if (contentAdapter != null) {
                    contentAdapter.setHideAudioEntry(hideAudioEntry);
                }
                if (refreshAdapter != null) {
                    refreshAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Static wrappers over AccountPrefs so the flag can be read and set without an instance.
     */
    public static boolean isAudioEntryShown() {
        return AccountPrefs.isAudioEntryShown();
    }

    public static void markAudioEntryShown() {
        AccountPrefs.markAudioEntryShown();
    }

    private int computeSpaceHeight() {
        if (tabs == null || tabs.size() == 0) return 0;
        CategoryPageTabBean tab = tabs.get(tabs.size() - 1);
        List<CategoryPageSonBean> sonBeans = tab.getSons();
        if (sonBeans == null || sonBeans.size() == 0) return 0;
        // The last tab's sub-items fill rows of three. For 7 sub-items, rows = ceil(7 / 3f) = 3,
        // giving 224 + 3 * 43 - 8 = 345 dp, which is converted to pixels and subtracted from
        // screenHeight. No tabs or an empty last tab gives 0.
        int rows = (int) Math.ceil(sonBeans.size() / 3f);
        return screenHeight - DensityUtil.dpToPx(this, 224 + rows * 43 - 8);
    }

    private void logBackClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "";
        bean.column = "";
        bean._pt = "";
        bean._pm = "";
        GalaxyReporter.report(bean);
    }

    private void logSubscribeClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "";
        bean.column = "";
        bean._pt = "";
        bean._pm = "";
        GalaxyReporter.report(bean);
    }

    private void logSonClick(CategoryPageSonBean sonBean, int position) {
        if (sonBean == null) return;
        RCCBean bean = new RCCBean();
        bean.column = sonBean.getName();
        bean.id = String.valueOf(sonBean.getId());
        bean.offset = String.valueOf(position);
        bean.rid = String.valueOf(mRefreshTime);
        int type = 1; // used when no parent tab matches
        // The first tab whose id equals the sub-item's parent id supplies the type; the adapter
        // position is reported as the offset.
        for (int i = 0; i < tabs.size(); i++) {
            CategoryPageTabBean tab = tabs.get(i);
            if (tab.getId() == sonBean.getParentId()) {
                type = tab.getType();
                break;
            }
        }
        bean.type = String.valueOf(type);
        bean.pay_type = "free";
        bean.layout_type = "";
        bean._pt = "";
        bean._pm = "";
        GalaxyReporter.report(bean);
    }

    private void logPageExit() {
        // pollEvent can return null, in which case nothing is reported.
        EVBean bean = GalaxyTracker.getInstance().pollEvent(CategoryPageActivity.class.getSimpleName());
        if (bean != null) {
            bean.column = "";
            bean.id = String.valueOf(mRefreshTime);
            bean._pk = "";
            bean._pt = "";
            bean._pm = "";
            GalaxyReporter.report(bean);
        }
    }

}
