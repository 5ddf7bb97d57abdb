/*
 * Builds a two-page pager of pay course lists with two text tabs above it, a sliding underline and
 * an optional category bar. Tabs and pager drive each other: a tab click moves the pager, and a
 * page change calls the same select methods, which highlight the matching tab. The owner should
 * call setCategories and setCategoryId before the view is built, because initViews reads
 * categoryItems and the pager adapter reads categoryId when it creates each page. Picking a
 * category points both list fragments at the new id and refreshes them.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.pay.adapter.CategoryTabAdapter;
import com.netease.vopen.pay.beans.ClassifyBean;
import com.netease.vopen.pay.widget.CategoryTabBar;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.ArrayList;
import java.util.List;

/**
 * @summary 付费课分类tab
 */
public class PayClassTabFragment extends BaseFragment {

    /**
     * Inflated once and kept, so a recreated view returns the same hierarchy and its state.
     */
    private View rootView;

    private FrameLayout topLayout = null;

    private TextView newTab;
    private TextView hotTab;
    private SliderViewOnDraw slider;

    private ViewPager viewPager = null;

    /**
     * Assigned only inside TabPagerAdapter.getItem, so each stays null until the pager has created
     * that page; filterLists uses both.
     */
    private PayClassListFragment newFragment;
    private PayClassListFragment hotFragment;

    /**
     * Parallel to categoryItems: categoryItems[i] is the label built from categories[i], so a tab
     * position indexes straight into this list.
     */
    private List<ClassifyBean.ChildBean> categories;
    private ArrayList<CategoryTabBar.Item> categoryItems;

    /**
     * Handed to each list fragment when the adapter creates it; later category changes go through
     * filterLists instead.
     */
    private String categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On later calls the cached view is first detached from its old parent, since Android
        // refuses to add a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_class_tab_layout, container, false);
            initViews(rootView);
        }
        ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(rootView);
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

        slider = (SliderViewOnDraw) rootView.findViewById(R.id.pay_tab_slider);
        // Initial highlight of the first tab; it passes 2 instead of 0 as the slider's second
        // argument, unlike tab clicks.
        highlightTab(newTab, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.pay_class_tab_viewpager);
        // The child fragment manager makes the two list pages children of this fragment.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // Swipes reach onTabSelected, which calls the same select methods as clicks; a click calls
        // setCurrentItem, which fires onPageSelected once more, and the getCurrentItem guard ends
        // that round trip.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The category bar is built only when setCategories got a non-null list before the view
        // existed; otherwise the whole top area is hidden.
        if (categoryItems != null) {
            loadCategoryItems();
        } else {
            topLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A null list leaves any earlier categories untouched; for example [A, B] yields tab labels A
     * and B in the same order.
     */
    public void setCategories(List<ClassifyBean.ChildBean> categories) {
        if (categories != null) {
            this.categories = categories;
            this.categoryItems = new ArrayList<>();
            for (ClassifyBean.ChildBean category : categories) {
                this.categoryItems.add(new CategoryTabBar.Item(category.getName()));
            }
        }
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private void loadCategoryItems() {
        CategoryTabBar tabBar = new CategoryTabBar();
        tabBar.init(getContext());
        tabBar.setItems(this.categoryItems);
        tabBar.setOnTabClickListener(new CategoryTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                // The position comes from categoryItems, which matches categories in size and
                // order; the numeric id becomes a string by concatenation.
                filterLists("" + categories.get(position).getId());
            }
        });
        topLayout.addView(tabBar.getView());
    }

    /**
     * Gives both pages the same id and reloads each, so both fragments must already have been
     * created by the adapter.
     */
    public void filterLists(String categoryId) {
        newFragment.setCourseId(categoryId);
        newFragment.refresh();

        hotFragment.setCourseId(categoryId);
        hotFragment.refresh();
    }

    /**
     * The guard skips setCurrentItem when the page is already shown, which keeps the page listener
     * from calling back here again.
     */
    private void selectNewTab() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        highlightTab(newTab, true);
    }

    private void selectHotTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
        highlightTab(hotTab, true);
    }

    private void onTabSelected(int position) {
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
     * Needs an attached activity for the dp conversion and resources, so it returns early
     * otherwise. The slider moves under the tab with 9dp padding on each side; both tabs are reset
     * to the inactive colour, then the chosen one takes the slider's colour.
     */
    private void highlightTab(View tab, boolean scroll) {
        if (getActivity() == null) {
            return;
        }
        int padding = DensityUtil.dpToPx(getActivity(), 9);
        if (scroll) {
            slider.moveTo(tab, 0, R.color.pay_d5b45c, padding, -padding);
        } else {
            slider.moveTo(tab, 2, R.color.pay_d5b45c, padding, -padding);
        }

        newTab.setTextColor(getResources().getColor(R.color.pay_b2b2b2));
        hotTab.setTextColor(getResources().getColor(R.color.pay_b2b2b2));

        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(getResources().getColor(R.color.pay_d5b45c));
        }

    }

    /**
     * Page 0 is the list with course type "1" and page 1 the list with type "2";
     * FragmentPagerAdapter calls getItem when the fragment manager doesn't already hold that
     * page's fragment, and each call stores the new fragment in the matching field.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    newFragment = new PayClassListFragment();
                    newFragment.setCourseType("1");
                    newFragment.setCourseId(categoryId);
                    fragment = newFragment;
                    break;
                case 1:
                    hotFragment = new PayClassListFragment();
                    hotFragment.setCourseType("2");
                    hotFragment.setCourseId(categoryId);
                    fragment = hotFragment;
                    break;
                // Never reached while getCount returns 2; it builds the same page as position 1.
                default:
                    hotFragment = new PayClassListFragment();
                    hotFragment.setCourseType("2");
                    hotFragment.setCourseId(categoryId);
                    fragment = hotFragment;
                    break;
            }

            return fragment;
        }
    }

}
