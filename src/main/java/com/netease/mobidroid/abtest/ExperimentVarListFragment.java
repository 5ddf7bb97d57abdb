package com.netease.mobidroid.abtest;

import androidx.fragment.app.ListFragment;
import android.widget.BaseAdapter;

/**
 * The list of the running experiments' variables in the remote-debug screen; redrawn when their version changes.
 */
public class ExperimentVarListFragment extends ListFragment {

    public static ExperimentVarListFragment newInstance() {
        return new ExperimentVarListFragment();
    }

    public void refresh() {
        if (getListAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }
}
