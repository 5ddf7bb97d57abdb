/*
 * Shows a two-page pager of course lists, with page 0 built by CourseListFragment.newInstance(2,
 * false) and page 1 by newInstance(1, false), under two tab labels and a slider that marks the
 * chosen tab. Tab clicks and page swipes share one path. A click on a tab that is not current only
 * moves the pager, and its page-selected callback re-enters the same select method. That method
 * now finds the page current, so it restyles the tabs with animation and logs a click event. The
 * first tab is styled without animation at startup because the pager opens on page 0.
 */
package com.netease.vopen.feature.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.widget.SliderViewOnDraw;

/**
 * <p>课程列表入口</p>
 * 包含视频和音频列表
 */

public class PayCourseListActivity extends BaseActivity {

    /**
     * Opens this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PayCourseListActivity.class));
    }

    private TextView titleView;

    private SliderViewOnDraw tabSlider;
    private TextView audioTab;
    private TextView videoTab;

    private ViewPager viewPager;
    private CourseListFragment audioFragment;
    private CourseListFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_course_list_main);

        initViews();
    }

    /**
     * Both tabs reach this method through setOnClickListener(this) in initViews. Any other view id
     * falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_tab_audio_tv:
                selectAudioTab();
                break;
            case R.id.pay_tab_video_tv:
                selectVideoTab();
                break;
        }

    }

    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.mid_title);
        titleView.setText(R.string.pay_hm_title);

        audioTab = (TextView) this.findViewById(R.id.pay_tab_audio_tv);
        audioTab.setOnClickListener(this);

        videoTab = (TextView) this.findViewById(R.id.pay_tab_video_tv);
        videoTab.setOnClickListener(this);

        tabSlider = (SliderViewOnDraw) this.findViewById(R.id.pay_tab_slider);

        // Marks the first tab as selected without animation, to match the pager's initial item 0,
        // since no page-selected callback arrives for the starting page.
        updateTabStyle(audioTab, false);

        viewPager = (ViewPager) this.findViewById(R.id.pay_viewPager);
        viewPager.setAdapter(new CourseListPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe reaches the select methods from here. The pager is already on the chosen
                // page, so the select method takes its styling and logging branch instead of
                // calling setCurrentItem again.
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void selectAudioTab() {
        // When the pager is on another page, this only moves it and returns. onPageSelected then
        // calls this method again, which styles and logs. Without the return, the styling and the
        // event would also run on this first pass.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }
        updateTabStyle(audioTab, true);

        EventTracker.onEvent(this, "plp_radioTab_click", null);
    }

    private void selectVideoTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
            return;
        }
        updateTabStyle(videoTab, true);

        EventTracker.onEvent(this, "plp_videoTab_click", null);
    }

    private void switchTab(int tab) {
        switch (tab) {
            case 0:
                selectAudioTab();
                break;
            case 1:
                selectVideoTab();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the slider under v, passing 0 when animated and 2 for the initial placement, with the
     * highlight color. It then greys both tabs and recolors v with the highlight color, so exactly
     * one tab is highlighted afterwards.
     */
    private void updateTabStyle(View v, boolean animation) {
        if (animation) {
            tabSlider.moveTo(v, 0, R.color.pay_bc9a3e);
        } else {
            tabSlider.moveTo(v, 2, R.color.pay_bc9a3e);
        }

        audioTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        videoTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(getResources().getColor(R.color.pay_bc9a3e));
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so the
     * outer audioFragment and videoFragment fields keep the instances it created. getCount returns
     * 2, so the pager never asks for the default case.
     */
    public class CourseListPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public CourseListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    audioFragment = CourseListFragment.newInstance(2, false);
                    return audioFragment;
                case 1:
                    videoFragment = CourseListFragment.newInstance(1, false);
                    return videoFragment;
                default:
                    audioFragment = CourseListFragment.newInstance(2, false);
                    return audioFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

}
