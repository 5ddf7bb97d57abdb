/*
 * Shows the paid-column list as two pages, audio at 0 and video at 1, with a tab bar above the
 * ViewPager. Both tab clicks and swipes go through selectAudioTab or selectVideoTab. If the pager
 * is not on that page, they move it and return; the page listener then calls them again, and on
 * the second pass they highlight the tab and log an analytics event.
 */
package com.netease.vopen.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.SliderViewOnDraw;

/**
 * 付费专栏列表
 */
public class PayCourseListActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PayCourseListActivity.class);
        context.startActivity(intent);
    }

    private TextView titleText;
    private TextView audioTab;
    private TextView videoTab;
    private SliderViewOnDraw tabSlider;
    private ViewPager viewPager;

    /**
     * Point to the most recent fragments made by the adapter's getItem.
     */
    private HmSubCourseListFragment audioFragment;
    private HmSubCourseListFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_course_list_main);
        initViews();

    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean hasAudioItem() {
        return true;
    }

    @Override
    protected int getToolbarResource() {
        return R.id.toolbar_actionbar;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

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


    /**
     * The audio tab is highlighted without animation at start, matching the pager's initial page
     * 0.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.mid_title);
        titleText.setText(R.string.pay_hm_title);
        audioTab = (TextView) findViewById(R.id.pay_tab_audio_tv);
        audioTab.setOnClickListener(this);
        videoTab = (TextView) findViewById(R.id.pay_tab_video_tv);
        videoTab.setOnClickListener(this);
        tabSlider = (SliderViewOnDraw) findViewById(R.id.pay_tab_slider);
        setTabSelected(audioTab, false);

        viewPager = (ViewPager) findViewById(R.id.pay_viewPager);
        viewPager.setAdapter(new PayCourseListPagerAdapter(getSupportFragmentManager()));
        // Every page change, whether from a swipe or setCurrentItem, goes through selectTab.
        viewPager.a(new ViewPager.f_2() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                selectTab(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void selectAudioTab() {
        // Clicking the other tab only moves the pager here; the highlight and analytics come when
        // the page listener calls this again.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }
        setTabSelected(audioTab, true);
        Analytics.onEvent(this, "plp_radioTab_click", null);
    }

    private void selectVideoTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
            return;
        }
        setTabSelected(videoTab, true);
        Analytics.onEvent(this, "plp_videoTab_click", null);
    }

    private void selectTab(int position) {
        switch (position) {
            case 0:// 付费音频
                selectAudioTab();
                break;
            case 1:// 视频
                selectVideoTab();
                break;
            default:
                break;
        }
    }

    /**
     * The animate flag only picks the second argument to moveTo: 0 when animating, 2 otherwise.
     * Both tabs are reset to grey before the chosen one is coloured.
     */
    private void setTabSelected(View view, boolean animate) {
        if (animate) {
            tabSlider.moveTo(view, 0, R.color.pay_bc9a3e);
        } else {
            tabSlider.moveTo(view, 2, R.color.pay_bc9a3e);
        }
        audioTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        videoTab.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getResources().getColor(R.color.pay_bc9a3e));
        }
    }

    /**
     * 付费列表页 viewpager 的 adapter
     */
    public class PayCourseListPagerAdapter extends FragmentPagerAdapter {
        public PayCourseListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * FragmentPagerAdapter calls this only for positions it has no fragment for. Position 0
         * and any unexpected position get an audio list created with 2, and position 1 gets one
         * created with 1.
         */
        @Override
        public Fragment getItem(int arg0) {
            Fragment fragment = null;
            switch (arg0) {
                case 0:// 付费音频
                    audioFragment = HmSubCourseListFragment.newInstance(2, false);
                    fragment = audioFragment;
                    break;
                case 1:// 视频
                    videoFragment = HmSubCourseListFragment.newInstance(1, false);
                    fragment = videoFragment;
                    break;
                default:
                    audioFragment = HmSubCourseListFragment.newInstance(2, false);
                    fragment = audioFragment;
                    break;
            }
            return fragment;
        }
    }

}
