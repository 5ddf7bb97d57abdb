/*
 * Shows two coupon lists in a two-page ViewPager, each page a CouponCenterFragment built from the
 * launch intent, with a tab row whose colours and slider follow the current page. startForResult
 * packs the product id, selected coupon ids and calling page into the intent, onCreate reads them
 * back and initViews wires the tabs to the pager. A tab click and a page swipe both end in
 * highlightTab: clicks go through showUsedTab or showUnusedTab, and swipes reach the same methods
 * through onPageSelected and selectTab. setUsedCouponNum and setUnUsedCouponNum update the counts
 * shown in the tabs and redraw the highlight afterwards.
 */
package com.netease.vopen.feature.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.payment.bean.IBuyInfo;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.widget.SliderViewOnDraw;

public class CouponActivity extends BaseActivity {

    /**
     * These keys must match the literal strings written by startForResult and copied into the
     * fragment bundles.
     */
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_COUPON_ID = "selectCouponId";
    public static final String KEY_FROM = "pageFrom";

    /**
     * Values for pageFrom; onCreate falls back to 0 when the extra is missing, which matches
     * neither.
     */
    public final static int FROM_PAY_DETAL = 1;
    public final static int FROM_PAY_ORDER = 2;

    private ViewPager viewPager;
    private View usedLayout;
    private TextView usedTv;
    private TextView usedCountTv;
    private View unusedLayout;
    private TextView unusedTv;
    private TextView unusedCountTv;
    private SliderViewOnDraw sliderView;
    private CouponCenterFragment usedFragment;
    private CouponCenterFragment unusedFragment;
    private String productId = null;

    private int bottomPadding = 0;

    private String selectCouponId;
    private int pageFrom;
    private String selectCouponActivityId;

    /**
     * The result comes back to the caller under requestCodeCoupon; buy_info, source and column,
     * which getItem forwards to the first page, are not set here, so on this path they arrive as
     * null.
     */
    public static void startForResult(Activity activity, int requestCodeCoupon, String productId, String selectCouponId, String selectCouponActivityId, int couponPageFrom) {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("selectCouponId", selectCouponId);
        intent.putExtra("selectCouponActivityId", selectCouponActivityId);
        intent.putExtra("pageFrom", couponPageFrom);
        activity.startActivityForResult(intent, requestCodeCoupon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        productId = getIntent().getStringExtra(KEY_PRODUCT_ID);
        selectCouponId = getIntent().getStringExtra(KEY_COUPON_ID);
        selectCouponActivityId = getIntent().getStringExtra("selectCouponActivityId");
        pageFrom = getIntent().getIntExtra(KEY_FROM, 0);

        bottomPadding = (int) getResources().getDimension(R.dimen.coupon_padding_bottom);
        // Must run after setContentView, because it looks up views in that layout, and after the
        // fields above are read, because the adapter's getItem copies them into fragment
        // arguments.
        initViews();
    }

    @Override
    public void onClick(View v) {

        // The two tab layouts are registered in initViews; any other id does nothing here.
        switch (v.getId()) {
            case R.id.coupon_tab_unused_layout:
                showUnusedTab();
                break;
            case R.id.coupon_tab_used_layout:
                showUsedTab();
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        setActionBarTitleText("领券中心");

        usedLayout = findViewById(R.id.coupon_tab_used_layout);
        usedLayout.setOnClickListener(this);
        usedTv = (TextView) findViewById(R.id.coupon_tab_used_tv);
        usedCountTv = (TextView) findViewById(R.id.coupon_tab_used_count_tv);

        unusedLayout = findViewById(R.id.coupon_tab_unused_layout);
        unusedLayout.setOnClickListener(this);
        unusedTv = (TextView) findViewById(R.id.coupon_tab_unused_tv);
        unusedCountTv = (TextView) findViewById(R.id.coupon_tab_unused_count_tv);

        // 绑定ViewPager
        sliderView = (SliderViewOnDraw) findViewById(R.id.coupon_tab_slider);
        // Highlights the first tab with the non-click slide mode before the pager is attached, so
        // the start state matches page 0.
        highlightTab(usedTv, false);
        viewPager = (ViewPager) findViewById(R.id.coupon_viewPager);
        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        // Swipes route through selectTab, so a swipe gets the same highlight as a tap on the tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
                // 滚动的改变监听
            }

            @Override
            public void onPageSelected(int position) {
                // 改变Tab
                selectTab(position);
            }
        });
    }

    /**
     * Shows the count in brackets, e.g. 3 becomes "(3)"; the highlight is redone in a posted
     * Runnable so it runs after the text change has been handled, and it follows the current page
     * rather than the tab whose count changed.
     */
    public void setUsedCouponNum(int num) {
        usedCountTv.setText("(" + num + ")");
        usedCountTv.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager.getCurrentItem() == 0)
                    highlightTab(usedTv, false);
                else
                    highlightTab(unusedTv, false);
            }
        });
    }

    /**
     * Same as setUsedCouponNum, but for the second tab's count.
     */
    public void setUnUsedCouponNum(int num) {
        unusedCountTv.setText("(" + num + ")");
        unusedCountTv.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager.getCurrentItem() == 0)
                    highlightTab(usedTv, false);
                else
                    highlightTab(unusedTv, false);
            }
        });
    }

    /**
     * The guard stops a loop: setCurrentItem fires onPageSelected, which calls back into this
     * method, and the nested call finds page 0 current and only highlights, so a click highlights
     * twice.
     */
    private void showUsedTab() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }

        highlightTab(usedTv, true);

    }

    /**
     * Same guard as showUsedTab, for page 1.
     */
    private void showUnusedTab() {

        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }

        highlightTab(unusedTv, true);
    }


    /**
     * 选择TAB
     */
    private void selectTab(int index) {

        // Positions other than 0 and 1 are ignored; getCount returns 2, so none occur.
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
     * 高亮tab显示,及滑块的移动
     */
    private void highlightTab(TextView targetView, boolean isClick) {

        // The first tab uses 13dp and any other view 20dp, converted to pixels and passed to
        // slideTo as the value and its negation.
        int iSPadding = DeviceUtil.dpToPx(this, 13);
        int dSPadding = DeviceUtil.dpToPx(this, 20);
        if (targetView != usedTv) {
            iSPadding = dSPadding;
        }

        // Clicks use slide mode 0 and every other call uses mode 2, so isClick is the only thing
        // that changes how slideTo moves.
        if (isClick) {
            sliderView.slideTo(targetView, 0, R.color.pay_d5b45c, iSPadding, -iSPadding);
        } else {
            sliderView.slideTo(targetView, 2, R.color.pay_d5b45c, iSPadding, -iSPadding);
        }


        // All four labels are reset to the inactive colour first, then only the target pair is
        // recoloured, so exactly one tab shows the active colour.
        usedTv.setTextColor(getResources().getColor(R.color.pay_999999));
        usedCountTv.setTextColor(getResources().getColor(R.color.pay_999999));
        unusedTv.setTextColor(getResources().getColor(R.color.pay_999999));
        unusedCountTv.setTextColor(getResources().getColor(R.color.pay_999999));

        // Any view other than usedTv is treated as the second tab.
        if (targetView == usedTv) {
            usedTv.setTextColor(getResources().getColor(R.color.pay_d5b45c));
            usedCountTv.setTextColor(getResources().getColor(R.color.pay_d5b45c));
        } else {
            unusedTv.setTextColor(getResources().getColor(R.color.pay_d5b45c));
            unusedCountTv.setTextColor(getResources().getColor(R.color.pay_d5b45c));
        }
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * Inner, not static, so getItem can read the activity's fields and intent.
     */
    public class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets the full set of selection arguments, including extras forwarded from the
            // intent; page 1 gets only productId and a different couponsState.
            if (position == 0) {

                usedFragment = new CouponCenterFragment();
                Bundle bundle = new Bundle();
                bundle.putString("productId", productId);
                bundle.putString("selectCouponId", selectCouponId);
                bundle.putString("selectCouponActivityId", selectCouponActivityId);
                bundle.putInt("pageFrom", pageFrom);
                bundle.putInt("couponsState", 6);
                // The cast throws ClassCastException if the extra holds some other Serializable; a
                // missing extra gives null.
                bundle.putSerializable("buy_info", (IBuyInfo) getIntent().getSerializableExtra("buy_info"));
                bundle.putString("source",getIntent().getStringExtra("source"));
                bundle.putString("column",getIntent().getStringExtra("column"));
                usedFragment.setArguments(bundle);
                return usedFragment;
            }
            unusedFragment = new CouponCenterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("productId", productId);
            bundle.putInt("couponsState", 4);
            unusedFragment.setArguments(bundle);
            return unusedFragment;
        }

        /**
         * Fixed at two pages, matching the two tab layouts and the two cases in selectTab.
         */
        @Override
        public int getCount() {
            return 2;
        }

    }
}
