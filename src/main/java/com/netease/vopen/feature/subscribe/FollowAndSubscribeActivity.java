/*
 * Hosts a two-page pager for one user id taken from the launching intent: page 0 lists
 * subscriptions and page 1 lists followed users. A header view holder and the pager stay in sync.
 * Header taps move the pager, and page changes mark the matching header button. Each onResume
 * builds a fresh presenter that requests both counts, and its callbacks write the header labels.
 * EventBus events re-request a single count through that presenter. Registration happens in
 * onCreate and unregistration in onDestroy.
 */
package com.netease.vopen.feature.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.SubscribeStatusEvent;
import com.netease.vopen.event.UserFollowEvent;
import com.netease.vopen.feature.mycenter.listener.UserCountListener;
import com.netease.vopen.feature.mycenter.presenter.MyFollowPresenter;
import com.netease.vopen.mycenter.view.MyFollowLayoutVH;
import com.netease.vopen.feature.setting.FriendsFragment;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import de.greenrobot.event.EventBus;

public class FollowAndSubscribeActivity extends BaseActivity implements
        UserCountListener, MyFollowLayoutVH.OnTabClickListener {

    /**
     * These indexes serve both as pager positions for the adapter and as the cases in the header
     * selection switch.
     */
    public static final int TAB_SUBSCRIBE = 0;
    public static final int TAB_FOLLOW = 1;
    public static final String TAG_PT = "我的关注页";

    private MyFollowLayoutVH followLayout;
    private ViewPager viewPager;
    private int currentTab = TAB_SUBSCRIBE;
    private String userId;
    private MyFollowPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActCurrentPt(TAG_PT);
        setContentView(R.layout.activity_follow_and_subscribe);

        // A missing extra becomes an empty id, so the presenter and the fragments are never given
        // null.
        userId = getIntent().getStringExtra("user_id");
        if (userId == null) {
            userId = "";
        }
        initViewPager();
        // Events that arrive before the first onResume are dropped, because the handlers below
        // skip while presenter is still null.
        EventBus.getDefault().register(this);
    }

    @Deprecated
    public static void start(Context context, String userId) {
        Intent starter = new Intent(context, FollowAndSubscribeActivity.class);
        starter.putExtra("user_id", userId);
        context.startActivity(starter);
    }

    public static void start(Context context, String userId, GalaxyBean galaxyBean) {
        Intent starter = new Intent(context, FollowAndSubscribeActivity.class);
        starter.putExtra("user_id", userId);
        starter.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(starter);
    }

    /**
     * 刷新tab栏标签 - 订阅数以及关注数
     */
    private void refreshCounts() {
        // A new presenter is made on every resume and replaces the last one; the event handlers
        // use whichever is current.
        presenter = new MyFollowPresenter(this);
        presenter.requestSubscribeCount(userId);
        presenter.requestFollowCount(userId);
    }

    private void initViewPager() {
        followLayout = new MyFollowLayoutVH();
        // Binds the header from the whole window's decor view, so setContentView must already have
        // run.
        followLayout.initViews(getWindow().getDecorView());
        followLayout.setOnTabClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.my_follow_view_pager);
        viewPager.setAdapter(new FollowPagerAdapter(getSupportFragmentManager()));
        // The pager starts on page 0, and onPageSelected does not fire for that first page, so the
        // subscribe button is selected here by hand.
        followLayout.setSubscribeBtnSelect(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and header taps arrive here, since a header tap calls
                // setCurrentItem, and that change fires onPageSelected.
                onViewPagerItemSelected(position);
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
        // Unregisters so the bus no longer calls this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With greenrobot EventBus, this name marks a handler that runs on the main thread; a
     * subscribe change refreshes only the subscribe count.
     */
    public void onEventMainThread(SubscribeStatusEvent event) {
        if (presenter != null) {
            presenter.requestSubscribeCount(userId);
        }
    }

    public void onEventMainThread(UserFollowEvent event) {
        UiLog.logInfo("onUserFollow", event.userId + ":" + event.followStatus);
        if (presenter != null) {
            presenter.requestFollowCount(userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCounts();
    }

    public void onViewPagerItemSelected(int position) {
        // Positions other than the two tabs leave the header unchanged.
        currentTab = position;
        switch (position) {
            case TAB_SUBSCRIBE:
                if (followLayout != null) {
                    followLayout.setSubscribeBtnSelect(true);
                }
                break;
            case TAB_FOLLOW:
                if (followLayout != null) {
                    followLayout.setFollowBtnSelect(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMySubscribe(View view) {
        viewPager.setCurrentItem(TAB_SUBSCRIBE);
    }

    @Override
    public void onMyFollow(View v) {
        viewPager.setCurrentItem(TAB_FOLLOW);
    }

    @Override
    public void onGetSubscribeCountSu(int count) {
        if (followLayout == null || followLayout.mTvMySubscribe == null)
            return;
        // A nonzero count fills the string resource, so 5 is passed as "5"; zero uses a fixed
        // label instead of the resource.
        if (count != 0) {
            followLayout.mTvMySubscribe.setText(String.format(getResources().getString(R.string.pc_my_subscribe), "" + count));
        } else {
            followLayout.mTvMySubscribe.setText("订阅号(0)");
        }
    }

    @Override
    public void onGetSubscribeCountErr() {
        if (followLayout == null || followLayout.mTvMySubscribe == null)
            return;
        // On failure the label shows the same text as a zero count.
        followLayout.mTvMySubscribe.setText("订阅号(0)");
    }

    @Override
    public void onGetFollowCountSu(int count) {
        if (followLayout == null || followLayout.mTvMyFollow == null)
            return;
        if (count != 0) {
            // Works the same as the subscribe label: the resource is filled with the count as a
            // string, and zero or error uses a fixed label.
            followLayout.mTvMyFollow.setText(String.format(getResources().getString(R.string.pc_my_follow), "" + count));
        } else {
            followLayout.mTvMyFollow.setText("用户(0)");
        }
    }

    @Override
    public void onGetFollowCountErr() {
        if (followLayout == null || followLayout.mTvMyFollow == null)
            return;
        followLayout.mTvMyFollow.setText("用户(0)");
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs only
     * when the page's fragment does not exist yet.
     */
    public class FollowPagerAdapter extends FragmentPagerAdapter {

        public FollowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_SUBSCRIBE:
                    return MySubscribeFragment.newInstance(userId);
                case TAB_FOLLOW:
                    return FriendsFragment.newInstance(FriendsFragment.FriendListType.FOLLOWED, userId);
                default:
                    // With a count of 2 only positions 0 and 1 are requested; any other position
                    // would fall back to the subscription list.
                    return MySubscribeFragment.newInstance(userId);
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of tab constants and of header buttons.
            return 2;
        }

    }

}
