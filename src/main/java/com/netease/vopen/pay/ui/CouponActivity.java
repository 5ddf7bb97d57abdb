/*
 * Lets the user pick a coupon for one product, and returns the choice to the activity that called
 * startActivityForResult. A ViewPager holds two CouponFragment pages, created with states 6 and 4.
 * A tab row of two labels, two counts and a slider follows the current page. Each page reports its
 * total count through a DataLoadListener, and that updates the count text. Clicks on a selectable
 * coupon, or on the "don't use" footer of the first page, set the result and finish. Tab clicks
 * and page swipes both go through showUsedTab and showUnusedTab, so the tracking and the slider
 * animation happen in one place.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.pay.beans.CouponBean;
import com.netease.vopen.pay.beans.CouponJsonData;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.stats.StatisticsUtil;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.HashMap;
import java.util.Map;

public class CouponActivity extends BaseActivity {

    /**
     * Launches for a result; productId and selectCouponId go into the extras that onCreate reads
     * back and passes to both pages.
     */
    public static void start(Activity activity, int requestcode,
            String productId, String selectCouponId) {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("selectCouponId", selectCouponId);
        activity.startActivityForResult(intent, requestcode);
    }

    private ViewPager viewPager;
    private View usedLayout;
    private TextView usedLabel;
    private TextView usedCountView;
    private View unusedLayout;
    private TextView unusedLabel;
    private TextView unusedCountView;
    private SliderViewOnDraw slider;

    private String productId = null;
    private int paddingBottom = 0;
    private String selectCouponId;

    private CouponFragment usedFragment;
    private CouponFragment unusedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        productId = getIntent().getStringExtra("productId");
        selectCouponId = getIntent().getStringExtra("selectCouponId");

        paddingBottom = (int) getResources().getDimension(
                R.dimen.coupon_padding_bottom);
        initViews();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * This activity is the click listener for both tab layouts (see setOnClickListener(this) in
     * initViews). Other view ids fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.coupon_tab_used_layout:
            showUsedTab();
            break;

        case R.id.coupon_tab_unused_layout:
            showUnusedTab();
            break;
        }
    }

    private void initViews() {
        setTitleText("使用优惠券");

        usedLayout = findViewById(R.id.coupon_tab_used_layout);
        usedLayout.setOnClickListener(this);
        usedLabel = (TextView) findViewById(R.id.coupon_tab_used_tv);
        usedCountView = (TextView) findViewById(R.id.coupon_tab_used_count_tv);

        unusedLayout = findViewById(R.id.coupon_tab_unused_layout);
        unusedLayout.setOnClickListener(this);
        unusedLabel = (TextView) findViewById(R.id.coupon_tab_unused_tv);
        unusedCountView = (TextView) findViewById(R.id.coupon_tab_unused_count_tv);

        slider = (SliderViewOnDraw) findViewById(R.id.coupon_tab_slider);
        // The first page shows first, so its label is styled without animation before the pager
        // exists.
        updateTabStyle(usedLabel, false);

        viewPager = (ViewPager) findViewById(R.id.coupon_viewPager);
        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // A page change, whether by swipe or by setCurrentItem, is routed through
                // selectTab, so the tracking event and the animated slider happen once the pager
                // is on the new page.
                selectTab(arg0);
            }

        });
    }

    /**
     * Copies the first page's totalNum into its tab count; a null data object leaves the count
     * unchanged.
     */
    CouponFragment.DataLoadListener onUsedCountListener = new CouponFragment.DataLoadListener() {
        @Override
        public void onDataLoaded(CouponJsonData data) {
            if (data != null) {
                updateUsedCount(data.totalNum);
            }
        }
    };

    CouponFragment.DataLoadListener onUnusedCountListener = new CouponFragment.DataLoadListener() {
        @Override
        public void onDataLoaded(CouponJsonData data) {
            if (data != null) {
                updateUnusedCount(data.totalNum);
            }
        }
    };

    /**
     * The clicked fragment's own state decides the outcome: states 2 to 5 are ignored, anything
     * else selects the coupon. Example: a tap on the second page (state 4) does nothing, while a
     * tap on the first page (state 6) reaches onCouponSelected and finishes.
     */
    CouponFragment.ItemClickListener onItemClickListener = new CouponFragment.ItemClickListener() {

        @Override
        public void onItemClick(CouponBean bean, int state) {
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

    /**
     * Finishes with RESULT_OK but no result intent, so the caller gets no "resultCoupon" extra.
     */
    CouponFragment.NoUseClickListener onNoUseClickListener = new CouponFragment.NoUseClickListener() {

        @Override
        public void onNoUseClick() {
            StatisticsUtil.trackEvent(CouponActivity.this, "uc_dont_use_click",
                    null);
            setResult(RESULT_OK);
            finish();
        }
    };

    /**
     * getItem builds a fresh fragment and stores it in usedFragment or unusedFragment, wiring the
     * listeners before returning it. Only the first page gets the footer flag and the no-use
     * listener. Any position other than 0 or 1 falls back to building a first-page fragment.
     */
    public class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
            case 0:
                // Arguments: no use layout, footer enabled, state 6, plus the product and
                // preselected coupon ids from the intent.
                usedFragment = CouponFragment.newFullInstance(false, true,
                        6, productId, selectCouponId);
                usedFragment.setDataListener(onUsedCountListener);
                usedFragment.setItemClickListener(onItemClickListener);
                usedFragment.setNoUseClickListener(onNoUseClickListener);
                return usedFragment;
            case 1:
                // Second page: no footer, state 4, and no no-use listener, so only the item-click
                // path exists here.
                unusedFragment = CouponFragment.newFullInstance(false, false,
                        4, productId, selectCouponId);
                unusedFragment.setDataListener(onUnusedCountListener);
                unusedFragment.setItemClickListener(onItemClickListener);
                return unusedFragment;
            }

            usedFragment = CouponFragment.newFullInstance(false, true,
                    6, productId, selectCouponId);
            usedFragment.setDataListener(onUsedCountListener);
            usedFragment.setItemClickListener(onItemClickListener);
            usedFragment.setNoUseClickListener(onNoUseClickListener);
            return usedFragment;
        }
    }

    /**
     * The count text is set at once; the tab restyle is posted to the view's queue, so it runs on
     * a later UI-thread pass after the text change. The restyle redraws whichever tab is current,
     * without animation, whichever count changed.
     */
    public void updateUsedCount(int count) {
        usedCountView.setText("(" + count + ")");
        usedCountView.post(new Runnable() {
            public void run() {
                if (viewPager.getCurrentItem() == 0) {
                    updateTabStyle(usedLabel, false);
                } else {
                    updateTabStyle(unusedLabel, false);
                }

            }
        });
    }

    public void updateUnusedCount(int count) {
        unusedCountView.setText("(" + count + ")");
        unusedCountView.post(new Runnable() {
            public void run() {
                if (viewPager.getCurrentItem() == 0) {
                    updateTabStyle(usedLabel, false);
                } else {
                    updateTabStyle(unusedLabel, false);
                }
            }
        });
    }

    /**
     * Tapping the first tab while on the second page only moves the pager and returns. The pager
     * then calls onPageSelected(0) → selectTab(0) → showUsedTab again; now the page is 0, so the
     * event is tracked and the slider animates. The same happens in showUnusedTab for page 1.
     */
    private void showUsedTab() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }
        StatisticsUtil.trackEvent(this, "uc_use_click", null);
        updateTabStyle(usedLabel, true);
    }

    private void showUnusedTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
            return;
        }
        StatisticsUtil.trackEvent(this, "uc_cant_use_click", null);
        updateTabStyle(unusedLabel, true);
    }

    private void selectTab(int index) {
        switch (index) {
        case 0:
            showUsedTab();
            break;
        case 1:
            showUnusedTab();
            break;
        }
    }

    /**
     * The slider padding is 13dp under the first label and 20dp under the second, converted to
     * pixels. The second slideTo argument is 0 when animating and 2 otherwise. All four texts are
     * first reset to the inactive color, then the chosen tab's label and count get the highlight
     * color, so exactly one tab is highlighted.
     */
    private void updateTabStyle(TextView tab, boolean isAnim) {
        int padding = DensityUtil.dip2px(this, 13);
        if (tab != usedLabel) {
            padding = DensityUtil.dip2px(this, 20);
        }
        if (isAnim) {
            slider.slideTo(tab, 0, R.color.pay_d5b45c,
                    padding, -padding);
        } else {
            slider.slideTo(tab, 2, R.color.pay_d5b45c, padding, -padding);
        }
        usedLabel.setTextColor(getResources().getColor(R.color.pay_999999));
        usedCountView.setTextColor(getResources().getColor(R.color.pay_999999));
        unusedLabel.setTextColor(getResources().getColor(R.color.pay_999999));
        unusedCountView.setTextColor(getResources().getColor(R.color.pay_999999));
        if (tab == usedLabel) {
            usedLabel.setTextColor(getResources().getColor(R.color.pay_d5b45c));
            usedCountView.setTextColor(getResources().getColor(R.color.pay_d5b45c));
        } else {
            unusedLabel.setTextColor(getResources().getColor(R.color.pay_d5b45c));
            unusedCountView.setTextColor(getResources().getColor(R.color.pay_d5b45c));
        }
    }

    /**
     * The launching intent itself is reused as the result, so productId and selectCouponId travel
     * back with "resultCoupon". The bean goes in as an extra, so CouponBean must be one of the
     * Parcelable or Serializable types that putExtra takes.
     */
    private void onCouponSelected(CouponBean bean) {
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("coupon_id", bean.couponId);
        StatisticsUtil.trackEvent(this, "uc_coupon_click", kv);

        Intent data = getIntent();
        data.putExtra("resultCoupon", bean);
        setResult(RESULT_OK, data);
        finish();
    }
}
