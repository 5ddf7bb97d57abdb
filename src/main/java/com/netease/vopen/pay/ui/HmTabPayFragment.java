/*
 * Builds the course-list tab screen, with a search header, a pager of category tabs, and a popup
 * listing every category. The first onCreateView inflates the layout, creates a CoursePresenter
 * with this fragment as its tab view, wires the header controls and asks the presenter for the
 * categories. onClassifiesLoaded then fills titleMap and classifyMap and builds the pager adapter,
 * which puts a recommended page first and one PayClassTabFragment after it for each category. The
 * insertion order of titleMap sets the tab index, the page title and the popup position all at
 * once. App bar expand and collapse changes are posted over EventBus as
 * PayClassListFragment.ExpandStateEvent.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.MyPlayRecordActivity;
import com.netease.vopen.activity.SearchActivity;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.listener.AppBarStateListener;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.pay.adapter.CategoryPopAdapter;
import com.netease.vopen.pay.tracker.PayTracker;
import com.netease.vopen.pay.beans.ClassifyBean;
import com.netease.vopen.pay.popup.CategoryPopup;
import com.netease.vopen.pay.presenter.CoursePresenter;
import com.netease.vopen.pay.ui.views.HmTabView;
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
 * 课程列表页 tab
 */
public class HmTabPayFragment extends BaseFragment implements HmTabView{
    /**
     * Cached across onCreateView calls, so the layout, presenter and data load are created only
     * once for each fragment instance.
     */
    private View rootView;
    private AppBarLayout appBarLayout = null;
    private XTabLayout tabLayout = null;
    public ViewPager viewPager = null;
    public PagerAdapter pagerAdapter = null;
    private CoursePresenter presenter;

    private ImageView allViewIcon = null;
    private View popGround = null;
    private TextView searchText = null;
    private LoadingView loadingView = null;

    /**
     * Keys are category ids as strings, plus "" for the recommended tab. LinkedHashMap keeps
     * insertion order, and getItem, pageTitle and popItems all depend on that order to turn a
     * key's position into a tab index.
     */
    private LinkedHashMap<String, String> titleMap = new LinkedHashMap<>();
    /**
     * Holds the same keys as titleMap except "". Position 0 is handled apart in getItem, so it
     * never looks a bean up here.
     */
    private LinkedHashMap<String, ClassifyBean> classifyMap = new LinkedHashMap<>();
    /**
     * Built from titleMap.values() in the same order, so popup position n and pager page n are the
     * same category.
     */
    private ArrayList<CategoryPopup.CategoryItem> popItems = new ArrayList<>();

    private ArrayList<PayClassListFragment> fragments = new ArrayList<>();
    private ImageView pinIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on the first call. loadData is answered later through onClassifiesLoaded or
        // onLoadError.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.pay_hm_main_frag2, container, false);
            presenter = new CoursePresenter(this, null);
            initViews(rootView);
            presenter.loadData();
        }
        // A cached view can still be attached to the container it was given before. It must be
        // detached, because ViewGroup.addView throws when a child already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Each time the view is handed out again, the pager goes back to the first tab. The switch
        // is posted so that it runs after this method returns and the view is attached.
        if(viewPager.getCurrentItem() != 0){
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
        if(getActivity() != null) {
            StatusBarUtil.setLightStatusBar(getActivity(), true);
        }
        // Runs on every view creation, so the search text and the pin icon show the current stored
        // preferences.
        updateHeader();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null only if onCreateView never ran.
        if(presenter != null){
            presenter.detach();
        }
    }

    private void initViews(View rootView) {
        // 初始化视图控件
        tabLayout = (XTabLayout) rootView.findViewById(R.id.pay_tab_view);
        viewPager = (ViewPager) rootView.findViewById(R.id.hm_pay_viewpager);
        popGround = rootView.findViewById(R.id.pop_ground);
        allViewIcon = (ImageView) rootView.findViewById(R.id.all_view);
        searchText = (TextView) rootView.findViewById(R.id.search_tv);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view_hm);

        // Retry shows the loading state again and repeats the whole category load, which ends in
        // onClassifiesLoaded or onLoadError.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                presenter.loadData();
            }
        });
        rootView.findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启新的搜索 activity
                SearchActivity.start(getActivity());
            }
        });
        rootView.findViewById(R.id.action_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启播放历史 activity
                MyPlayRecordActivity.start(getActivity());
            }
        });
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.pay_AppBarLayout);
        // Only EXPANDED and COLLAPSED are posted. Intermediate offsets post nothing, so
        // subscribers keep the last state they received.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout,
                                       State state, int offset) {
                if(state == State.EXPANDED){
                    EventBus.getDefault().post(new PayClassListFragment.ExpandStateEvent(State.EXPANDED));
                }else if(state == State.COLLAPSED){
                    EventBus.getDefault().post(new PayClassListFragment.ExpandStateEvent(State.COLLAPSED));
                }
            }
        });
        // listener
        allViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategories();
            }
        });

        pinIcon = (ImageView) rootView.findViewById(R.id.pin_icon);
        // The pin click only sends an ENTRYXBean report through GalaxyReporter and calls
        // PayTracker.track(). It does not navigate anywhere.
        pinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ENTRYXBean entryxBean = new ENTRYXBean();
                entryxBean.tag = "免费送课";
                entryxBean._pm = "资源位";
                entryxBean._pt = "精品页";
                GalaxyReporter.report(entryxBean);
                PayTracker.track();
            }
        });
    }

    /**
     * The adapter must be set before setupWithViewPager so the tabs are built from its count and
     * titles. createPagerAdapter does nothing unless the fragment is added, and onClassifiesLoaded
     * checks that first.
     */
    private void setupViewPager() {
        createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The stored config value becomes the search box text when a config exists. The pin icon is
     * shown only when the stored pin state equals 1.
     */
    private void updateHeader(){
        ConfigInfo info = AccountPrefs.getConfig();
        if(info != null){
            searchText.setText(info.value);
        }
        if(pinIcon != null) {
            pinIcon.setVisibility(AccountPrefs.getPinState() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    private void createPagerAdapter(){
        // getChildFragmentManager needs the fragment to be attached, so creation is skipped
        // otherwise.
        if(isAdded()) {
            pagerAdapter = new HmTabPagerAdapter(getChildFragmentManager());
        }
    }

    /**
     * 加载所有的栏目
     */
    private void loadClassifies(List<ClassifyBean> classifies) {
        // The "" entry is put first, so it becomes tab 0. Ids 7 and 9 give keys "", "7", "9",
        // which become tabs 0, 1 and 2. titleMap is never cleared, so a second load keeps the
        // earlier entries, and a repeated id keeps its old position while taking the newer name.
        titleMap.put("", "推荐");
        for (ClassifyBean classifyBean : classifies) {
            titleMap.put(classifyBean.getId()+"" , classifyBean.getName());
            classifyMap.put(classifyBean.getId()+"" , classifyBean);
        }

        // Rebuilt from scratch each time, so the popup always mirrors the whole titleMap.
        popItems.clear();
        for (String item : titleMap.values()) {
            popItems.add(new CategoryPopup.CategoryItem(item));
        }
    }

    @Override
    public void onClassifiesLoaded(List<ClassifyBean> classifies) {
        // The presenter answer can arrive after the fragment has been detached. Returning early
        // avoids building the adapter with no child FragmentManager.
        if(getActivity() == null || !isAdded()){
            return;
        }
        loadClassifies(classifies);
        setupViewPager();
        loadingView.hideLoading();
    }

    @Override
    public void onLoadError() {
        // Shows a toast and the error state. The retry listener set in initViews starts the load
        // again.
        ToastUtil.showToast("请求失败");
        loadingView.showError();
    }

    /**
     * Turns a pager position into a titleMap key by its index in the map's key order. Both the
     * page count and the titles come from titleMap.
     */
    private class HmTabPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private FragmentTransaction currentTransaction;

        public HmTabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            currentTransaction = fm.beginTransaction();
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Position 0 is always the "" key, so it gets the recommended list and needs no
            // ClassifyBean.
            if (position == 0) {  // 推荐列表
                fragment = PayRecommendFragment.newInstance();
            } else {
                PayClassTabFragment classTabFragment = new PayClassTabFragment();
                fragment = classTabFragment;
                // keySet().toArray() copies all keys on every call. With keys "", "7", "9",
                // position 2 gives "9", so bean 9's children become the sub-categories and "9"
                // becomes the category id.
                ClassifyBean classifyBean = classifyMap.get(titleMap.keySet().toArray()[position]);
                classTabFragment.setCategories(classifyBean.getChild());
                classTabFragment.setCategoryId(titleMap.keySet().toArray()[position]+"");
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public int getCount() {
            return titleMap.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitle(position);
        }

        /**
         * Uses the same index-to-key lookup as getItem. Position 0 returns "推荐", the value stored
         * under "".
         */
        public String pageTitle(int position){
            return titleMap.get(titleMap.keySet().toArray()[position]);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter finds fragments it already created by this id, so the id is the
            // position. If the tab order changed after pages were created, the fragment made for
            // the old occupant of a position would be reused.
            return position;
        }
    }

    /**
     * 显示所有分类
     */
    private void showCategories() {
        // The popup is anchored to the all-categories icon, with popGround passed along and the
        // current page preselected. Picking entry pos jumps to pager page pos, because popItems
        // follows titleMap order. The dismiss listener does nothing.
        View view = allViewIcon;
        CategoryPopup.show(view, popGround, popItems, viewPager.getCurrentItem()
                , new CategoryPopAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        viewPager.setCurrentItem(pos);
                    }
                }, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

    }
}
