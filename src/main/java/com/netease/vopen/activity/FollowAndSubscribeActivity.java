/*
 * Two-page screen showing a user's subscriptions (page 0) and followed users (page 1), with a
 * header that shows the counts for each. The ViewPager and the header tabs are kept in step:
 * tapping a tab moves the pager, and a page change calls selectTab to highlight the matching tab.
 * Counts come from FollowPresenter, which calls back into the set and clear methods here. They are
 * loaded on every resume and reloaded when SubscribeEvent or UserFollowEvent arrives on the
 * EventBus.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.frag.FriendsFragment;
import com.netease.vopen.frag.MySubscribeFragment;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.event.UserFollowEvent;
import com.netease.vopen.mycenter.listener.FollowCountListener;
import com.netease.vopen.mycenter.presenter.FollowPresenter;
import com.netease.vopen.mycenter.view.MyFollowLayoutVH;
import com.netease.vopen.crash.Logger;

import de.greenrobot.event.EventBus;

public class FollowAndSubscribeActivity extends BaseActivity implements FollowCountListener, MyFollowLayoutVH.OnTabClickListener {

    /**
     * Entry point; the user id travels in the "user_id" extra read back in onCreate.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, FollowAndSubscribeActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    private String userId;

    private MyFollowLayoutVH followLayout;
    /**
     * Index of the highlighted tab, 0 or 1 in normal use; selectTab records it.
     */
    private int currentTab = 0;

    private ViewPager viewPager;
    private FollowPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_and_subscribe);

        userId = getIntent().getStringExtra("user_id");
        // A missing extra becomes an empty string, so the presenter and the fragments never
        // receive null.
        userId = userId == null ? "" : userId;

        initViews();
        // Registration is paired with unregister in onDestroy so the bus does not keep a finished
        // activity.
        EventBus.getDefault().register(this);
    }


    /**
     * A new presenter is built on each call. Because this runs from onResume, the counts are
     * refetched every time the screen comes back to the foreground.
     */
    private void loadData(){
        presenter = new FollowPresenter(this);
        presenter.loadSubscribeCount(userId);
        presenter.loadFollowCount(userId);
    }



    private void initViews() {
        followLayout = new MyFollowLayoutVH();
        // The header views are looked up from the window's root view.
        followLayout.initViews(getWindow().getDecorView());
        followLayout.setOnTabClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.my_follow_view_pager);
        FollowPagerAdapter adapter = new FollowPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Page 0 is the pager's initial page, so its tab starts highlighted.
        followLayout.setSubscribeBtnSelect(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setBackgroundResource(R.color.trans);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events can arrive after registration in onCreate but before the first onResume has built the
     * presenter, hence the null check.
     */
    public void onEventMainThread(SubscribeEvent event) {
        if (presenter != null) {
            presenter.loadSubscribeCount(userId);
        }
    }

    public void onEventMainThread(UserFollowEvent event) {
        Logger.log("onUserFollow", event.userId + ":" + event.followState);
        if (presenter != null) {
            presenter.loadFollowCount(userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Only positions 0 and 1 change the header highlight; any other value is only recorded in
     * currentTab.
     */
    public void selectTab(int tab) {
        currentTab = tab;
        switch (tab) {
            case 0: {
                if (followLayout != null) {
                    followLayout.setSubscribeBtnSelect(true);
                }
            }
            break;
            case 1: {
                if (followLayout != null) {
                    followLayout.setFollowBtnSelect(true);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onMySubscribe(View view) {
        // Only the pager is moved here; the header highlight follows through onPageSelected when
        // the page changes.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onMyFollow(View view) {
        viewPager.setCurrentItem(1);
    }

    @Override
    public void setSubscribeCount(int subscribeCount) {
        if (followLayout != null && followLayout.mTvMySubscribe != null) {
            // A count of 0 uses a fixed zero label instead of the format string; for example, 5 is
            // formatted into pc_my_subscribe as the string "5".
            if (subscribeCount != 0) {
                followLayout.mTvMySubscribe.setText(String.format(getResources().getString(R.string.pc_my_subscribe), "" + subscribeCount));
            } else {
                followLayout.mTvMySubscribe.setText("订阅号(0)");
            }
        }
    }

    @Override
    public void clearSubscribeCount() {
        if (followLayout != null && followLayout.mTvMySubscribe != null) {
            // Same label the zero case in setSubscribeCount uses, so cleared and empty counts look
            // identical.
            followLayout.mTvMySubscribe.setText("订阅号(0)");
        }
    }

    @Override
    public void setFollowCount(int followCount) {
        if (followLayout != null && followLayout.mTvMyFollow != null) {
            if (followCount != 0) {
                // Same pattern as setSubscribeCount, using pc_my_follow and the user-count label
                // for zero.
                followLayout.mTvMyFollow.setText(String.format(getResources().getString(R.string.pc_my_follow),""+followCount));
            } else {
                followLayout.mTvMyFollow.setText("用户(0)");
            }
        }
    }

    @Override
    public void clearFollowCount() {
        if (followLayout != null && followLayout.mTvMyFollow != null) {
            followLayout.mTvMyFollow.setText("用户(0)");
        }
    }


    /**
     * Supplies the fragment for each page on demand, both bound to the same userId; the page count
     * is fixed at 2.
     */
    public class FollowPagerAdapter extends FragmentPagerAdapter {

        public FollowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = MySubscribeFragment.newInstance(userId);
                    break;
                case 1:
                    fragment = FriendsFragment.newInstance(FriendsFragment.FriendsType.FOLLOWED, userId);
                    break;
                default:
                    // Positions other than 0 and 1 fall back to the subscriptions fragment.
                    fragment = MySubscribeFragment.newInstance(userId);
                    break;

            }
            return fragment;
        }

    }
}
