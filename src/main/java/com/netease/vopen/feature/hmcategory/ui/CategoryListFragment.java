/*
 * Hosts one sorted category content list as a child fragment inside a frame built in code.
 * showList reads the category from the arguments set by newInstance each time it builds a fresh
 * list. It runs once the view exists and again whenever setSortType gets a new value, so the list
 * restarts from its first page under the new order.
 */
package com.netease.vopen.feature.hmcategory.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * One page (videos or articles) of a category's content list: the category content list
 * (CommonCategorySubFragment, newest or hottest first) in a frame, shown again from the first page
 * when the sort changes.
 */
public class CategoryListFragment extends Fragment {

    /**
     * Starts at 2, so a new page lists hottest first until setSortType changes it.
     */
    private int sortType = 2;
    private FrameLayout frame;

    public static CategoryListFragment newInstance(int type, int contentType, String classifyId, String name) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("content_type", contentType);
        args.putString("classify_id", classifyId);
        args.putString("name", name);
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame = new FrameLayout(inflater.getContext());
        // The replace in showList finds its container by id, so the frame built in code needs one.
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showList();
    }

    /** 1 newest first, 2 hottest first. */
    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        // A repeated value does nothing, so the list is not rebuilt and keeps its place.
        if (this.sortType == sortType) {
            return;
        }
        this.sortType = sortType;
        // Before the view exists the value is only stored, and onViewCreated then builds the list
        // with it.
        if (frame != null) {
            showList();
        }
    }

    private void showList() {
        Bundle args = getArguments();
        Fragment list = CommonCategorySubFragment.Companion.newInstance(args.getString("classify_id"),
                args.getString("name"), args.getInt("type"), 0, sortType, 0, null);
        // replace drops the previous list fragment, so its loaded pages and scroll position are
        // gone.
        getChildFragmentManager().beginTransaction().replace(frame.getId(), list).commitAllowingStateLoss();
    }
}
