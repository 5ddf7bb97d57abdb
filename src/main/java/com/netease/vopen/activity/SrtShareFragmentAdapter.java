/*
 * Supplies the two pages of SrtShareActivity's pager. Each mode fragment is created on first
 * request and cached on the activity, so the pager and the activity share the same instance.
 */
package com.netease.vopen.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.netease.vopen.frag.PICModeFragment;
import com.netease.vopen.frag.SRTModeFragment;

class SrtShareFragmentAdapter extends FragmentPagerAdapter {
    final SrtShareActivity activity;

    SrtShareFragmentAdapter(SrtShareActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 gets the PICModeFragment page; position 0, and any other value, gets the
        // SRTModeFragment page.
        if (position == 1) {
            if (this.activity.picFragment == null) {
                this.activity.picFragment = PICModeFragment.newInstance();
            }
            return this.activity.picFragment;
        }
        if (this.activity.srtFragment == null) {
            this.activity.srtFragment = SRTModeFragment.newInstance();
        }
        return this.activity.srtFragment;
    }

    @Override
    public int getCount() {
        // Fixed at two, which matches the two branches of getItem.
        return 2;
    }
}
