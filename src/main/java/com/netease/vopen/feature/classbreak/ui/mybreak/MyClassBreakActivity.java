/*
 * Shows the user's own questions and answers as two swipeable tabs. setupViews binds a TabLayout
 * to a ViewPager whose adapter builds the questions fragment for page 0 and the answers fragment
 * for page 1. It also logs a tracking event each time the selected page changes, and the toolbar
 * is made transparent after the base class has set it up.
 */
package com.netease.vopen.feature.classbreak.ui.mybreak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.classbreak.ui.mybreak.tab.MyAnswersFragment;
import com.netease.vopen.feature.classbreak.ui.mybreak.tab.MyQuestionsFragment;
import com.netease.vopen.util.stats.EventTracker;

public class MyClassBreakActivity extends BaseActivity {
    public static final String TAG = "MyClassBreakActivity";
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Launches with no extras, and setupViews selects page 0, so the screen opens on the questions
     * tab.
     */
    public static void gotoMyClassBreakActivity(Context context) {
        Intent intent = new Intent(context, MyClassBreakActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb_mybreak_main);
        setupViews();
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // Applied after the base setup, so it overrides whatever background the base class gave
        // the toolbar.
        toolbar.setBackgroundResource(R.color.trans);
    }

    private void setupViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new BreakPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the adapter
        // is set first.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Because it is registered after setCurrentItem(0), the initial page logs nothing. Only
        // later tab taps or swipes fire an event: page 0 logs a question click and any other page
        // an answer click.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    EventTracker.onEvent(MyClassBreakActivity.this, "mb_Qcomment_click", null);
                } else {
                    EventTracker.onEvent(MyClassBreakActivity.this, "mb_Acomment_click", null);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //empty
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //empty
            }
        });
    }

    /**
     * getCount fixes the positions to 0 and 1, so the else branches in getItem and getPageTitle
     * both mean the answers tab.
     */
    private class BreakPagerAdapter extends FragmentPagerAdapter {

        BreakPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new MyQuestionsFragment();
            } else {
                return MyAnswersFragment.newInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getResources().getString(R.string.cb_my_questions);
            } else {
                return getResources().getString(R.string.cb_my_answers);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
