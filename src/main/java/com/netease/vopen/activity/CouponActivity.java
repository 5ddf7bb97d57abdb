/*
 * Lets the user pick a coupon for one product from a two-page ViewPager: usable coupons on page 0
 * and unusable ones on page 1. Tab taps and page swipes both end up in selectUsableTab or
 * selectUnusableTab. These move the slider indicator, recolour the tabs and show the "don't use"
 * bar only on page 0. updateUsableCount and updateUnusableCount rewrite the tab labels with counts
 * and re-place the indicator. The "don't use" button ends the activity with RESULT_OK.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.frag.CouponFragment;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.SliderViewOnDraw;

public class CouponActivity extends BaseActivity {

	private TextView usableTab,unusableTab;
	private LinearLayout noUseLayout;
	private SliderViewOnDraw tabSlider;
	private ViewPager viewPager;
	
	private CouponFragment usableFragment, unusableFragment;
	private Button noUseButton;
	
	private String productId = null;
	
	/**
	 * Started for a result. The product id travels under the "productId" extra and is passed to
	 * both coupon pages.
	 */
	public static void start(Activity activity, int requestCode, String productId) {
		Intent intent = new Intent(activity, CouponActivity.class);
		intent.putExtra("productId", productId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_coupon);
		
		productId = getIntent().getStringExtra("productId");
		
		initViews();
	}
	
	@Override
	public boolean hasToolbar() {
		return true;
	}
	
	/**
	 * Both tab views register this activity as their click listener in initViews; any other id is
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_tab_used_tv:
			selectUsableTab();
			break;
		case R.id.coupon_tab_unused_tv:
			selectUnusableTab();
			break;
		}
	}	
	
	private void initViews() {
		setTitleText("使用优惠券");
		usableTab = (TextView)findViewById(R.id.coupon_tab_used_tv);
		usableTab.setOnClickListener(this);
		unusableTab = (TextView)findViewById(R.id.coupon_tab_unused_tv);
		unusableTab.setOnClickListener(this);
		tabSlider = (SliderViewOnDraw)findViewById(R.id.coupon_tab_slider);
		// The first indicator placement goes under the usable tab with isSpring false, so
		// setIndicator receives mode 2 rather than 0.
		updateTabState(usableTab, false);
		noUseLayout = (LinearLayout)findViewById(R.id.coupon_no_use_layout);
		noUseButton = (Button)findViewById(R.id.coupon_no_use_btn);
		// Finishes with RESULT_OK and no data intent, so the caller gets a positive result without
		// any coupon attached.
		noUseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    Analytics.trackEvent(CouponActivity.this, "uc_dont_use_click", null);
				CouponActivity.this.setResult(RESULT_OK);
				CouponActivity.this.finish();
			}
		});
		
		viewPager = (ViewPager)findViewById(R.id.coupon_viewPager);
		viewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				onPageChanged(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * 更新可用优惠券数量
	 * @param count
	 */
	public void updateUsableCount(int count) {
		usableTab.setText(getString(R.string.coupon_can_use_tab_tip) + "(" + count + ")");
		// The posted runnable re-places the indicator later on the UI thread, after the new label
		// text is set. It targets whichever tab matches the current page, not necessarily the tab
		// whose count changed.
		usableTab.post(new Runnable() {
			
			@Override
			public void run() {
				if (viewPager.getCurrentItem() == 0) {
					updateTabState(usableTab, true);
				} else {
					updateTabState(unusableTab, true);
				}
			}
		});
	}
	
	/**
	 * 更新不可用优惠券数量
	 * @param count
	 */
	public void updateUnusableCount(int count) {
		unusableTab.setText(getString(R.string.coupon_cannot_use_tab_tip) + "(" + count + ")");
		unusableTab.post(new Runnable() {
			
			@Override
			public void run() {
				if (viewPager.getCurrentItem() == 0) {
					updateTabState(usableTab, true);
				} else {
					updateTabState(unusableTab, true);
				}
			}
		});
	}
	
	/**
	 * If the pager is on another page, this only switches pages. The resulting onPageSelected
	 * calls back here with page 0, and that second pass does the tracking and UI update. So
	 * tapping the usable tab from page 1 tracks the event once.
	 */
	private void selectUsableTab() {
		if (viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);
			return;
		}
		Analytics.trackEvent(this, "uc_use_click", null);
		
		updateTabState(usableTab, true);
    	noUseLayout.setVisibility(View.VISIBLE);
	}

	private void selectUnusableTab() {
		if (viewPager.getCurrentItem() != 1) {
			viewPager.setCurrentItem(1);
			return;
		}
		Analytics.trackEvent(this, "uc_cant_use_click", null);
		
		updateTabState(unusableTab, true);
        // The "don't use" bar is visible only while the usable page is selected.
        noUseLayout.setVisibility(View.GONE);
	}
	
	private void onPageChanged(int index) {
    	switch (index) {
    	case 0:
    		selectUsableTab();
    		break;
    	case 1:
    		selectUnusableTab();
    		break;
    	default:
    		break;
    	}
	}
	
	
	@SuppressWarnings("unused")
    private void updateTabState(View sliderToView, boolean isSpring) {
		if (isSpring) {
			tabSlider.setIndicator(sliderToView, 0, R.color.pay_bc9a3e);
		} else {
			tabSlider.setIndicator(sliderToView, 2, R.color.pay_bc9a3e);
		}
		
		usableTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
		unusableTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
		if (sliderToView instanceof TextView) {
			((TextView)sliderToView).setTextColor(getResources().getColor(R.color.pay_bc9a3e));
		}
	}
	
	/**
	 * 购买优惠券tabPager适配器
	 */
	public class CouponPagerAdapter extends FragmentPagerAdapter {
		
		public CouponPagerAdapter(FragmentManager fragmentmanager) {
			super(fragmentmanager);
		}

		@Override
		public int getCount() {
			// Always exactly two pages, matching the two tabs and the cases handled in
			// onPageChanged.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// Page 0 lists coupon type 1 and page 1 type 4, both for the same product id. Any
			// other position falls back to page 0's fragment. The fields keep the most recently
			// created instance of each page.
			Fragment fragment = null;
		    
			switch (position) {
			case 0:
				usableFragment = CouponFragment.newInstance(false, 1, productId);
				fragment = usableFragment;
				break;
			case 1:
				unusableFragment = CouponFragment.newInstance(false, 4, productId);
				fragment = unusableFragment;
				break;
			default:
				usableFragment = CouponFragment.newInstance(false, 1, productId);
				fragment = usableFragment;
				break;
			}
		   return fragment;
		}
		
	}
}
