/*
 * Holds two coupon lists in a nested ViewPager, one for state 6 and one for state 5, with a tab
 * row and a slider that follow the current page. The root view is inflated once and cached, then
 * reused and detached from its old parent each time the view is recreated. A tap on a coupon from
 * the state 6 page opens the course list for that coupon; taps on the state 5 page are ignored.
 * refreshFragments lets the host reload whichever pages exist.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.pay.beans.CouponBean;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.stats.StatisticsUtil;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.HashMap;
import java.util.Map;

public class CouponUnUsedFragment extends BaseFragment implements
        View.OnClickListener {

    public static CouponUnUsedFragment newInstance() {
        return new CouponUnUsedFragment();
    }

    /**
     * Cached across onCreateView calls, so initViews, the pager and its adapter are set up only
     * once per fragment instance.
     */
    private View rootView;
    private ViewPager viewPager;
    private TextView executedTab;
    private TextView unexecutedTab;
    private SliderViewOnDraw slider;
    private int sliderPadding = 0;
    private CouponFragment executedFragment;
    private CouponFragment unexecutedFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.coupon_unused_frag, container,
                    false);
            initSliderPadding();
            initViews();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.coupon_tab_executed_tv:
            selectExecutedTab();
            break;

        case R.id.coupon_tab_unexecuted_tv:
            selectUnexecutedTab();
            break;
        }
    }

    private void initSliderPadding() {
        // One padding, 20dp converted to pixels, is used under both tabs.
        sliderPadding = DensityUtil.dip2px(getActivity(), 20);
    }

    private void initViews() {
        executedTab = (TextView) rootView
                .findViewById(R.id.coupon_tab_executed_tv);
        executedTab.setOnClickListener(this);

        unexecutedTab = (TextView) rootView
                .findViewById(R.id.coupon_tab_unexecuted_tv);
        unexecutedTab.setOnClickListener(this);

        slider = (SliderViewOnDraw) rootView
                .findViewById(R.id.coupon_tab_slider);
        // The first tab is styled without animation before the pager is attached, since page 0
        // shows first.
        updateTabStyle(executedTab, false);

        viewPager = (ViewPager) rootView
                .findViewById(R.id.coupon_unused_viewPager);
        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        viewPager.setAdapter(new UnUsedPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                selectTab(arg0);
            }

        });
    }

    /**
     * Only pages that getItem has already built are reloaded; a page not created yet is skipped.
     */
    public void refreshFragments() {
        if (executedFragment != null) {
            executedFragment.reload();
        }
        if (unexecutedFragment != null) {
            unexecutedFragment.reload();
        }
    }

    public class UnUsedPagerAdapter extends FragmentPagerAdapter {

        public UnUsedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 uses state 6 with the use layout shown, and page 1 uses state 5 without it.
            // Neither page sets a data or no-use listener. Any other position builds a state 6
            // page without the use layout.
            switch (position) {
            case 0:
                executedFragment = CouponFragment.newInstance(true,
                        6);
                executedFragment.setItemClickListener(itemClickListener);
                return executedFragment;
            case 1:
                unexecutedFragment = CouponFragment.newInstance(false,
                        5);
                unexecutedFragment.setItemClickListener(itemClickListener);
                return unexecutedFragment;
            }
            executedFragment = CouponFragment.newInstance(false,
                    6);
            executedFragment.setItemClickListener(itemClickListener);
            return executedFragment;
        }
    }

    /**
     * The slider animates at once. When the page actually changes, onPageSelected then calls
     * selectTab, which restyles the same tab a second time.
     */
    private void selectExecutedTab() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        updateTabStyle(executedTab, true);
    }

    private void selectUnexecutedTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
        updateTabStyle(unexecutedTab, true);
    }

    private void selectTab(int index) {
        switch (index) {
        case 0:
            selectExecutedTab();
            break;
        case 1:
            selectUnexecutedTab();
            break;
        }
    }

    /**
     * All tab texts are reset to the inactive color first, then the tab passed in gets the
     * highlight color; the instanceof check covers any non-TextView passed in.
     */
    private void updateTabStyle(View tab, boolean isAnim) {
        if (isAnim) {
            slider.slideTo(tab, 0,
                    R.color.pay_d5b45c, sliderPadding, -sliderPadding);
        } else {
            slider.slideTo(tab, 2, R.color.pay_d5b45c,
                    sliderPadding, -sliderPadding);
        }
        executedTab.setTextColor(getResources().getColor(R.color.pay_999999));
        unexecutedTab.setTextColor(getResources().getColor(R.color.pay_999999));
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(getResources().getColor(
                    R.color.pay_d5b45c));
        }
    }

    CouponFragment.ItemClickListener itemClickListener = new CouponFragment.ItemClickListener() {
        @Override
        public void onItemClick(CouponBean bean, int state) {
            // Example: a tap on the state 5 page matches case 5 and is ignored, while a tap on the
            // state 6 page reaches the default branch and opens that coupon's courses.
            switch (state) {
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                // 可消费
                onCouponSelected(bean);
                break;

            }
        }
    };

    private void onCouponSelected(CouponBean bean) {
        // The coupon's couponId and title go to the course list screen first; the click is tracked
        // afterwards, with the same couponId.
        CouponCourseListFragment.start(getActivity(), bean.couponId, bean.title);

        Map<String, String> kv = new HashMap<String, String>();
        kv.put("coupon_id", bean.couponId);
        StatisticsUtil.trackEvent(getActivity(), "ce_Immediate_use_click", kv);
    }

}
