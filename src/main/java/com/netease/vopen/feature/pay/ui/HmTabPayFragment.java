/*
 * Builds a tabbed course page. On first view creation it inflates the layout, wires the header
 * buttons and asks a ClassifyPresenter for categories. When the presenter calls back,
 * onClassifyLoaded turns the categories into an ordered tab list and a FragmentPagerAdapter on the
 * child fragment manager. The first tab is a fixed recommendation page keyed by an empty id, and
 * each later tab is one category. Header expand and collapse states are broadcast over EventBus, a
 * popup lists the same tab titles for direct jumps, and a failed load shows a toast and a retry
 * view that reloads.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.netease.vopen.R;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.pay.adapter.ClassifyPopAdapter;
import com.netease.vopen.feature.pay.beans.ClassifyBean;
import com.netease.vopen.feature.pay.util.PayWebLauncher;
import com.netease.vopen.feature.pay.popup.PopupHelper;
import com.netease.vopen.feature.pay.presenter.ClassifyPresenter;
import com.netease.vopen.feature.pay.ui.views.ClassifyView;
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.feature.setting.MyPlayRecordActivity;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.xtablayout.XTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 精品页：按分类展示课程的 Tab 页面
 */
@Deprecated
public class HmTabPayFragment extends BaseFragment implements ClassifyView {
    private AppBarLayout appBarLayout = null;
    private XTabLayout tabLayout = null;
    public ViewPager viewPager = null;
    public PagerAdapter pagerAdapter = null;
    private ImageView allButton = null;
    private View popGround = null;
    private TextView searchText = null;
    private LoadingView loadingView = null;

    /**
     * Tab order source: insertion order gives the tab positions, the key is the category id as
     * text (empty for the first tab), and the value is the tab title.
     */
    private LinkedHashMap<String, String> categoryNames = new LinkedHashMap<>();
    /**
     * Category beans under the same id keys, used to hand each tab its children; the empty
     * first-tab key has no entry here.
     */
    private LinkedHashMap<String, ClassifyBean> categoryBeans = new LinkedHashMap<>();
    /**
     * Popup entries, one per tab title in tab order, so a row index in the popup equals a pager
     * index.
     */
    private ArrayList<PopupHelper.ClassifyItem> filterItems = new ArrayList<>();
    private ArrayList<PayClassListFragment> classFragments = new ArrayList<>();
    private ClassifyPresenter presenter;
    private View rootView;

    private ImageView pinIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and loading is started only once per fragment instance; later calls
        // reuse the cached view and presenter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_hm_main_frag2, container, false);
            presenter = new ClassifyPresenter(this, null);
            initViews(rootView);
            presenter.reload();
        }

        // A reused view may still sit in its previous container, and adding a view that already
        // has a parent would throw, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Each re-creation sends the pager back to the first tab; the post runs this on a later
        // main-thread pass, and false skips the scroll animation.
        if (viewPager.getCurrentItem() != 0) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0, false);
                }
            });
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            StatusBarUtil.setStatusBarStyle(getActivity(), true);
        }

        // Search hint and pin icon are refreshed from cached config every time the view is
        // created, not only on first load.
        updateHeader();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();
        // Passes the cached root view to the base class's status-bar height adjustment on each
        // show.
        adapterStatusBarHeight(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null if no view was ever created.
        if (presenter != null) {
            presenter.release();
        }
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.pay_tab_view);
        viewPager = view.findViewById(R.id.hm_pay_viewpager);
        popGround = view.findViewById(R.id.pop_ground);
        allButton = view.findViewById(R.id.all_view);
        searchText = rootView.findViewById(R.id.search_tv);
        loadingView = rootView.findViewById(R.id.loading_view_hm);
        // Retry shows the spinner and repeats the category request; the answer comes back through
        // onClassifyLoaded or onReload.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                presenter.reload();
            }
        });

        view.findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSearchActivity.Companion.start(getActivity());
            }
        });

        view.findViewById(R.id.action_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPlayRecordActivity.startActivity(getActivity());
            }
        });


        appBarLayout = rootView.findViewById(R.id.pay_AppBarLayout);
        // Only the fully expanded and fully collapsed states are forwarded; other states post
        // nothing, so list pages keep their last pull mode.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                if (state == State.EXPANDED) {
                    EventBus.getDefault().post(new PayClassListFragment.ExpandStateEvent(State.EXPANDED));
                } else if (state == State.COLLAPSED) {
                    EventBus.getDefault().post(new PayClassListFragment.ExpandStateEvent(State.COLLAPSED));
                }
            }
        });

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the current pager index to mark it, and a chosen row index is
                // used directly as the pager index, which depends on filterItems matching tab
                // order.
                PopupHelper.showPopup(allButton, popGround, filterItems, viewPager.getCurrentItem(), new ClassifyPopAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        viewPager.setCurrentItem(position);
                    }
                }, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });

        // The pin icon reports an entry click event before opening the default paid web page.
        pinIcon = view.findViewById(R.id.pin_icon);
        pinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ENTRYXBean bean = new ENTRYXBean();
                bean.tag = "免费送课";
                bean._pm = "资源位";
                bean._pt = "精品页";
                GalaxyReporter.reportEntryx(bean);
                PayWebLauncher.openDefaultPage();
            }
        });
    }

    /**
     * Must run after buildCategories, because the adapter reads categoryNames for its count and
     * titles; setupWithViewPager then creates one tab per page title.
     */
    private void setupViewPager() {
        createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void updateHeader() {
        ConfigInfo config = AppCache.getSearchKeywordConfig();
        if (config != null) {
            searchText.setText(config.value);
        }
        if (pinIcon != null) {
            // The icon is shown only when the cached flag equals 1; any other value hides it and
            // frees its space.
            pinIcon.setVisibility(AppCache.getAssembleShowConfig() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    //创建ViewPager的Adapter
    private void createPagerAdapter() {
        if (!isAdded()) {
            return;
        }
        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager());
    }

    /**
     * Builds pages from the shared categoryNames and categoryBeans maps, so page count, order and
     * titles follow the map's insertion order.
     */
    private class ClassifyPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private FragmentTransaction transaction;

        public ClassifyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
            transaction = fragmentManager.beginTransaction();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the recommendation page under the empty key; other positions pick the
            // key at that index.
            if (position == 0) {
                return PayRecommendFragment.newInstance();
            } else {
                PayClassTabFragment tabFragment = new PayClassTabFragment();
                // The key set is copied to an array on each call to index it. Example: categories
                // with ids 5 and 9 give keys ["", "5", "9"], so position 2 reads key "9", that
                // bean's children and its title.
                String key = categoryNames.keySet().toArray()[position] + "";
                tabFragment.setClassifyData(categoryBeans.get(key).getChild());
                tabFragment.setGalaxyInfo(key, categoryNames.get(key));
                return tabFragment;
            }
        }

        @Override
        public int getCount() {
            return categoryNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }

        /**
         * Item id equals position, so FragmentPagerAdapter tags each page by position and, when a
         * fragment with that tag already exists in the manager, reuses it without calling getItem.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return (Fragment) super.instantiateItem(container, position);
        }

        public String getTabTitle(int position) {
            return categoryNames.get(categoryNames.keySet().toArray()[position]);
        }
    }

    /**
     * Adds the fixed first entry, then one entry per category, then rebuilds the popup list from
     * all titles. Because LinkedHashMap keeps a key's first insertion slot, a repeated id keeps
     * its original tab position and only its title and bean are replaced.
     */
    private void buildCategories(List<ClassifyBean> classifyBeans) {
        categoryNames.put("", "推荐");
        for (ClassifyBean bean : classifyBeans) {
            categoryNames.put(bean.getId() + "", bean.getName());
            categoryBeans.put(bean.getId() + "", bean);
        }

        filterItems.clear();
        for (String name : categoryNames.values()) {
            filterItems.add(new PopupHelper.ClassifyItem(name));
        }
    }

    @Override
    public void onClassifyLoaded(List<ClassifyBean> classifyBeans) {
        // The presenter callback can arrive after the fragment has left its activity; both checks
        // stop tab building then, since getChildFragmentManager needs an attached fragment.
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        buildCategories(classifyBeans);

        setupViewPager();

        loadingView.hideLoading();
    }

    @Override
    public void onReload() {
        // Called when the category request fails: a toast and the retry view, with the tabs left
        // as they are.
        ToastUtil.showShortToast("请求失败");
        loadingView.showRetry();
    }
}
