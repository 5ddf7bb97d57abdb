/*
 * Deprecated screen that shows two course-list pages in a ViewPager, switched by a two-button
 * RadioGroup. A radio change moves the pager, and a page change checks the matching radio button.
 * The loop between the two listeners stops because RadioGroup.check on the button that is already
 * checked fires no change.
 */
package com.netease.vopen.feature.coursemenu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;

@Deprecated
public class MainCourseMenuTabFragment extends BaseFragment {

    private View rootView;
    private RadioGroup tabGroup;
    private ViewPager viewPager;

    private CourseMenuListFragment handPickFragment;
    private CourseMenuListFragment allFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_course_menu_tab, container, false);
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        tabGroup = rootView.findViewById(R.id.main_cmenu_tab_rg);
        viewPager = rootView.findViewById(R.id.menu_view_pager);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.main_cmenu_tab_hand_pick_rb) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.main_cmenu_tab_all_rb) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        // Checked before the adapter is attached, so the listener's setCurrentItem(0) runs on a
        // pager that has no pages yet.
        tabGroup.check(R.id.main_cmenu_tab_hand_pick_rb);
        viewPager.setAdapter(new CourseMenuPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tabGroup.check(R.id.main_cmenu_tab_hand_pick_rb);
                } else {
                    tabGroup.check(R.id.main_cmenu_tab_all_rb);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Makes a new instance on each call and keeps the latest one in the field;
     * FragmentPagerAdapter calls getItem only when its fragment manager has no fragment for that
     * position.
     */
    private Fragment getAllFragment() {
        allFragment = CourseMenuListFragment.newInstance(0, true, false);
        return allFragment;
    }

    private Fragment getHandPickFragment() {
        handPickFragment = CourseMenuListFragment.newInstance(1, true, false);
        return handPickFragment;
    }

    /**
     * Position 0 is the hand-picked list and position 1 is the full list. The order must match the
     * radio button mapping in initViews.
     */
    class CourseMenuPagerAdapter extends FragmentPagerAdapter {

        public CourseMenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return getHandPickFragment();
            } else {
                return getAllFragment();
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two radio buttons.
            return 2;
        }
    }

    private void initData() {

    }
}
