/*
 * Wraps a pager of activity banners, a circle page indicator and an empty-state text in one
 * inflated layout. `setActivities` switches between the empty text and the pager and builds a new
 * adapter on each call. The indicator is shown only for more than four activities, and its page
 * count is the list size divided by four, rounded up. A page-change listener keeps the indicator
 * in step with the pager.
 */
package com.netease.mint.platform.hqgame.preheat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.hqgame.bean.HQActivityBean;
import com.netease.mint.platform.hqgame.widget.CircleIndicator;

import java.util.List;

public class HqActivityBannerView extends RelativeLayout {
    private Context context;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private TextView emptyView;
    private ViewPager.OnPageChangeListener pageChangeListener;


    public HqActivityBannerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HqActivityBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HqActivityBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.Layout.mint_hq_view_activity_viewpager, this);
        viewPager = (ViewPager) findViewById(R.Id.mint_hq_vp_activity);
        indicator = (CircleIndicator) findViewById(R.Id.mint_hq_vp_activity_banner_indicator);
        emptyView = (TextView) findViewById(R.Id.mint_hq_no_activity);


    }
    /**
     * A null or empty list shows the empty text and hides the pager, but leaves the indicator's
     * visibility as it was.
     */
    public void setActivities(List<HQActivityBean> list) {
        if (list == null || list.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            return;
        }

        //设置指示器
        if (list.size() > 4) {
            indicator.setVisibility(VISIBLE);
            // Rounds up: 9 activities give 9 % 4 = 1, so 9 / 4 + 1 = 3 pages; 8 activities give
            // exactly 2.
            int page = (list.size() % 4) == 0 ? (list.size() / 4) : (list.size() / 4 + 1);
            indicator.setPageCount(page, 0);
            indicator.setCurrentPage(0);
            // Detaches the listener from the previous call so repeated calls keep only one; on the
            // first call the field is still null.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The selected pager position is passed straight to the indicator as its
                    // current page.
                    indicator.setCurrentPage(position);
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
        } else {
            indicator.setVisibility(GONE);
        }

        emptyView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // A fresh adapter is set each time, so the pager always reflects the latest list.
        BannerPagerAdapter adapter = new BannerPagerAdapter(context, list);
        viewPager.setAdapter(adapter);
    }

}
