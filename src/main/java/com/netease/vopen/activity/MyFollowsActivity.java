/*
 * Shows one user's follow lists in two tabs: the accounts that user follows and recommended
 * bloggers. Each tab is a FriendsFragment built for the user id passed to start(). When that id
 * equals the signed-in user's email, the pager opens on the recommended tab and the first tab is
 * titled as the user's own follows. Otherwise the pager opens on the followed tab, titled as
 * someone else's follows.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.FriendsFragment;

public class MyFollowsActivity extends BaseActivity {

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, MyFollowsActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    private String userId;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follows);
        userId = getIntent().getStringExtra("user_id");
        // A missing extra becomes an empty string, so isSelf can call equals on userId without a
        // null check.
        if (userId == null) {
            userId = "";
        }
        initViews();
    }

    private boolean isSelf() {
        return userId.equals(VopenApp.getUserEmail());
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setBackgroundResource(R.color.trans);
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FollowsPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager creates one tab per page and takes each tab's text from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Your own profile opens on page 1, the recommended bloggers; another user's profile opens
        // on page 0, that user's follows.
        viewPager.setCurrentItem(isSelf() ? 1 : 0);
    }

    private class FollowsPagerAdapter extends FragmentPagerAdapter {
        FollowsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the followed list and every other position is the recommendations;
            // getCount limits positions to 0 and 1.
            if (position == 0) {
                return FriendsFragment.newInstance(FriendsFragment.ListType.FOLLOWED, userId);
            } else {
                return FriendsFragment.newInstance(FriendsFragment.ListType.RECMEND, userId);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 1) {
                return "推荐博主";
            } else {
                return isSelf() ? "我的关注" : "TA的关注";
            }
        }
    }
}
