/*
 * Hosts a two-page pager of course lists, newest first and hottest, under an optional row of
 * category headers. The owner passes categories through setClassifyData and paging values through
 * setGalaxyInfo, both before the view is built, since initViews reads them once. The pager adapter
 * creates the two PayClassListFragment pages and keeps them in fields. A header click later pushes
 * the chosen category into both pages and reloads them. Tab clicks and page swipes both go through
 * the same select methods, so the slider and text colours stay in step with the current page.
 */
package com.netease.vopen.feature.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.pay.adapter.ClassifyHeaderAdapter;
import com.netease.vopen.feature.pay.beans.ClassifyBean;
import com.netease.vopen.feature.pay.view.ClassifyHeaderView;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类课程列表
 * 1、最新tab，展示最新的课程列表
 * 2、最热tab，展示最热的课程列表
 * 3、顶部显示多个分类，点击后刷新1、2中的课程列表
 */
public class PayClassTabFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the layout is inflated and initViews runs only once per
     * fragment instance.
     */
    private View rootView;

    /**
     * Same order as classifyNames, because both are built from one list in one loop; a header
     * position therefore indexes straight into this list.
     */
    private List<ClassifyBean.ChildBean> childBeans;

    /**
     * Given to both pages as their first category argument when the pager creates them, until a
     * header click replaces it with a category id.
     */
    private String column;
    private String recPt;

    private ArrayList<ClassifyHeaderView.ClassifyItem> classifyNames;

    private FrameLayout topLayout = null;

    private TextView newTab;
    private TextView hotTab;

    private SliderViewOnDraw tabSlider;

    private ViewPager viewPager = null;

    /**
     * Set only inside PayClassPagerAdapter.getItem, so they stay null until the pager has created
     * each page.
     */
    private PayClassListFragment newListFragment;
    private PayClassListFragment hotListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_class_tab_layout, container, false);
            initViews(rootView);
        }
        // A reused rootView may still belong to the previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent =  (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        topLayout = (FrameLayout) rootView.findViewById(R.id.top_layout);
        newTab = (TextView) rootView.findViewById(R.id.pay_tab_new_tv);
        newTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNewTab();
            }
        });
        hotTab = (TextView) rootView.findViewById(R.id.pay_tab_hot_tv);
        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHotTab();
            }
        });
        tabSlider = (SliderViewOnDraw) rootView.findViewById(R.id.pay_tab_slider);
        // Marks the newest tab as selected at start-up; it passes false, so slideTo receives 2
        // here rather than the 0 used on later clicks.
        updateTabStyle(newTab, false);

        viewPager = (ViewPager)rootView.findViewById(R.id.pay_class_tab_viewpager);
        viewPager.setAdapter(new PayClassPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here as positions 0 or 1, so swiping and tapping a tab share one
                // path to restyle the tabs.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The header row is built only if setClassifyData ran with a non-null list before the view
        // was created; otherwise the top area is hidden.
        if (classifyNames != null) {
            refreshClassTabs();
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null list is ignored and keeps any earlier categories; each header label is the bean's
     * name.
     */
    public void setClassifyData(List<ClassifyBean.ChildBean> childBeanList) {
        if (childBeanList == null) {
            return;
        }
        this.childBeans = childBeanList;
        classifyNames = new ArrayList<>();
        for (ClassifyBean.ChildBean classifyBean : childBeanList) {
            classifyNames.add(new ClassifyHeaderView.ClassifyItem(classifyBean.getName()));
        }
    }

    public void setGalaxyInfo(String column, String recPt) {
        this.column = column;
        this.recPt = recPt;
    }

    /**
     * 根据分类数据添加顶部分类栏
     */
    private void refreshClassTabs() {
        ClassifyHeaderView classifyView = new ClassifyHeaderView();
        classifyView.init(getContext());
        classifyView.setItems(classifyNames);
        classifyView.setOnItemClickListener(new ClassifyHeaderAdapter.OnClassifyHeaderClickListener() {
            @Override
            public void onHeaderClick(View view, int position) {
                // The position from the header maps to the matching bean; its numeric id becomes a
                // string, for example 12 becomes "12".
                loadClassLists(childBeans.get(position).getId()+"", childBeans.get(position).getName());
            }
        });
        topLayout.addView(classifyView.getHeaderView());
    }

    /**
     * Both pages get the same category and recPt, and then each reloads, so the newest and hottest
     * lists always show the same category.
     */
    public void loadClassLists(String categoryId, String categoryName) {
        newListFragment.setCategory(categoryId, recPt, categoryName);
        newListFragment.loadCourses();
        hotListFragment.setCategory(categoryId, recPt, categoryName);
        hotListFragment.loadCourses();
    }

    private void selectNewTab() {
        // setCurrentItem is called only when the page differs, which prevents a loop when this is
        // reached from onPageSelected.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        updateTabStyle(newTab, true);
    }

    private void selectHotTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
        updateTabStyle(hotTab, true);
    }

    private void selectTab(int position) {
        switch (position) {
            case 0:
                selectNewTab();
                break;
            case 1:
                selectHotTab();
                break;
        }
    }

    /**
     * Returns early when the fragment is detached, because dpToPx and getResources need a context.
     * Both tabs are reset to grey, then the selected one is coloured, so exactly one tab is
     * highlighted.
     */
    private void updateTabStyle(View selectV, boolean isNew) {
        if (getActivity() == null) {
            return;
        }
        int sliderTranslateX = DeviceUtil.dpToPx(getActivity(), 9);
        if (isNew) {
            tabSlider.slideTo(selectV, 0, R.color.pay_d5b45c, sliderTranslateX, -sliderTranslateX);
        } else {
            tabSlider.slideTo(selectV, 2, R.color.pay_d5b45c, sliderTranslateX, -sliderTranslateX);
        }
        newTab.setTextColor(getResources().getColor(R.color.pay_b2b2b2));
        hotTab.setTextColor(getResources().getColor(R.color.pay_b2b2b2));
        if (selectV instanceof TextView) {
            ((TextView)selectV).setTextColor(getResources().getColor(R.color.pay_d5b45c));
        }
    }



    public class PayClassPagerAdapter extends FragmentPagerAdapter {

        public PayClassPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With no categories, or an empty list, the label is ""; otherwise it is the first
            // header's label, for example the first category name.
            String firstLabel = (classifyNames == null || classifyNames.isEmpty()) ? "" : classifyNames.get(0).label;
            switch (position) {
                case 0 :
                    newListFragment = new PayClassListFragment();
                    newListFragment.setSortType("1");
                    newListFragment.setCategory(column, recPt, firstLabel);
                    return newListFragment;
                case 1 :
                    hotListFragment = new PayClassListFragment();
                    hotListFragment.setSortType("2");
                    hotListFragment.setCategory(column, recPt, firstLabel);
                    return hotListFragment;
            }
            hotListFragment = new PayClassListFragment();
            hotListFragment.setSortType("2");
            hotListFragment.setCategory(column, recPt, firstLabel);
            return hotListFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
