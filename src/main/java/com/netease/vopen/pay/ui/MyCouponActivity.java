/*
 * Shows the user's coupons on three pager pages, unused, used and expired, under a tab strip whose
 * slider and text colour follow the current page. A redeem-code box is shown only on the unused
 * page. A tab click calls a select method that moves the pager, and the resulting onPageSelected
 * routes back through selectTab into the same method, so swipes and clicks end in the same
 * highlight. The redeem button sends the code as request 2001, and networkCallBack refreshes the
 * unused page when it succeeds. The pager adapter keeps fields pointing at the three page
 * fragments so the activity can reach them.
 */
package com.netease.vopen.pay.ui;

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
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.pay.beans.CouponBean;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.StatisticsUtil;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.HashMap;
import java.util.Map;

public class MyCouponActivity extends BaseActivity implements NetworkCallback {

    private ViewPager viewPager;
    private CouponUnUsedFragment unusedFragment;
    private CouponFragment usedFragment;
    private CouponFragment expiredFragment;
    private TextView unusedTab;
    private TextView usedTab;
    private TextView expiredTab;
    private SliderViewOnDraw slider;
    private LinearLayout exchangeLayout;
    private EditText exchangeEdit;
    private Button exchangeButton;
    /**
     * The slider's horizontal inset in pixels, converted once from 8dp in onCreate.
     */
    private int sliderMargin = 0;

    /**
     * Shared by the used and expired pages, which receive it in the adapter. Sections 2 to 5 do
     * nothing on click, and any other section opens the course list for that coupon through
     * useCoupon.
     */
    CouponFragment.ItemClickListener itemClickListener = new CouponFragment.ItemClickListener() {
        @Override
        public void onItemClick(CouponBean item, int section) {
            switch (section) {
                case 2:
                case 3:
                case 4:
                case 5:
                    break;

                default:
                    useCoupon(item);
                    break;
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCouponActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        // Must run before initViews, because highlightTab reads sliderMargin during view setup.
        initMargin();
        initViews();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * The activity is the click listener for all three tab views. Each case reports its statistics
     * event first and then switches page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_tab_unuse_tv:
                StatisticsUtil.reportEvent(this, "ce_dont_ues_click", null);
                selectUnused();
                break;
            case R.id.coupon_tab_used_tv:
                StatisticsUtil.reportEvent(this, "ce_used_click", null);
                selectUsed();
                break;
            case R.id.coupon_tab_expired_tv:
                StatisticsUtil.reportEvent(this, "ce_expired_click", null);
                selectExpired();
                break;
            default:
                break;
        }
    }

    private void initMargin() {
        sliderMargin = DensityUtil.dp2px(this, 8);
    }


    private void initViews() {
        setTitleText("我的优惠券");

        unusedTab = (TextView) findViewById(R.id.coupon_tab_unuse_tv);
        unusedTab.setOnClickListener(this);
        usedTab = (TextView) findViewById(R.id.coupon_tab_used_tv);
        usedTab.setOnClickListener(this);
        expiredTab = (TextView) findViewById(R.id.coupon_tab_expired_tv);
        expiredTab.setOnClickListener(this);
        slider = (SliderViewOnDraw) findViewById(R.id.coupon_tab_slider);
        // The pager starts on page 0, so the unused tab is highlighted at once, with smooth set to
        // false.
        highlightTab(unusedTab, false);

        // 兑换码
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
                // The button is enabled only while the field holds text, so an empty code cannot
                // be submitted from here.
                if (!TextUtils.isEmpty(exchangeEdit.getText().toString())) {
                    exchangeButton.setEnabled(true);
                } else {
                    exchangeButton.setEnabled(false);
                }
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code goes into two maps. The statistics event gets it as coupon_id and the
                // redeem request gets it as redeemCode. Request id 2001 is what networkCallBack
                // checks to recognize the reply.
                Map<String, String> params = new HashMap<>();
                params.put("coupon_id", exchangeEdit.getText().toString());
                StatisticsUtil.reportEvent(MyCouponActivity.this, "ce_exchange_click", params);
                Map<String, String> param = new HashMap<>();
                param.put("redeemCode", exchangeEdit.getText().toString());
                NetworkManager.getInstance().request(MyCouponActivity.this, 2001, null, ApiUrls.COUPON_REDEEM, param);
            }
        });


        viewPager = (ViewPager) findViewById(R.id.coupon_viewPager);
        viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through selectTab so the tab strip and the redeem box follow the page.
                // Pages other than 0 to 2 are ignored.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onPreExecute(int id) {

    }

    @Override
    public void networkCallBack(int id, Bundle param, NetResponse resp) {
        // A 200 is acted on only for request 2001. The other branches run whatever the request id:
        // 404 shows a wrong-code message, -1 shows the network-closed string, and anything else
        // shows the server's message.
        if (resp.code == 200) {
            if (id == 2001) {
                // unusedFragment is null until the adapter has created or restored page 0.
                // Refreshing it lets the newly redeemed coupon appear in the unused list.
                if (unusedFragment != null) {
                    unusedFragment.refreshFragments();
                }
                ToastUtil.showToast("兑换成功");
                // Clearing the field fires afterTextChanged, which disables the button again.
                exchangeEdit.setText("");
            }
        } else if (resp.code == 404) {
            ToastUtil.showToast("优惠码输入错误,请重新输入");
        } else if (resp.code == -1) {
            ToastUtil.showToast(R.string.net_close_error);
        } else {
            ToastUtil.showToast(resp.message);
        }
    }

    @Override
    public void onCancelled(int id) {

    }

    private void selectUnused() {
        // The guard stops a loop. A click moves the pager, onPageSelected calls this method again,
        // and on that second pass the page already matches, so only the highlight and the redeem
        // box are updated.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        highlightTab(unusedTab, true);
        // The redeem box is visible only on the unused page. selectUsed and selectExpired hide it.
        exchangeLayout.setVisibility(View.VISIBLE);
    }

    private void selectUsed() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
        highlightTab(usedTab, true);
        exchangeLayout.setVisibility(View.GONE);
    }


    private void selectExpired() {
        if (viewPager.getCurrentItem() != 2) {
            viewPager.setCurrentItem(2);
        }
        highlightTab(expiredTab, true);
        exchangeLayout.setVisibility(View.GONE);
    }

    private void selectTab(int position) {
        switch (position) {
            case 0:
                selectUnused();
                break;
            case 1:
                selectUsed();
                break;
            case 2:
                selectExpired();
                break;
            default:
                break;
        }
    }


    /**
     * The slider moves under the given tab, passing 0 when smooth is true and 2 otherwise. Every
     * tab other than unused is centred through DensityUtil.centerView. All three labels are reset
     * to grey before the chosen one turns gold, so only one tab is ever highlighted.
     */
    private void highlightTab(View view, boolean smooth) {
        if (smooth) {
            slider.moveTo(view, 0, R.color.pay_d5b45c, sliderMargin, -sliderMargin);
        } else {
            slider.moveTo(view, 2, R.color.pay_d5b45c, sliderMargin, -sliderMargin);
        }
        if (view != unusedTab) {
            DensityUtil.centerView(this, view);
        }
        unusedTab.setTextColor(getResources().getColor(R.color.pay_999999));
        usedTab.setTextColor(getResources().getColor(R.color.pay_999999));
        expiredTab.setTextColor(getResources().getColor(R.color.pay_999999));

        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getResources().getColor(R.color.pay_d5b45c));
        }
    }

    /**
     * Opens the course list for the coupon's id and title, then reports the click with that coupon
     * id.
     */
    private void useCoupon(CouponBean item) {
        CouponCourseListFragment.start(MyCouponActivity.this, item.couponId, item.title);
        Map<String, String> map = new HashMap<>();
        map.put("coupon_id", item.couponId);
        StatisticsUtil.reportEvent(this, "ce_Immediate_use_click", map);
    }

    /**
     * Has a fixed count of three pages. Position 1 is CouponFragment.newInstance(false, 2),
     * position 2 is newInstance(false, 3), and any other position is the unused page.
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
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    usedFragment = CouponFragment.newInstance(false, 2);
                    usedFragment.setItemClickListener(itemClickListener);
                    return usedFragment;
                case 2:
                    expiredFragment = CouponFragment.newInstance(false, 3);
                    expiredFragment.setItemClickListener(itemClickListener);
                    return expiredFragment;
                case 0:
                default: {
                    unusedFragment = CouponUnUsedFragment.newInstance();
                    return unusedFragment;
                }
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager can hand back an existing fragment without calling getItem. The
            // fields and the click listener are set again here so they always point at the
            // fragment actually shown. Position 0 gets no listener.
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                usedFragment = (CouponFragment) item;
                usedFragment.setItemClickListener(itemClickListener);
            } else if (position == 2) {
                expiredFragment = (CouponFragment) item;
                expiredFragment.setItemClickListener(itemClickListener);
            } else {
                unusedFragment = (CouponUnUsedFragment) item;
            }
            return item;
        }
    }
}
