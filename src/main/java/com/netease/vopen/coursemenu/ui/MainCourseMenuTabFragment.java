/*
 * Shows two course menu lists in a ViewPager with a RadioGroup as the tab bar and keeps them in
 * sync. Checking a button moves the pager, and swiping checks the matching button. The adapter
 * builds each list through CourseMenuListFragment.newInstance with type 0 or 1.
 */
package com.netease.vopen.coursemenu.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseFragment;

public class MainCourseMenuTabFragment extends BaseFragment {

	private View rootView;
	private RadioGroup tabGroup;
	private ViewPager pager;
	private CourseMenuListFragment handPickFragment;
	private CourseMenuListFragment allFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_course_menu_tab,
				container, false);

		initViews();
		initData();

		return rootView;
	}

	private void initViews() {
		tabGroup = (RadioGroup) rootView.findViewById(R.id.main_cmenu_tab_rg);
		pager = (ViewPager) rootView.findViewById(R.id.menu_view_pager);

		tabGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.main_cmenu_tab_hand_pick_rb) {
							pager.setCurrentItem(0);
						} else if (checkedId == R.id.main_cmenu_tab_all_rb) {
							pager.setCurrentItem(1);
						}
					}
				});
		// This runs before setAdapter, so its listener calls setCurrentItem(0) on a pager that has
		// no adapter yet.
		tabGroup.check(R.id.main_cmenu_tab_hand_pick_rb);

		pager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Any page other than 0 checks the all tab. check fires onCheckedChanged, which
				// calls setCurrentItem with the same position.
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

	private void initData() {

	}

	private Fragment createHandPickFragment() {
		handPickFragment = CourseMenuListFragment.newInstance(
				0, true,false);
		return handPickFragment;
	}

	private Fragment createAllFragment() {
		allFragment = CourseMenuListFragment.newInstance(
				1, true,false);
		return allFragment;
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the child manager has no fragment for that
	 * position. After recreation, restored fragments are reused and handPickFragment and
	 * allFragment may stay null.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is built by createAllFragment (list type 1), and every other position by
			// createHandPickFragment (type 0).
			if (position == 0) {
				return createAllFragment();
			} else {
				return createHandPickFragment();
			}
		}

		@Override
		public int getCount() {
			// The fixed count of 2 matches the two radio buttons.
			return 2;
		}
	}

}
