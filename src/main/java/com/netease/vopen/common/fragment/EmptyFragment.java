/*
 * Shows a fixed screen by inflating the fragment_empty layout as this fragment's whole view, with
 * nothing bound to it.
 */
package com.netease.vopen.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;

public class EmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the container to the fragment
        // system.
        View view = inflater.inflate(R.layout.fragment_empty, container, false);

        return view;
    }
}
