/*
 * Shows the user's own coupons on three pager pages: unused (page 0), used (page 1) and expired
 * (page 2). It also lets the user redeem a code. Tab clicks and page swipes both go through the
 * select methods, which move the pager, restyle the tabs through updateTabStyle, and show the
 * redeem bar only on page 0. The redeem button sends request 2001 with the entered code.
 * networkCallBack refreshes the unused page and clears the field on success, or shows a toast for
 * the failure. Tapping a coupon in the used or expired lists reaches useCouponImmediately only for
 * types other than 2 to 5.
 */
package com.netease.vopen.feature.pay.ui;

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
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.pay.beans.CouponBean;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.widget.SliderViewOnDraw;

import java.util.HashMap;
import java.util.Map;

public class MyCouponActivity extends BaseActivity implements NetworkCallback {

	private TextView unuseTabText;
	private TextView usedTabText;
	private TextView expiredTabText;
	private SliderViewOnDraw tabSlider;

	private ViewPager viewPager;
	/**
	 * getItem and instantiateItem both keep these references current, so networkCallBack can
	 * refresh page 0 after a redeem.
	 */
	private AvailableCouponFragment unusedFragment;
	private CouponListFragment usedFragment;
	private CouponListFragment expiredFragment;

	// 输入兑换码
	private EditText exchangeEdit;
	private LinearLayout exchangeLayout;
	private Button exchangeButton;

	/**
	 * Slider inset in pixels, set from 8dp in initPadding. onCreate calls that before initViews,
	 * which styles the first tab with this value.
	 */
	private int tabPadding = 0;

	// 跳转至优惠券
	public static void start(Context context) {
		Intent intent = new Intent(context, MyCouponActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);

		initPadding();
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Only clicks are tracked here; a swipe reaches the same select method without an event.
		switch (v.getId()) {
		case R.id.coupon_tab_unuse_tv: // 未使用优惠券
			EventTracker.onEvent(this, "ce_dont_ues_click", null);
			selectUnuseTab();
			break;

		case R.id.coupon_tab_used_tv: // 已使用优惠券
			EventTracker.onEvent(this, "ce_used_click", null);
			selectUsedTab();
			break;

		case R.id.coupon_tab_expired_tv:
			EventTracker.onEvent(this, "ce_expired_click", null);
			selectExpiredTab();
			break;
		}
	}

	private void initPadding() {
		tabPadding = DisplayUtil.dpToPx(this, 8);
	}

	// 初始化视图
	private void initViews() {
		setActionBarTitleText("我的优惠券");

		unuseTabText = (TextView) findViewById(R.id.coupon_tab_unuse_tv);
		unuseTabText.setOnClickListener(this);
		usedTabText = (TextView) findViewById(R.id.coupon_tab_used_tv);
		usedTabText.setOnClickListener(this);
		expiredTabText = (TextView) findViewById(R.id.coupon_tab_expired_tv);
		expiredTabText.setOnClickListener(this);

		tabSlider = (SliderViewOnDraw) findViewById(R.id.coupon_tab_slider);
		// Highlights the unused tab at start through the non-click path.
		updateTabStyle(unuseTabText, false);

		exchangeLayout = (LinearLayout) findViewById(R.id.coupon_exchange_layout);
		exchangeEdit = (EditText) findViewById(R.id.coupon_exchange_edit);
		exchangeButton = (Button) findViewById(R.id.coupon_exchange_btn);
		exchangeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The redeem button is enabled only while the field holds at least one character.
				// TextUtils.isEmpty checks length only, so a code of spaces still enables it.
				String vrifyStr = exchangeEdit.getText().toString();
				if (!TextUtils.isEmpty(vrifyStr)) {
					exchangeButton.setEnabled(true);
				} else {
					exchangeButton.setEnabled(false);
				}
			}
		});
		exchangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The raw text is used untrimmed, both as the tracking value and as the redeemCode
				// parameter.
				map.put("coupon_id", exchangeEdit.getText().toString());
				EventTracker.onEvent(MyCouponActivity.this, "ce_exchange_click",
						map);
				Map<String, String> params = new HashMap<String, String>();
				// The response comes back to networkCallBack under request id 2001.
				params.put("redeemCode", exchangeEdit.getText().toString());

				// 兑换优惠券
				NetworkManager.getInstance().startRequest(MyCouponActivity.this,
						2001, null, ApiUrls.COUPON_EXCHANGE_URL, params);
			}
		});

		viewPager = (ViewPager) findViewById(R.id.coupon_viewPager);
		viewPager.setAdapter(new MyCouponPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				onPageChanged(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Restyles at once even when it also moves the pager. setCurrentItem then fires
	 * onPageSelected, which calls this method again, so the style is applied on both passes.
	 */
	private void selectUnuseTab() {
		if (viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);
		}
		updateTabStyle(unuseTabText, true);
		// The redeem bar shows only on the unused page; the other two select methods hide it.
		exchangeLayout.setVisibility(View.VISIBLE);
	}

	private void selectUsedTab() {
		if (viewPager.getCurrentItem() != 1) {
			viewPager.setCurrentItem(1);
		}
		updateTabStyle(usedTabText, true);
		exchangeLayout.setVisibility(View.GONE);
	}

	private void selectExpiredTab() {
		if (viewPager.getCurrentItem() != 2) {
			viewPager.setCurrentItem(2);
		}
		updateTabStyle(expiredTabText, true);
		exchangeLayout.setVisibility(View.GONE);
	}

	/**
	 * getCount returns 3, so only pages 0 to 2 reach a select method.
	 */
	private void onPageChanged(int page) {
		switch (page) {
			case 0:
				selectUnuseTab();
				break;
			case 1:
				selectUsedTab();
				break;
			case 2:
				selectExpiredTab();
				break;
			default:
				break;
		}
	}

	public class MyCouponPagerAdapter extends FragmentPagerAdapter {

		public MyCouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

		/**
		 * 根据位置创建对应的fragment
		 */
		@Override
		public Fragment getItem(int position) {
			// Page 0 is the available-coupon fragment and gets no click listener. Pages 1 and 2
			// are list fragments built with 2 and 3 that forward taps to couponClickListener. The
			// default case rebuilds page 0.
			switch (position) {
				case 0:
					unusedFragment = AvailableCouponFragment.newInstance();
					return unusedFragment;
				case 1:
					usedFragment = CouponListFragment.newInstance(false, 2);
					usedFragment.setCouponClickListener(couponClickListener);
					return usedFragment;
				case 2:
					expiredFragment = CouponListFragment.newInstance(false, 3);
					expiredFragment.setCouponClickListener(couponClickListener);
					return expiredFragment;
				default:
					unusedFragment = AvailableCouponFragment.newInstance();
					return unusedFragment;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Re-attaches fields and listeners for fragments the manager already holds, which skip
			// getItem. Positions outside 0 to 2 are returned untouched.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				unusedFragment = (AvailableCouponFragment) item;
			} else if (position == 1) {
				usedFragment = (CouponListFragment) item;
				usedFragment.setCouponClickListener(couponClickListener);
			} else if (position == 2) {
				expiredFragment = (CouponListFragment) item;
				expiredFragment.setCouponClickListener(couponClickListener);
			}
			return item;
		}

		/**
		 * 设置ViewPager的页数
		 */
		@Override
		public int getCount() {
			return 3;
		}
	}

	/*
	 * 修改tab样式
	 */
	private void updateTabStyle(View view, boolean isClick) {
		if (isClick) {
			tabSlider.moveTo(view, 0, R.color.pay_d5b45c, tabPadding, -tabPadding);
		} else {
			tabSlider.moveTo(view, 2, R.color.pay_d5b45c, tabPadding, -tabPadding);
		}

		if (view != unuseTabText) {
			DisplayUtil.adjustTabView(this, view);
		}

		unuseTabText.setTextColor(getResources().getColor(R.color.pay_999999));
		usedTabText.setTextColor(getResources().getColor(R.color.pay_999999));
		expiredTabText.setTextColor(getResources().getColor(R.color.pay_999999));

		// All three tabs are TextViews, so the selected one always turns gold after the reset to
		// grey above.
		if (view instanceof TextView) {
			((TextView) view).setTextColor(getResources().getColor(R.color.pay_d5b45c));
		}
	}
	/*
	 * 点击立即使用优惠券
	 */
	private void useCouponImmediately(CouponBean couponBean) {
		// Opens the coupon through CouponUseHelper first, then records the click with the coupon
		// id.
		CouponUseHelper.useCoupon(MyCouponActivity.this, couponBean.couponId, couponBean.title);
		// stats
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("coupon_id", couponBean.couponId);
		EventTracker.onEvent(this, "ce_Immediate_use_click", map);
	}

	@Override
	public void networkCallBack(int requestId, Bundle bundle, NetResponse resp) {
		// Only a 200 on request 2001 acts, and a 200 for any other id does nothing. A 404 is
		// reported as a wrong redeem code, -1 shows the network-off message, and any other code
		// shows the server's message.
		if (resp.code == 200) {
			if (requestId == 2001) {
				// unusedFragment stays null until the pager has created page 0. In that case the
				// refresh is skipped, but the toast and clearing still happen.
				if (unusedFragment != null)
					unusedFragment.refresh();
				ToastUtil.showToast("兑换成功");
				// Clearing the field triggers afterTextChanged, which disables the redeem button
				// again.
				exchangeEdit.setText("");
			}
		} else if (resp.code == 404) {
			ToastUtil.showToast("优惠码输入错误,请重新输入");
		} else {
			if (resp.code == -1) {
				ToastUtil.showToast(R.string.net_close_error);
			} else {
				ToastUtil.showToast(resp.message);
			}
		}
	}
	@Override
	public void onPreExecute(int requestId) {}
	@Override
	public void onCancelled(int requestId) {}

	CouponListFragment.CouponClickListener couponClickListener = new CouponListFragment.CouponClickListener() {
		@Override
		public void onCouponClick(CouponBean couponBean, int type) {
			// Types 2 to 5 are ignored, and every other type uses the coupon at once.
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
					// 点击立即使用优惠券
					useCouponImmediately(couponBean);
					break;
			}
		}
	};

	@Override
	public boolean hasToolbar() {
		return true;
	}

}
