package com.netease.vopen.frag;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.util.stats.Analytics;

/**
 * Two fixed tabs; getCount, titles and getItem must agree in size.
 */
public class HmColumnFragment extends BaseFragment {
    private String[] titles = new String[]{"精选", "已购"};

    private ViewPager viewPager;
    private TabLayout tabLayout;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // rootView is built once and reused, and is detached below from any previous parent,
            // because a view cannot be added while it still has one.
            rootView = inflater.inflate(R.layout.fragment_hm_selection, container, false);
            bindViews();
            setupPager();
            setupListeners();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void bindViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
    }

    private void setupPager() {
        // The child fragment manager owns the page fragments, since they are nested inside this
        // fragment.
        viewPager.setAdapter(new ColumnPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the second tab, titles[1], is logged.
                if (position == 1) {
                    Analytics.onEvent(getActivity(), "mlp_myListTab_click", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupListeners(){
    }

    private class ColumnPagerAdapter extends FragmentPagerAdapter {
        public ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the selection page; every other position gives the purchased list.
            return position == 0 ? new SpecialColumnSelectionFragment() : new MySpecialColumnFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so positions beyond getCount would throw.
            return titles[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
