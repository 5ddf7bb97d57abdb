/*
 * Course leaderboard with a weekly and a monthly page in a ViewPager, switched by two text tabs
 * and an animated slider underline. A tab click or a swipe ends in setTabSelected, which moves the
 * slider and recolours the tabs. A tab click moves the pager if needed, and a swipe calls
 * selectTab, which goes through the same showWeek or showMonth path. The screen draws its own
 * title and hides the base toolbar.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.pay.ui.PayLeaderboardFragment;
import com.netease.vopen.widget.SliderViewOnDraw;

public class PayLeaderboardActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PayLeaderboardActivity.class);
        context.startActivity(intent);
    }

    private ViewPager viewPager;
    private PayLeaderboardFragment weekFragment, monthFragment;

    private TextView weekTab, monthTab;
    private SliderViewOnDraw slider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        initViews();
    }

    /**
     * BaseActivity's click handler is overridden, since this activity is registered as the
     * listener on both tabs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leaderborad_tab_week_tv:
                showWeek();
                break;
            case R.id.leaderborad_tab_month_tv:
                showMonth();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        TextView midTitle = (TextView) findViewById(R.id.mid_title);
        midTitle.setText("课程排行榜");

        weekTab = (TextView) findViewById(R.id.leaderborad_tab_week_tv);
        weekTab.setOnClickListener(this);

        monthTab = (TextView) findViewById(R.id.leaderborad_tab_month_tv);
        monthTab.setOnClickListener(this);

        slider = (SliderViewOnDraw) findViewById(R.id.leaderborad_tab_slider);
        // The initial placement uses the non-smooth slide mode, while tab changes later use the
        // smooth one.
        setTabSelected(weekTab, false);

        viewPager = (ViewPager) findViewById(R.id.coupon_viewPager);

        LeaderboardPagerAdapter adapter = new LeaderboardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Swipes drive the tab state through selectTab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void showWeek() {
        // The guard matters when this is reached from onPageSelected: the pager is already on page
        // 0, so it is not set again and only the tab visuals update.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        setTabSelected(weekTab, true);
    }

    private void showMonth() {
        // Same guard as in showWeek, for page 1.
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
        setTabSelected(monthTab, true);
    }

    private void selectTab(int tab) {
        switch (tab) {
            case 0: {
                showWeek();
            }
            break;
            case 1: {
                showMonth();
            }
            break;
        }
    }

    /**
     * slideTo receives 0 when smooth and 2 otherwise. Both tabs are then reset to the grey colour
     * before the chosen one is coloured, so exactly one tab appears selected.
     */
    private void setTabSelected(View tab, boolean smooth) {
        if (smooth) {
            slider.slideTo(tab, 0, R.color.pay_bc9a3e);
        } else {
            slider.slideTo(tab, 2, R.color.pay_bc9a3e);
        }
        weekTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        monthTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));

        // Only TextView tabs can be recoloured; the slider has already moved either way.
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(getResources().getColor(R.color.pay_bc9a3e));
        }
    }

    public class LeaderboardPagerAdapter extends FragmentPagerAdapter {

        public LeaderboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            PayLeaderboardFragment fragment;
            switch (position) {
                case 0: {
                    // The week page is created with argument 1 and the month page with argument 2,
                    // and each new instance is also kept in its field.
                    weekFragment = PayLeaderboardFragment.newInstance(1);
                    fragment = weekFragment;
                }
                break;
                case 1: {
                    monthFragment = PayLeaderboardFragment.newInstance(2);
                    fragment = monthFragment;
                }
                break;
                default: {
                    // Any position other than 0 and 1 falls back to a new week page.
                    weekFragment = PayLeaderboardFragment.newInstance(1);
                    fragment = weekFragment;
                }
                break;
            }
            return fragment;
        }

    }


    @Override
    public boolean hasToolbar() {
        // Returns false so BaseActivity shows no toolbar; the layout's own mid_title serves as the
        // header.
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }
}
