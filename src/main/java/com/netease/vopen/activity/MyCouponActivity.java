/*
 * Shows the user's coupons in three swipeable pages (unused, used, expired) and lets the user
 * redeem a code. Tab taps and page swipes both end up in selectUnuse, selectUsed or selectExpired,
 * which keep the pager position, the slider and the tab colors in step. Those methods show the
 * redeem bar only on the unused page. The redeem button posts the entered code with request id
 * 2001. On success, networkCallBack reloads the unused list through the fragment reference kept by
 * the pager adapter, then clears the input.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.CouponFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.HashMap;
import java.util.Map;

public class MyCouponActivity extends BaseActivity implements NetworkCallback {

    private TextView unuseTab;
    private TextView usedTab;
    private TextView expiredTab;
    private SliderViewOnDraw tabSlider;
    private LinearLayout exchangeLayout;
    private EditText exchangeEdit;
    private Button exchangeButton;

    private ViewPager pager;

    private CouponFragment unuseFragment;
    private CouponFragment usedFragment;
    private CouponFragment expiredFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context,MyCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initViews();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each tab tap logs its own analytics event and then selects the matching page.
        switch (v.getId()) {
            case R.id.coupon_tab_used_tv:
                Analytics.onEvent(this, "ce_used_click", null);
                selectUsed();
                break;
            case R.id.coupon_tab_unuse_tv:
                Analytics.onEvent(this, "ce_dont_ues_click", null);
                selectUnuse();
                break;
            case R.id.coupon_tab_expired_tv:
                Analytics.onEvent(this, "ce_expired_click", null);
                selectExpired();
                break;
        }
    }

    private void initViews() {
        setTitleText("我的优惠券");

        unuseTab = (TextView) findViewById(R.id.coupon_tab_unuse_tv);
        unuseTab.setOnClickListener(this);
        usedTab = (TextView) findViewById(R.id.coupon_tab_used_tv);
        usedTab.setOnClickListener(this);
        expiredTab = (TextView) findViewById(R.id.coupon_tab_expired_tv);
        expiredTab.setOnClickListener(this);

        tabSlider = (SliderViewOnDraw) findViewById(R.id.coupon_tab_slider);

        // The first highlight passes false, so the slider gets mode 2 instead of the 0 used on
        // later selections; the pager starts at page 0, which matches this tab.
        highlightTab(unuseTab, false);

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
            public void afterTextChanged(Editable editable) {
                // The button follows the field: it is enabled while the field holds at least one
                // character and disabled once the field is emptied.
                if(!TextUtils.isEmpty(exchangeEdit.getText().toString())) {
                    exchangeButton.setEnabled(true);
                } else {
                    exchangeButton.setEnabled(false);
                }
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same code goes to two places: as coupon_id in the analytics parameters and
                // as the redeemCode form field of the POST.
                Map<String,String> params = new HashMap<String, String>();
                params.put("coupon_id", exchangeEdit.getText().toString());
                Analytics.onEvent(MyCouponActivity.this,
                        "ce_exchange_click",params);

                Map<String,String> form = new HashMap<String,String>();
                form.put("redeemCode", exchangeEdit.getText().toString());
                // Request id 2001 is the value networkCallBack matches to recognise a redeem
                // reply.
                NetworkManager.getInstance().postRequest(MyCouponActivity.this,
                        2001, null, ApiUrls.URL_COUPON_REDEEM, form);
            }
        });

        pager = (ViewPager) findViewById(R.id.coupon_viewPager);
        pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle param, NetResponse netResponse) {
        // Only a 200 reply for request 2001 does anything. Failure codes are handled whatever the
        // id: 404 shows the wrong-code prompt, -1 shows the network-closed message, and any other
        // code shows the server's message.
        if (netResponse.code == 200) {
            if(what == 2001){
                // unuseFragment is null until the pager has created page 0; in that case only the
                // toast and the clearing run.
                if (unuseFragment != null) {
                    unuseFragment.reload();
                }
                ToastUtil.showToast("兑换成功");
                // Clearing the field fires the text watcher, which disables the redeem button
                // again.
                exchangeEdit.setText("");
            }
        } else if(netResponse.code == 404){
            ToastUtil.showToast("优惠码输入错误\n请重新输入");
        }else if(netResponse.code == -1){
            ToastUtil.showToast(R.string.net_close_error);
        }else{
            ToastUtil.showToast(netResponse.message);
        }
    }

    @Override
    public void onCancelled(int what) {

    }

    private void selectUnuse() {
        // The guard skips setCurrentItem when the pager is already on this page. That happens when
        // the call came from onPageSelected, so the page is not set a second time.
        if(pager.getCurrentItem() != 0){
            pager.setCurrentItem(0);
        }
        highlightTab(unuseTab, true);
        // The redeem bar appears only on the unused page, the list that a successful redeem
        // reloads.
        exchangeLayout.setVisibility(View.VISIBLE);
    }

    private void selectUsed() {
        if(pager.getCurrentItem() != 1){
            pager.setCurrentItem(1);
        }
        highlightTab(usedTab, true);
        exchangeLayout.setVisibility(View.GONE);
    }

    private void selectExpired() {
        if(pager.getCurrentItem() != 2){
            pager.setCurrentItem(2);
        }
        highlightTab(expiredTab, true);
        exchangeLayout.setVisibility(View.GONE);
    }

    private void selectTab(int position) {
        switch (position) {
            case 0:
                selectUnuse();
                break;
            case 1:
                selectUsed();
                break;
            case 2:
                selectExpired();
                break;
        }
    }

    /**
     * A true scroll passes 0 to slideTo and a false one passes 2, both with the same accent color.
     */
    private void highlightTab(View target, boolean scroll) {
        if(scroll) {
            tabSlider.slideTo(target,0, R.color.pay_bc9a3e);
        } else {
            tabSlider.slideTo(target,2,R.color.pay_bc9a3e);
        }
        // Moving to the used or expired tab hides the soft keyboard, because the redeem field it
        // served is hidden there.
        if(target != unuseTab) {
            ScreenUtils.hideSoftInput(this, target);
        }
        // All three tabs are reset to grey before the target is recolored, so exactly one tab
        // stays highlighted.
        unuseTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        usedTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        expiredTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        if(target instanceof TextView) {
            ((TextView)target).setTextColor(getResources().getColor(R.color.pay_bc9a3e));
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for a position is attached yet.
     * After the activity is recreated, it restores the existing fragment through instantiateItem
     * instead. The override below therefore captures page 0 there too, so unuseFragment points at
     * the live instance.
     */
    public class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof CouponFragment) {
                unuseFragment = (CouponFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                // The default label falls into case 0, so an out-of-range position builds another
                // unused-coupon page; getCount keeps positions within 0 to 2. The second argument
                // follows the page order: 1 for unused, 2 for used, 3 for expired.
                default:
                case 0:
                    unuseFragment = CouponFragment.newInstance(true, 1);
                    return unuseFragment;
                case 1:
                    usedFragment = CouponFragment.newInstance(true, 2);
                    return usedFragment;
                case 2:
                    expiredFragment = CouponFragment.newInstance(true, 3);
                    return expiredFragment;
            }
        }
    }
}
