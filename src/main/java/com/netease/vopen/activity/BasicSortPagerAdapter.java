package com.netease.vopen.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.netease.vopen.frag.ContentFragment;

/**
 * BasicSortActivity's pages, one a tab title: the courses of the sort's category, the newest first on the first page
 * and the hottest on the second (sort flags CourseSort.FLAG_NEW and FLAG_HOT).
 */
class BasicSortPagerAdapter extends FragmentPagerAdapter {

    final BasicSortActivity activity;

    BasicSortPagerAdapter(BasicSortActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        ContentFragment fragment = new ContentFragment();
        fragment.setData(activity.contentType, activity.intent.getIntExtra("classify_id", 0), 0, 0, "",
                position + 1);
        return fragment;
    }

    @Override
    public int getCount() {
        return activity.tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }
}
