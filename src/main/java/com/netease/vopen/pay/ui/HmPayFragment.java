/*
 * Builds the paid-course home screen: a search bar, a play-history button, and an audio/video tab
 * strip over a two-page ViewPager of HmSubCourseListFragment. Tab clicks move the pager and log
 * analytics. Page changes, whether from swipes or from those clicks, move the slider and recolor
 * the tab texts through setTabSelected. App bar offset changes are forwarded to both page
 * fragments. The root view is inflated once and reused across view recreations.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.MyPlayRecordActivity;
import com.netease.vopen.activity.SearchActivity;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.config.cache.ConfigCache;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.listener.AppBarOffsetListener;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.widget.SliderViewOnDraw;

/**
 * hm home page
 */
public class HmPayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached across onCreateView calls so views and listeners are built once.
     */
    private View rootView;
    private AppBarLayout appBarLayout;
    public TextView searchText;
    private View audioTab;
    private TextView audioTabText;
    private View videoTab;
    private TextView videoTabText;
    private SliderViewOnDraw slider;

    private ViewPager viewPager;
    /**
     * Set when the pager adapter creates the pages, so both can be null before then; the app bar
     * listener checks for that.
     */
    private HmSubCourseListFragment audioFragment;
    private HmSubCourseListFragment videoFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        // Later calls reuse the cached view, detaching it from its old parent because a view can
        // have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_hm_main_frag, container, false);
            initViews();
            updateSearchHint();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected boolean hasAudioItem() {
        return true;
    }

    @Override
    protected int getToolbarResource() {
        return R.id.action_bar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_tab_video_layout:
                selectVideoTab();
                break;
            case R.id.pay_tab_audio_layout:
                selectAudioTab();
                break;
        }
    }

    private void initViews() {
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.pay_AppBarLayout);
        // EXPANDED calls onAppBarExpanded; COLLAPSED and every other state call onAppBarCollapsed
        // on each page fragment that exists.
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset) {
                if (state == AppBarState.EXPANDED) {
                    if (audioFragment != null) audioFragment.onAppBarExpanded();
                    if (videoFragment != null) videoFragment.onAppBarExpanded();
                } else if (state == AppBarState.COLLAPSED){
                    if (audioFragment != null) audioFragment.onAppBarCollapsed();
                    if (videoFragment != null) videoFragment.onAppBarCollapsed();
                } else {
                    if (audioFragment != null) audioFragment.onAppBarCollapsed();
                    if (videoFragment != null) videoFragment.onAppBarCollapsed();
                }
            }
        });
        searchText = (TextView) rootView.findViewById(R.id.search_tv);
        rootView.findViewById(R.id.search_view_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity());
            }
        });
        rootView.findViewById(R.id.action_history_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPlayRecordActivity.start(getActivity());
            }
        });
        // The larger touch area forwards its click to the audio_item view.
        rootView.findViewById(R.id.audio_item_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.audio_item).performClick();
            }
        });

        audioTab = rootView.findViewById(R.id.pay_tab_audio_layout);
        audioTab.setOnClickListener(this);
        audioTabText = (TextView) rootView.findViewById(R.id.pay_tab_audio_tv);
        videoTab = rootView.findViewById(R.id.pay_tab_video_layout);
        videoTab.setOnClickListener(this);
        videoTabText = (TextView) rootView.findViewById(R.id.pay_tab_video_tv);
        slider = (SliderViewOnDraw)rootView.findViewById(R.id.pay_tab_slider);
        // Starts with the audio text highlighted to match page 0, passing 2 rather than 0 to
        // slideTo.
        setTabSelected(audioTabText, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.pay_viewPager);
        viewPager.setAdapter(new CoursePagerAdapter(getFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page changes only update the tab highlight, so swipes and programmatic
                // setCurrentItem calls log no tab-click event.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Uses the cached search config's value as hint text; with no config the layout's text stays.
     */
    private void updateSearchHint() {
        ConfigInfo config = ConfigCache.getSearchConfig();
        if (config != null) {
            searchText.setText(config.value);
        }
    }

    /**
     * setCurrentItem also fires onPageSelected, and the direct highlight call covers the case
     * where page 0 is already current. The click event is logged in both cases.
     */
    private void selectAudioTab() {
        if (viewPager.getCurrentItem()!= 0) {
            viewPager.setCurrentItem(0);
        }
        setTabSelected(audioTabText, true);
        // stats
        Analytics.onEvent(getContext(), "php_radioTab_click", null);
    }

    /**
     * Same as selectAudioTab for page 1 and the video event.
     */
    private void selectVideoTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
        setTabSelected(videoTabText, true);
        // stats
        Analytics.onEvent(getContext(), "php_videoTab_click", null);
    }

    /**
     * Indexes match CoursePagerAdapter: 0 is audio, 1 is video; other indexes change nothing.
     */
    private void selectTab(int selectIndex) {
        switch (selectIndex) {
            case 0:
                setTabSelected(audioTabText, true);
                break;
            case 1:
                setTabSelected(videoTabText, true);
                break;
        }
    }

    /**
     * Moves the slider under the tab, resets both tab texts to grey, then colors the chosen tab
     * gold when it is a TextView.
     */
    private void setTabSelected(View tab, boolean isSelected) {
        if (isSelected) {
            slider.slideTo(tab, 0, R.color.pay_bc9a3e);
        } else {
            slider.slideTo(tab, 2, R.color.pay_bc9a3e);
        }
        audioTabText.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        videoTabText.setTextColor(getResources().getColor(R.color.pay_9b9b9b));
        if (tab instanceof TextView) {
            ((TextView)tab).setTextColor(getResources().getColor(R.color.pay_bc9a3e));
        }
    }

    /**
     * Page 0 is the audio list (type 2) and page 1 the video list (type 1), the same type numbers
     * CourseDtlListFragment switches on.
     */
    public class CoursePagerAdapter extends FragmentPagerAdapter {

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * FragmentPagerAdapter calls getItem only to create a page's fragment, so the fields hold
         * the instances made here; any other position also yields an audio list.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    audioFragment = HmSubCourseListFragment.newInstance(2, true);
                    return audioFragment;
                case 1:
                    videoFragment = HmSubCourseListFragment.newInstance(1, true);
                    return videoFragment;
            }
            audioFragment = HmSubCourseListFragment.newInstance(2, true);
            return audioFragment;
        }
    }
}
