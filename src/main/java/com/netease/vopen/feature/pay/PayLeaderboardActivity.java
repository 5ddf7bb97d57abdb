/*
 * Shows two rank pages in a ViewPager under two tab labels and keeps them in step both ways. A tab
 * tap moves the pager, and every page change recolors the tabs through selectTab. Each page is a
 * PayLeaderboardFragment built for one rankType.
 */
package com.netease.vopen.feature.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.pay.ui.PayLeaderboardFragment;

/**
 * 课程排行榜: the week (rankType 1) and month (rankType 2) course ranks, one PayLeaderboardFragment a tab.
 */
public class PayLeaderboardActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PayLeaderboardActivity.class);
        context.startActivity(intent);
    }

    private ViewPager viewPager;
    private TextView weekTab, monthTab;

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_leaderboard_main);
        ((TextView) findViewById(R.id.mid_title)).setText("课程排行榜");
        weekTab = (TextView) findViewById(R.id.leaderborad_tab_week_tv);
        monthTab = (TextView) findViewById(R.id.leaderborad_tab_month_tv);
        viewPager = (ViewPager) findViewById(R.id.coupon_viewPager);
        // With this behavior, only the visible page's fragment is resumed; the other page stays
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 gives rankType 1 and position 1 gives rankType 2.
                return PayLeaderboardFragment.newInstance(position == 1 ? 2 : 1);
            }
        });
        // Fires for swipes and for setCurrentItem from tab taps, so the tab colors follow either
        // one.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        weekTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        monthTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        // Called directly because no page-selected event fires for the first page at setup.
        selectTab(0);
    }

    private void selectTab(int position) {
        int on = getResources().getColor(R.color.pay_bc9a3e);
        int off = getResources().getColor(R.color.pay_9b9b9b);
        // Position 0 colors the week tab on and the month tab off; position 1 does the reverse.
        weekTab.setTextColor(position == 0 ? on : off);
        monthTab.setTextColor(position == 1 ? on : off);
    }
}
