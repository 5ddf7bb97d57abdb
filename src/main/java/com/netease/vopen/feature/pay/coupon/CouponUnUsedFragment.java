/*
 * Holds a second row of tabs inside one page of the coupon screen: two CouponFragment lists in a
 * ViewPager. Page 0 has state 6 with the use layout, and page 1 has state 5 without it. Tab taps
 * and page swipes both end in showExecutedTab or showUnexecutedTab, which keep the pager page and
 * the highlighted tab in step. Both lists report taps to one listener that may open the coupon's
 * course list. refreshAll reloads whichever lists exist.
 */
package com.netease.vopen.feature.pay.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.pay.beans.CouponBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.widget.SliderViewOnDraw;

/**
 * 未使用优惠券
 */
public class CouponUnUsedFragment extends BaseFragment implements View.OnClickListener {

    private TextView executedTab;
    private TextView unexecutedTab;
    private SliderViewOnDraw tabSlider;
    private ViewPager viewPager;

    private View rootView;
    private CouponFragment executedFragment;
    private CouponFragment unexecutedFragment;
    private int sliderPadding = 0;

    public static CouponUnUsedFragment newInstance() {
        return new CouponUnUsedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The inflated view is kept and reused across onCreateView calls, so setup runs once.
        // initPadding comes first because the updateTabs call in initViews uses sliderPadding.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.coupon_unused_frag, viewGroup, false);
            initPadding();
            initViews();
        }

        // A reused view may still be attached to its previous parent, and Android will not add a
        // view that already has a parent, so it is detached before it is returned.
        ViewGroup rootViewParent = (ViewGroup) rootView.getParent();
        if (rootViewParent != null) {
            rootViewParent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_tab_executed_tv:
                showExecutedTab();
                break;
            case R.id.coupon_tab_unexecuted_tv:
                showUnexecutedTab();
                break;
        }
    }

    CouponFragment.CouponSelectListener couponSelectListener = new CouponFragment.CouponSelectListener() {
        @Override
        public void onCouponSelected(CouponBean data, int status) {
            // Taps with status 2, 3, 4 or 5 do nothing. With the lists created here, a tap in the
            // state-6 list opens the course list, and a tap in the state-5 list is ignored.
            if (status != 2 && status != 3 && status != 4 && status != 5) {
                openCourseList(data);
            }
        }
    };

    private void initPadding() {
        // 20 dp converted to pixels; updateTabs passes it to slideTo as a positive and a negative
        // offset.
        sliderPadding = DeviceUtil.dpToPx(getActivity(), 20);
    }

    private void initViews() {

        executedTab = (TextView) rootView.findViewById(R.id.coupon_tab_executed_tv);
        executedTab.setOnClickListener(this);
        unexecutedTab = (TextView) rootView.findViewById(R.id.coupon_tab_unexecuted_tv);
        unexecutedTab.setOnClickListener(this);
        tabSlider = (SliderViewOnDraw) rootView.findViewById(R.id.coupon_tab_slider);
        // The first tab is highlighted without animation, matching the pager's starting page 0.
        updateTabs(executedTab, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.coupon_unused_viewPager);
        // The nested pages use the child fragment manager, so their fragments belong to this
        // fragment's lifecycle.
        CouponUnUsedPagerAdapter adapter = new CouponUnUsedPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    public class CouponUnUsedPagerAdapter extends FragmentPagerAdapter {

        public CouponUnUsedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is only asked for positions the fragment manager has no fragment for, and
            // getCount limits those to 0 and 1.
            switch (position) {
                case 0:
                    executedFragment = CouponFragment.newInstance(true, 6);
                    executedFragment.setSelectListener(couponSelectListener);
                    return executedFragment;
                case 1:
                    unexecutedFragment = CouponFragment.newInstance(false, 5);
                    unexecutedFragment.setSelectListener(couponSelectListener);
                    return unexecutedFragment;
                default:
                    executedFragment = CouponFragment.newInstance(false, 6);
                    executedFragment.setSelectListener(couponSelectListener);
                    return executedFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager already holds a fragment for the position, for example
            // after recreation, getItem is skipped. Because of that, the fields and the select
            // listener are set here for both new and reused fragments.
            CouponFragment fragment = (CouponFragment) super.instantiateItem(container, position);
            fragment.setSelectListener(couponSelectListener);
            if (position == 1) {
                unexecutedFragment = fragment;
            } else {
                executedFragment = fragment;
            }
            return fragment;
        }
    }

    public void refreshAll() {
        // Pages are created lazily, so either list may not exist yet, and each one is refreshed
        // only if present.
        if (executedFragment != null) {
            executedFragment.refresh();
        }
        if (unexecutedFragment != null) {
            unexecutedFragment.refresh();
        }
    }

    private void showExecutedTab() {
        // When called from a swipe, the pager is already on this page, so the check avoids calling
        // setCurrentItem again; the tab update runs in both cases.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        updateTabs(executedTab, true);
    }

    private void showUnexecutedTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
        updateTabs(unexecutedTab, true);
    }

    private void onPageChanged(int position) {
        switch (position) {
            case 0:
                showExecutedTab();
                break;
            case 1:
                showUnexecutedTab();
                break;
            default:
                break;
        }
    }

    private void updateTabs(View selectedView, boolean anim) {

        if (anim) {
            tabSlider.slideTo(selectedView, 0, R.color.pay_d5b45c, sliderPadding, -sliderPadding);
        } else {
            tabSlider.slideTo(selectedView, 2, R.color.pay_d5b45c, sliderPadding, -sliderPadding);
        }

        // Both tabs are reset to grey before the selected one is coloured, so exactly one is
        // highlighted when selectedView is one of the two tabs.
        executedTab.setTextColor(getResources().getColor(R.color.pay_999999));
        unexecutedTab.setTextColor(getResources().getColor(R.color.pay_999999));

        if (selectedView instanceof TextView) {
            ((TextView) selectedView).setTextColor(getResources().getColor(R.color.pay_d5b45c));
        }
    }

    private void openCourseList(CouponBean data) {
        // Tracking info comes from this fragment's column and page tag. The coupon's couponId is
        // passed, not the id that saveCouponIds caches, together with its title.
        GalaxyBean galaxyBean = GalaxyBean.obtain();
        galaxyBean.column = getFragOuterColumn();
        galaxyBean._pt = getFragCurrentPt();
        CouponCourseListFragment.start(getActivity(), data.couponId, data.title, galaxyBean);
    }
}
