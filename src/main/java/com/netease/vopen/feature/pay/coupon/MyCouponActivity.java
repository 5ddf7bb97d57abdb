/*
 * Runs the coupon screen: a three-page ViewPager with a tab row, plus a redeem bar for entering a
 * code. Page 0 is CouponUnUsedFragment with its own nested lists, and pages 1 and 2 are
 * CouponFragment lists with states 2 and 3. Tab taps and swipes both pass through the show*Tab
 * methods, which show the redeem bar only on page 0. A redeem tap sends the code through
 * NetworkManager with this activity as the callback, and networkCallBack refreshes the page-0
 * lists on success. A QuantityOption posted on EventBus refreshes every list that exists.
 */
package com.netease.vopen.feature.pay.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.payment.model.QuantityOption;
import com.netease.vopen.feature.pay.beans.CouponBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.widget.SliderViewOnDraw;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseActivity implements NetworkCallback{
    /**
     * Used both as this activity's page tag and as the page value in the tracking bean built by
     * openCourseList.
     */
    public static final String PT = "我的优惠券";

    public static void start(Context context, GalaxyBean galaxyBean) {
        // The caller's tracking bean travels as the key_galaxy_bean extra of the launching Intent.
        Intent i = new Intent(context, MyCouponActivity.class);
        i.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(i);
    }

    private TextView unUseTab;
    private TextView usedTab;
    private TextView expiredTab;
    private SliderViewOnDraw tabSlider;
    private ViewPager viewPager;

    private CouponUnUsedFragment unUsedFragment;
    private CouponFragment usedFragment;
    private CouponFragment expiredFragment;

    private int sliderPadding = 0;

    private LinearLayout exchangeLayout;
    private EditText exchangeEdit;
    private Button exchangeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initPadding must run before
        // initViews because the first updateTabs call uses sliderPadding. EventBus registration
        // comes last, once the pager is set up.
        setContentView(R.layout.activity_my_coupon);

        setActCurrentPt(PT);

        initPadding();
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onPreExecute(int id) {

    }

    @Override
    public void onCancelled(int id) {

    }

    /**
     * greenrobot EventBus delivers methods named onEventMainThread on the main thread, matched by
     * parameter type, so any posted QuantityOption triggers this. The payload itself is not read.
     * Each fragment field is null-checked because pages are created lazily.
     */
    public void onEventMainThread(QuantityOption payResult){
        if (unUsedFragment != null) {
            unUsedFragment.refreshAll();
        }
        if (usedFragment != null) {
            usedFragment.refresh();
        }
        if (expiredFragment != null) {
            expiredFragment.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_tab_unuse_tv:
                showUnUsedTab();
                break;
            case R.id.coupon_tab_used_tv:
                showUsedTab();
                break;
            case R.id.coupon_tab_expired_tv:
                showExpiredTab();
                break;
        }
    }

    CouponFragment.CouponSelectListener couponSelectListener = new CouponFragment.CouponSelectListener() {
        @Override
        public void onCouponSelected(CouponBean data, int status) {
            // Coupons reported with status 2, 3, 4 or 5 are ignored; any other status opens that
            // coupon's course list.
            if (status != 2 && status != 3 && status != 4 && status != 5) {
                openCourseList(data);
            }
        }
    };

    private void initPadding() {
        // 8 dp in pixels, passed to slideTo as a positive and a negative offset; the nested tab
        // row in CouponUnUsedFragment uses 20 dp instead.
        sliderPadding = DeviceUtil.dpToPx(MyCouponActivity.this, 8);
    }

    private void initViews() {
        setActionBarTitleText("我的优惠券");

        unUseTab = (TextView) findViewById(R.id.coupon_tab_unuse_tv);
        unUseTab.setOnClickListener(this);
        usedTab = (TextView) findViewById(R.id.coupon_tab_used_tv);
        usedTab.setOnClickListener(this);
        expiredTab = (TextView) findViewById(R.id.coupon_tab_expired_tv);
        expiredTab.setOnClickListener(this);
        tabSlider = (SliderViewOnDraw) findViewById(R.id.coupon_tab_slider);
        // Starts with the first tab highlighted and no animation, matching the pager's page 0.
        updateTabs(unUseTab, false);


        exchangeLayout = (LinearLayout) findViewById(R.id.coupon_exchange_layout);
        exchangeEdit = (EditText) findViewById(R.id.coupon_exchange_edit);
        exchangeButton = (Button) findViewById(R.id.coupon_exchange_btn);
        exchangeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only while the field holds at least one character.
                // Clearing the field after a successful redeem disables it again through this
                // watcher.
                String code = exchangeEdit.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    exchangeButton.setEnabled(true);
                } else {
                    exchangeButton.setEnabled(false);
                }
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same text is sent twice: as coupon_id in the tracking event and as
                // redeemCode in the request. REQUEST_REDEEM lets networkCallBack recognise the
                // reply, and no Bundle args are passed.
                Map<String, String> param = new HashMap<String, String>();
                param.put("coupon_id",  exchangeEdit.getText().toString());
                OpenEventRecorder.trackEvent(MyCouponActivity.this, "ce_exchange_click", param);

                Map<String, String> params = new HashMap<String, String>();
                params.put("redeemCode", exchangeEdit.getText().toString());
                NetworkManager.getInstance().request(MyCouponActivity.this, REQUEST_REDEEM, null, ApiEndpoints.couponExchangeUrl, params);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.coupon_viewPager);
        MyCouponPagerAdapter adapter = new MyCouponPagerAdapter(getSupportFragmentManager());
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

    public class MyCouponPagerAdapter extends FragmentPagerAdapter {

        public MyCouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the fragment the manager already holds, for example
            // after recreation, without calling getItem. The fields and listeners are therefore
            // bound again here, and the instanceof checks guard each cast.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof CouponUnUsedFragment) {
                unUsedFragment = (CouponUnUsedFragment) item;
            } else if (position == 1 && item instanceof CouponFragment) {
                usedFragment = (CouponFragment) item;
                usedFragment.setSelectListener(couponSelectListener);
            } else if (position == 2 && item instanceof CouponFragment) {
                expiredFragment = (CouponFragment) item;
                expiredFragment.setSelectListener(couponSelectListener);
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Only called for positions with no existing fragment. Page 0 gets no select listener
            // here because CouponUnUsedFragment gives its own lists one.
            switch (position) {
                case 0:
                    unUsedFragment = CouponUnUsedFragment.newInstance();
                    return unUsedFragment;
                case 1:
                    usedFragment = CouponFragment.newInstance(false, 2);
                    usedFragment.setSelectListener(couponSelectListener);
                    return usedFragment;
                case 2:
                    expiredFragment = CouponFragment.newInstance(false, 3);
                    expiredFragment.setSelectListener(couponSelectListener);
                    return expiredFragment;
                default:
                    unUsedFragment = CouponUnUsedFragment.newInstance();
                    return unUsedFragment;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Request id passed to NetworkManager with the redeem call and matched in networkCallBack.
     */
    private static final int REQUEST_REDEEM = 2001;

    @Override
    public void networkCallBack(int id, Bundle args, NetResponse response) {
        // Only a 200 reply is checked against the request id. The error branches show their toast
        // for any id, and in this activity requests come only from the redeem button.
        if (response.code == 200) {
            switch (id) {
                case REQUEST_REDEEM:
                    // Only the page-0 lists are reloaded, so pages 1 and 2 keep their data.
                    // Clearing the field afterwards also disables the redeem button through the
                    // text watcher.
                    if (unUsedFragment != null) {
                        unUsedFragment.refreshAll();
                    }

                    ToastUtil.showShortToast("兑换成功");
                    exchangeEdit.setText("");
                    break;
            }
        } else if (response.code == 404){
            ToastUtil.showShortToast("优惠码输入错误,请重新输入");
        } else if (response.code == -1){
            ToastUtil.showShortToast(R.string.net_close_error);
        } else {
            ToastUtil.showShortToast(response.message);
        }
    }

    private void showUnUsedTab() {
        // The show*Tab methods run for taps and also for swipes through onPageChanged, so the
        // event is recorded either way. A tap on another tab records it once, in the call that
        // setCurrentItem makes through onPageChanged.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }
        OpenEventRecorder.trackEvent(this, "ce_dont_ues_click", null);
        updateTabs(unUseTab, true);
        // The redeem bar is visible only on page 0; showUsedTab and showExpiredTab hide it.
        exchangeLayout.setVisibility(View.VISIBLE);
    }

    private void showUsedTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
            return;
        }
        OpenEventRecorder.trackEvent(this, "ce_used_click", null);
        updateTabs(usedTab, true);
        exchangeLayout.setVisibility(View.GONE);
    }

    private void showExpiredTab() {
        if (viewPager.getCurrentItem() != 2) {
            viewPager.setCurrentItem(2);
            return;
        }
        OpenEventRecorder.trackEvent(this, "ce_expired_click", null);
        updateTabs(expiredTab, true);
        exchangeLayout.setVisibility(View.GONE);
    }

    private void onPageChanged(int position) {
        switch (position) {
            case 0:
                showUnUsedTab();
                break;
            case 1:
                showUsedTab();
                break;
            case 2:
                showExpiredTab();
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

        // The keyboard is closed whenever a tab other than unUseTab is selected, because only page
        // 0 shows the redeem field that could hold focus.
        if (selectedView != unUseTab) {
            DeviceUtil.hideKeyboard(MyCouponActivity.this, selectedView);
        }
        // All three tabs are reset to grey before the selected one is coloured.
        unUseTab.setTextColor(getResources().getColor(R.color.pay_999999));
        usedTab.setTextColor(getResources().getColor(R.color.pay_999999));
        expiredTab.setTextColor(getResources().getColor(R.color.pay_999999));

        if (selectedView instanceof TextView) {
            ((TextView) selectedView).setTextColor(getResources().getColor(R.color.pay_d5b45c));
        }
    }

    private void openCourseList(CouponBean data) {
        // Unlike the nested fragment, the page value here is the fixed PT string and the column
        // comes from this activity.
        GalaxyBean galaxyBean = GalaxyBean.obtain();
        galaxyBean.column = getOuterColumn();
        galaxyBean._pt = PT;
        CouponCourseListFragment.start(this, data.couponId, data.title, galaxyBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate; unregistering stops EventBus from delivering
        // events to the destroyed activity and from keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
