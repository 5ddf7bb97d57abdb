/*
 * Shows the user's own class-break content in two swipeable tabs, questions at position 0 and
 * answers at position 1. onCreate inflates the layout and then wires the ViewPager, the adapter
 * and the TabLayout, which takes its labels from the adapter's page titles. Selecting a page logs
 * an analytics event for that tab.
 */
package com.netease.vopen.classbreak.ui.mybreak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.classbreak.ui.mybreak.tab.MyAnswersFragment;
import com.netease.vopen.classbreak.ui.mybreak.tab.MyQuestionsFragment;
import com.netease.vopen.util.stats.Analytics;

/**
 * 我的课间休息
 */

public class MyClassBreakActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyClassBreakActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb_mybreak_main);
        initViews();
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // A transparent toolbar background lets the layout beneath show through the action bar.
        toolbar.setBackgroundResource(R.color.trans);
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's pages and titles, so it must run
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs an event each time a page is selected; any position other than 0 counts as
                // the answers tab.
                if (position == 0) {
                    Analytics.onEvent(MyClassBreakActivity.this, "mb_Qcomment_click", null);
                } else {
                    Analytics.onEvent(MyClassBreakActivity.this, "mb_Acomment_click", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fixed two-page adapter; getItem, getCount and getPageTitle must agree that position 0 is
     * questions and position 1 is answers.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? MyQuestionsFragment.newInstance() : MyAnswersFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ?
                    getResources().getString(R.string.cb_my_questions) :
                    getResources().getString(R.string.cb_my_answers);
        }
    }
}
