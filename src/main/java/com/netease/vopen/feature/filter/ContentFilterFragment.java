/*
 * Shows a row of column tabs over a ViewPager whose pages are ContentColumnFragment instances,
 * with a search bar that is only visible when the host is HomeActivity. onCreateView finds the
 * views and then runs initPager, which builds the pager adapter and the indicator before asking
 * ContentFilterPresenter to load tabs. The presenter answers through onTabsLoaded or showError.
 * onTabsLoaded fills both the fragment's own tab list and the adapter's separate list, finds the
 * page matching the "tab_id" argument, and moves to it after a delay. The indicator reads its
 * count and titles from the adapter, so it is refreshed whenever the adapter's list grows.
 */
package com.netease.vopen.feature.filter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.filter.presenter.ContentFilterPresenter;
import com.netease.vopen.feature.filter.presenter.ContentFilterView;
import com.netease.vopen.feature.filter.bean.ContentTabBean;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.feature.search.SearchPresetManager;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.MainHandler;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.view.indicator.TextTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.abs.INavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ContentFilterFragment extends BaseFragment implements ContentFilterView {
    protected View rootView;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private MagicIndicator magicIndicator;
    private ContentFilterPresenter presenter;
    /**
     * Column id from the "tab_id" argument; 0 means no particular column was requested, so
     * selectedIndex stays 0.
     */
    private int tabId;
    /**
     * Index of the page to open first; getItem also uses it to decide which page receives this
     * fragment's own arguments.
     */
    private int selectedIndex;
    private TextView searchView;
    private View searchLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content_filter, container, false);
        initViews();
        initPager();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof HomeActivity) {
            // Same HomeActivity condition that initViews uses to decide whether to show the search
            // bar.
            adapterStatusBarHeight(rootView);
        }
    }

    /**
     * Fragment-side copy of the loaded tabs, read by trackTab; the adapter keeps its own list, and
     * onTabsLoaded fills both in the same order.
     */
    private List<ContentTabBean> tabs = new ArrayList<>();

    private void initViews() {
        magicIndicator = rootView.findViewById(R.id.content_filter_indicator);
        viewPager = rootView.findViewById(R.id.content_view_pager);
        searchView = rootView.findViewById(R.id.tv_search);
        searchLayout = rootView.findViewById(R.id.search_layout);
        if (getActivity() instanceof HomeActivity) {
            // Outside HomeActivity the bar stays hidden, because updateSearchHint is the only
            // place that makes it visible.
            updateSearchHint(SearchPresetManager.Companion.getInstance().getConfigInfo());
        } else {
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the current hint text when configInfo is null or its value is empty, but it still
     * makes the bar visible and sets the click listener that opens NewSearchActivity.
     */
    public void updateSearchHint(ConfigInfo configInfo) {
        if (configInfo != null && !TextUtils.isEmpty(configInfo.value)) {
            searchView.setText(configInfo.value);
        }
        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while starting the search screen is printed and swallowed, so a
                // tap never crashes the page.
                try {
                    if (getActivity() != null) {
                        NewSearchActivity.Companion.start(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initPager() {
        if (getArguments() != null) {
            tabId = getArguments().getInt("tab_id");
        }
        // The adapter is attached before initIndicator because the navigator's count and titles
        // come from tabAdapter. Both exist before loadTabs, since onTabsLoaded uses the adapter
        // and, through refreshIndicator, the navigator.
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabAdapter);
        initIndicator();
        presenter = new ContentFilterPresenter(this);
        presenter.loadTabs();
        // Reports the column name each time a page becomes selected, including selections made by
        // title taps or by the delayed jump in onTabsLoaded.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    private void initIndicator() {
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Count and titles are read live from tabAdapter, so notifyDataSetChanged in
        // refreshIndicator picks up newly added tabs.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                TextTitleView titleView = new TextTitleView(context);
                // requireNonNull throws if a tab's name is null.
                titleView.setText(Objects.requireNonNull(tabAdapter.getPageTitle(position)).toString());
                titleView.setNormalColor(Color.parseColor("#FF777777"));
                titleView.setSelectedColor(Color.WHITE);
                titleView.setNormalBg(R.drawable.bg_round_777777_r13);
                titleView.setSelectedBg(R.drawable.bg_round_00cb78_r13);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No sliding line is drawn; the selected tab shows only through the title's
                // selected colour and background.
                return null;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection events to the indicator, so swipes and title
        // taps stay in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Rebuilds the title views after the adapter's tab list changes. It does nothing before the
     * navigator is set, or if the navigator is not a CommonNavigator.
     */
    private void refreshIndicator() {
        if (magicIndicator != null) {
            INavigator navigator = magicIndicator.getNavigator();
            if (navigator instanceof CommonNavigator) {
                ((CommonNavigator) navigator).getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTabsLoaded(List<ContentTabBean> list) {
        // An empty result shows the network-error toast and leaves any previously loaded tabs in
        // place.
        if (CollectionUtils2.isEmpty(list)) {
            ToastUtil.showShortToast(R.string.network_error);
            return;
        }
        tabs.clear();
        tabs.addAll(list);
        // Example: tabId 12 with tab ids [5, 12, 30] gives selectedIndex 1. With no match,
        // selectedIndex keeps its earlier value, which starts at 0.
        if (tabId != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == tabId) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // addTabs appends to the adapter's list and refreshes the indicator. The notify then
        // re-creates pages, because getItemPosition reports every page as gone.
        tabAdapter.addTabs(list);
        tabAdapter.notifyDataSetChanged();
        // The jump is posted 500 ms later on the main handler without animation. It reads
        // selectedIndex when it runs, not when it is posted.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(selectedIndex, false);
            }
        }, 500);
    }

    @Override
    public void showError(int code, String desc) {
        // Only the description is shown; the error code is ignored.
        ToastUtil.showShortToast(desc);
    }


    /**
     * Builds one ContentColumnFragment per tab, tracks which page is primary for onHiddenChanged,
     * and feeds titles to the indicator.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<ContentTabBean> tabs = new ArrayList<>();
        /**
         * The page ViewPager last reported as primary; it is null until the first setPrimaryItem.
         */
        private Fragment currentFragment;

        public TabPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        public void addTabs(List<ContentTabBean> list) {
            tabs.addAll(list);
            refreshIndicator();
        }

        @NonNull
        @Override
        public Fragment getItem(final int position) {
            Fragment fragment = new ContentColumnFragment();
            Bundle bundle = new Bundle();
            // The selected page receives the very Bundle this fragment holds, so the two puts
            // below also write the column id and name into this fragment's arguments. Every other
            // page gets a fresh Bundle.
            if (position == selectedIndex && getArguments() != null) {
                bundle = getArguments();
            }
            bundle.putInt(ContentColumnFragment.TAB_ID_KEY, tabs.get(position).getId());
            bundle.putString(ContentColumnFragment.TAB_NAME_KEY, tabs.get(position).getName());
            fragment.setArguments(bundle);
            return fragment;
        }

        public Fragment getCurrentFragment() {
            return this.currentFragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Stored before delegating, so getCurrentFragment returns the page currently shown.
            this.currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getName();
        }

        // Pages are always rebuilt when the data set changes
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each fragment by this id, so a position that already has a
            // fragment in the FragmentManager reuses it instead of calling getItem again.
            return position;
        }
    }

    private void trackTab(int position) {
        // The pager position indexes the fragment's tab list, which relies on that list having the
        // same order as the adapter's list.
        GalaxyReporter.reportColumn(tabs.get(position).getName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passes the hidden state to the visible page's mIsFragmentVisible before the base class
        // handles it. Any failure is printed and ignored.
        try {
            if (tabAdapter != null) {
                Fragment fragment = tabAdapter.getCurrentFragment();
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.mIsFragmentVisible = !hidden;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onHiddenChanged(hidden);
    }
}
