/*
 * Lets the user pick a coupon for a product and hands it back to the caller. startForResult passes
 * the product id and a preselected coupon id, and onCreate reads them before initViews builds a
 * two-page ViewPager of CouponFragment lists: page 0 holds the usable coupons and page 1 the ones
 * that cannot be used. Each fragment reports its total through a data listener, which writes the
 * count into its tab label. Tab clicks, page swipes and count updates all end in updateTabStyle,
 * which moves the slider and recolours the labels. Picking a coupon finishes with it in the result
 * intent, and the "don't use" action finishes with RESULT_OK and no data.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.pay.beans.CouponBean;
import com.netease.vopen.feature.pay.beans.CouponJsonData;
import com.netease.vopen.feature.pay.coupon.CouponFragment;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.HashMap;

public class CouponActivity extends BaseActivity {

    private View usedTabLayout;
    private TextView usedTabText;
    private TextView usedCountText;
    private View unusedTabLayout;
    private TextView unusedTabText;
    private TextView unusedCountText;
    private SliderViewOnDraw tabSlider;

    private ViewPager viewPager;
    private CouponFragment usedFragment;
    private CouponFragment unusedFragment;

    /**
     * Extras from the launching intent. The adapter's getItem passes both ids on to each
     * CouponFragment, so onCreate must read them before initViews sets the adapter.
     */
    private String productId = null;
    private String selectCouponId;
    private int bottomPadding = 0;

    /**
     * The caller receives the chosen coupon in onActivityResult under the "resultCoupon" extra, or
     * RESULT_OK with no data intent when the user declines.
     */
    public static void startForResult(Activity activity, int requestCode, String pid,String selectCouponId) {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra("productId", pid);
        intent.putExtra("selectCouponId", selectCouponId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        productId = getIntent().getStringExtra("productId");
        selectCouponId = getIntent().getStringExtra("selectCouponId");
        bottomPadding = (int) getResources().getDimension(R.dimen.coupon_padding_bottom);

        initViews();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks go through the same select methods as page swipes, so tracking and styling
        // happen in one place.
        switch (v.getId()) {
            case R.id.coupon_tab_used_layout: // 可用优惠券
                selectUsedTab();
                break;

            case R.id.coupon_tab_unused_layout: // 不可用优惠券
                selectUnusedTab();
                break;
        }
    }

    // 初始化视图
    private void initViews() {
        setActionBarTitleText("使用优惠券");

        usedTabLayout = findViewById(R.id.coupon_tab_used_layout);
        usedTabLayout.setOnClickListener(this);
        usedTabText = (TextView) findViewById(R.id.coupon_tab_used_tv);
        usedCountText = (TextView) findViewById(R.id.coupon_tab_used_count_tv);

        unusedTabLayout = findViewById(R.id.coupon_tab_unused_layout);
        unusedTabLayout.setOnClickListener(this);
        unusedTabText = (TextView) findViewById(R.id.coupon_tab_unused_tv);
        unusedCountText = (TextView) findViewById(R.id.coupon_tab_unused_count_tv);

        tabSlider = (SliderViewOnDraw) findViewById(R.id.coupon_tab_slider);
        // Highlights the first tab at start through the non-click path (isClick false), before any
        // count is known.
        updateTabStyle(usedTabText, false);

        viewPager = (ViewPager) findViewById(R.id.coupon_viewPager);
        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe lands here with the pager already on the target page, so the select
                // method skips setCurrentItem and goes straight to tracking and restyling.
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 可选优惠券的数量
    public void setUsedCouponNum(int num) {
        // The count is shown in brackets, e.g. 3 gives "(3)". The restyle is posted to the label's
        // queue rather than run now, and it re-highlights whichever tab the pager currently shows,
        // without the click animation.
        usedCountText.setText("(" + num + ")");
        usedCountText.post(new Runnable() {

            @Override
            public void run() {
                if (viewPager.getCurrentItem() == 0) {
                    updateTabStyle(usedTabText, false);
                } else {
                    updateTabStyle(unusedTabText, false);
                }
            }

        });
    }

    // 不可选优惠券的数量
    public void setUnUsedCouponNum(int num) {
        // Same as setUsedCouponNum but for the page 1 label. The posted restyle still checks the
        // current page, so a count arriving for the hidden tab never moves the highlight.
        unusedCountText.setText("(" + num + ")");
        unusedCountText.post(new Runnable() {

            @Override
            public void run() {
                if (viewPager.getCurrentItem() == 0) {
                    updateTabStyle(usedTabText, false);
                } else {
                    updateTabStyle(unusedTabText, false);
                }
            }

        });
    }

    private void selectUsedTab() {
        // setCurrentItem fires onPageSelected, which calls this method again. On that second pass
        // the item already matches, so the event is tracked and the style updated only once.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }
        EventTracker.onEvent(this, "uc_use_click", null);
        updateTabStyle(usedTabText, true);
    }

    /**
     * Mirrors selectUsedTab for page 1. A click while on another page only moves the pager, and
     * onPageSelected then calls back here to track and restyle once.
     */
    private void selectUnusedTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
            return;
        }
        EventTracker.onEvent(this, "uc_cant_use_click", null);
        updateTabStyle(unusedTabText, true);
    }

    /**
     * Only pages 0 and 1 exist because getCount returns 2, so the default branch never acts.
     */
    private void onPageChanged(int page) {
        switch (page) {
            case 0:
                selectUsedTab();
                break;
            case 1:
                selectUnusedTab();
                break;
            default:
                break;
        }
    }

    public class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /*
         * 根据位置创建对应的fragment
         */
        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for the position and stores it in the matching field. Only
            // page 0 gets the "don't use" listener. The default branch builds the same fragment as
            // page 0.
            switch (position) {
                case 0:
                    usedFragment = CouponFragment.newInstance(false, true,
                            6, productId,selectCouponId);
                    usedFragment.setDataListener(usedCountCallback);
                    usedFragment.setSelectListener(couponClickListener);
                    usedFragment.setNoUseClickListener(unuseClickListener);
                    return usedFragment;
                case 1:
                    unusedFragment = CouponFragment.newInstance(false, false,
                            4, productId,selectCouponId);
                    unusedFragment.setDataListener(unusedCountCallback);
                    unusedFragment.setSelectListener(couponClickListener);
                    return unusedFragment;
                default:
                    usedFragment = CouponFragment.newInstance(false, true,
                            6, productId,selectCouponId);
                    usedFragment.setDataListener(usedCountCallback);
                    usedFragment.setSelectListener(couponClickListener);
                    usedFragment.setNoUseClickListener(unuseClickListener);
                    return usedFragment;
            }
        }

        /*
         * 恢复的fragment不会经过getItem，这里重新设置监听
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Runs for new and reused fragments alike, so the fields and listeners always match
            // the fragments actually shown. Any position other than 1 is treated as page 0.
            CouponFragment fragment = (CouponFragment) super.instantiateItem(container, position);
            if (position == 1) {
                unusedFragment = fragment;
                unusedFragment.setDataListener(unusedCountCallback);
                unusedFragment.setSelectListener(couponClickListener);
            } else {
                usedFragment = fragment;
                usedFragment.setDataListener(usedCountCallback);
                usedFragment.setSelectListener(couponClickListener);
                usedFragment.setNoUseClickListener(unuseClickListener);
            }
            return fragment;
        }

        /*
         * 设置ViewPager的页数
         */
        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Writes data.totalNum into the usable tab's label. A null payload leaves the previous count
     * in place.
     */
    CouponFragment.CouponDataListener usedCountCallback = new CouponFragment.CouponDataListener() {

        @Override
        public void onCouponDataLoaded(CouponJsonData data) {
            if (data != null) {
                setUsedCouponNum(data.totalNum);
            }
        }
    };
    /**
     * Writes data.totalNum into the unusable tab's label. A null payload is ignored.
     */
    CouponFragment.CouponDataListener unusedCountCallback = new CouponFragment.CouponDataListener() {

        @Override
        public void onCouponDataLoaded(CouponJsonData data) {
            if (data != null) {
                setUnUsedCouponNum(data.totalNum);
            }
        }
    };

    /**
     * tvView is expected to be usedTabText or unusedTabText; any other view is styled like the
     * second tab. The slider gets an inset of 13dp for the first tab and 20dp for the second, once
     * as given and once negated. For example, at a density where 13dp is 39px, moveTo receives 39
     * and -39.
     */
    private void updateTabStyle(TextView tvView, boolean isClick) {
        int topPadding = DisplayUtil.dpToPx(this, 13);
        int bPadding = DisplayUtil.dpToPx(this, 20);
        if (tvView != usedTabText) {
            topPadding = bPadding;
        }
        if (isClick) {
            tabSlider.moveTo(tvView, 0, R.color.pay_d5b45c, topPadding, -topPadding);
        } else {
            tabSlider.moveTo(tvView, 2, R.color.pay_d5b45c, topPadding, -topPadding);
        }

        // All four labels are reset to grey first, so only the selected tab's title and count end
        // up gold.
        usedTabText.setTextColor(getResources().getColor(R.color.pay_999999));
        usedCountText.setTextColor(getResources().getColor(R.color.pay_999999));

        unusedTabText.setTextColor(getResources().getColor(R.color.pay_999999));
        unusedCountText.setTextColor(getResources().getColor(R.color.pay_999999));

        if (tvView == usedTabText) {
            usedTabText.setTextColor(getResources().getColor(R.color.pay_d5b45c));
            usedCountText.setTextColor(getResources().getColor(R.color.pay_d5b45c));
        } else {
            unusedTabText.setTextColor(getResources().getColor(R.color.pay_d5b45c));
            unusedCountText.setTextColor(getResources().getColor(R.color.pay_d5b45c));
        }
    }

    CouponFragment.CouponSelectListener couponClickListener = new CouponFragment.CouponSelectListener() {
        @Override
        public void onCouponSelected(CouponBean couponBean, int type) {
            // Types 2 to 5 are ignored, and every other type returns the coupon to the caller.
            switch (type) {
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                    break;
                default:
                    // 返回选中的优惠券
                    finishWithCoupon(couponBean);
                    break;
            }
        }
    };

    /**
     * Declining finishes with RESULT_OK but no data intent, so the caller finds no "resultCoupon"
     * extra.
     */
    CouponFragment.NoUseClickListener unuseClickListener = new CouponFragment.NoUseClickListener() {
        @Override
        public void onNoUseClick() {
            EventTracker.onEvent(CouponActivity.this, "uc_dont_use_click", null);
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    private void finishWithCoupon(CouponBean couponBean) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("coupon_id", couponBean.couponId);
        EventTracker.onEvent(this, "uc_coupon_click", map);
        // The launching intent is reused as the result, so it still carries productId and
        // selectCouponId next to resultCoupon.
        Intent intent = getIntent();
        intent.putExtra("resultCoupon", couponBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

}
