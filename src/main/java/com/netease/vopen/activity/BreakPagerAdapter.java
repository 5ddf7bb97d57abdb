package com.netease.vopen.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.vopen.beans.BreakType;
import com.netease.vopen.frag.BreakListFragment;

/**
 * Builds one BreakListFragment per break type from its id. The type names are returned from c().
 */
class BreakPagerAdapter extends android.support.v4.app.ah {
    final BreakMoreActivity activity;

    BreakPagerAdapter(BreakMoreActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int b() {
        // Zero while breakTypes is null. a() and c() index breakTypes directly and need it set
        // with position in range.
        return activity.breakTypes == null ? 0 : activity.breakTypes.size();
    }

    @Override
    public Fragment a(int position) {
        return BreakListFragment.newInstance(activity.breakTypes.get(position).id);
    }

    @Override
    public CharSequence c(int position) {
        return activity.breakTypes.get(position).name;
    }
}
