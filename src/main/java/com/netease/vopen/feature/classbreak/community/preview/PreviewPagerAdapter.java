/*
 * Feeds the preview pager one ImageFragment per image, built up front in image order and given its
 * index. Each fragment gets a load callback that hands the fragment's root view to the
 * DragViewPager as the current shown view. The adapter keeps the fragment list for its whole life,
 * so getItem returns the same instances the activity casts to look up the photo view.
 */
package com.netease.vopen.feature.classbreak.community.preview;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.netease.vopen.feature.classbreak.beans.BaseImageBean;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;
    DragViewPager viewPager;

    public PreviewPagerAdapter(FragmentManager fm, List<? extends BaseImageBean> images, DragViewPager pager) {
        super(fm);
        viewPager = pager;
        fragments = new ArrayList<>();
        setImages(images);
    }

    /**
     * New fragments are built into a separate list first and then swapped into the existing list
     * object; a null list returns before any change, leaving the current pages.
     */
    public void setImages(List<? extends BaseImageBean> images) {
        ArrayList<Fragment> newFragments = new ArrayList<>();
        if (images == null) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            final ImageFragment fragment = ImageFragment.newInstance(images.get(i), i);
            fragment.setLoadCallback(new ImageFragment.LoadCallback() {
                @Override
                public void onPrepare() {
                    // The view is read when the callback fires, not when the callback is set,
                    // since the fragment has no view when it is constructed.
                    View view = fragment.getView();
                    viewPager.setCurrentShowView(view);
                }
            });
            newFragments.add(fragment);
        }
        if (fragments != null) {
            fragments.clear();
        }
        fragments.addAll(newFragments);
    }

    // fragment shown at the given page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
