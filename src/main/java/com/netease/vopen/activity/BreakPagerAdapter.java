package com.netease.vopen.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.netease.vopen.beans.BreakType;
import com.netease.vopen.frag.BreakListFragment;

/**
 * Builds one BreakListFragment per break type from its id. The type names are returned from getPageTitle().
 */
class BreakPagerAdapter extends FragmentPagerAdapter {
    final BreakMoreActivity activity;

    BreakPagerAdapter(BreakMoreActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Zero while breakTypes is null. getItem() and getPageTitle() index breakTypes directly and need it set
        // with position in range.
        return activity.breakTypes == null ? 0 : activity.breakTypes.size();
    }

    @Override
    public Fragment getItem(int position) {
        return BreakListFragment.newInstance(activity.breakTypes.get(position).id);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.breakTypes.get(position).name;
    }
}
