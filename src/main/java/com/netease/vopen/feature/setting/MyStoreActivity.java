/*
 * Hosts the favorites screen with three tab pages: two StoreFragment pages at positions 0 and 1
 * and a favorite short-video list at any later position. An action-bar delete/cancel view toggles
 * edit mode on both store pages and is shown only when one of them has items. The activity listens
 * for login changes from onCreate until onDestroy and passes the new state to each page and to a
 * login overlay. Long-pressing a short video asks for confirmation and deletes it through the
 * presenter, whose success callback removes it from the list. Time spent per tab is measured from
 * resume or tab switch and reported on the next switch or pause.
 */
package com.netease.vopen.feature.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.feature.shortvideo.presenter.ShortVideoPresenter;
import com.netease.vopen.feature.shortvideo.ui.ShortVideoListFragment;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MyStoreActivity extends BaseActivity implements LoginListener, ShortVideoPresenter.ShortVideoCallback,
        ShortVideoListFragment.OnLongClickListener {

    /**
     * Created in initActionbar; setupViewPager and notifyDataChanged use it, so initActionbar must
     * have run before setupViewPager in onCreate.
     */
    private View actionBarView = null;
    private TextView cancelView = null;
    private ImageView deleteView = null;
    /**
     * True between doEdit and exitEdit; onBackPressed uses it to leave edit mode instead of
     * closing.
     */
    private boolean editMode = false;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout loginLayout;
    private Button loginButton;
    private String[] tabTitles;

    /**
     * These three are filled by the pager adapter and stay null until their page exists, so every
     * use checks them first.
     */
    private StoreFragment singleFragment;
    private StoreFragment collectionFragment;
    private ShortVideoListFragment videoListFragment;

    /**
     * Start of the current timing interval in ms; 0 means it has already been reported, which
     * stops a second report of the same interval.
     */
    private long lastResumeTime;

    private ShortVideoPresenter videoPresenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyStoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.favorite_tab_titles);

        setContentView(R.layout.activity_my_store);
        setActCurrentPt("收藏页");
        // Views must be bound before setupViewPager, which attaches the adapter and reads the
        // login layout and button.
        bindViews();
        setupViewPager();
        // Registered here and removed in onDestroy, so login and logout calls reach this activity
        // only while it exists.
        LoginManager.getInstance().addListener(this);
        videoPresenter = new ShortVideoPresenter(this);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        toolbar.setBackgroundResource(R.color.trans);

        // Inflated without a parent, then added to the toolbar aligned to the right with the given
        // right margin.
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        deleteView = actionBarView.findViewById(R.id.bar_recycle);
        cancelView = actionBarView.findViewById(R.id.bar_cancel);

        ActionBar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(actionBarView, lp);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode swaps the delete icon for the cancel text; exitEdit swaps
                // them back.
                doEdit();
                OpenEventRecorder.trackEvent(MyStoreActivity.this, "mfp_edit_click", null);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEdit();
            }
        });
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        loginButton = (Button) findViewById(R.id.login_button);
    }

    private void setupViewPager() {
        // Hidden until a store page reports items through notifyDataChanged.
        actionBarView.setVisibility(View.GONE);
        viewPager.setAdapter(new StorePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                              // Tab index whose time is being measured; it starts at 0 to match
                              // the first page.
                              private int lastPosition = 0;

                              @Override
                              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                              }

                              @Override
                              public void onPageSelected(int position) {
                                  // Reports the time spent on the tab being left, typed by that
                                  // tab's position as in onPause. The timer then restarts from the
                                  // switch.
                                  if (position == 0) {
                                      OpenEventRecorder.trackEvent(MyStoreActivity.this, "mfp_tabSingle_click", null);
                                  } else if (position == 1) {
                                      OpenEventRecorder.trackEvent(MyStoreActivity.this, "mfp_tabCollection_click", null);
                                  }
                                  reportPageRetention(lastPosition);
                                  lastPosition = position;
                                  lastResumeTime = System.currentTimeMillis();

                                  // The short-video page has no edit mode, so the delete view is
                                  // hidden there; the store pages recompute it from their items.
                                  if (position == 2) {
                                      actionBarView.setVisibility(View.GONE);
                                  } else {
                                      notifyDataChanged();
                                  }
                              }

                              @Override
                              public void onPageScrollStateChanged(int state) {

                              }
                          }
        );
        // Selecting page 0 while it is already current does not fire onPageSelected, so no switch
        // is reported at start.
        viewPager.setCurrentItem(0);

        // The pages usually do not exist yet here, so this call mainly sets the login overlay;
        // pages created later load on their own.
        updateLoginState(LoginHelper.isLogin());
        //设置登录按钮点击监听
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onLongClick(IShortVideo video) {
        // A null video is ignored; otherwise deletion waits for the confirm button, and both
        // buttons close the dialog.
        if (video != null) {
            //短视频收藏时 弹窗确认
            DialogTool.showConfirmDialogByResIds(this, R.string.favorite_delete_confirm_short_video,
                    0, R.string.delete_delete2, R.string.cancel,
                    new DialogTool.OnSureCancelListener() {
                        @Override
                        public void onSure(Dialog dialog) {
                            if (videoPresenter != null) {
                                //请求删除这条
                                videoPresenter.delete(video.getMid());
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

        }
    }

    @Override
    public void onDeleteSuccess(String mid) {
        if (videoListFragment != null) {
            videoListFragment.removeVideo(mid);
        }
    }

    @Override
    public void onDeleteError(int code, String msg) {

    }

    @Override
    public void onClick(View v) {
        // Only the login button is handled; it opens the login screen and records the click.
        switch (v.getId()) {
            case R.id.login_button:
                LoginActivity.startActivity(this);
                OpenEventRecorder.trackEvent(this, "mfp_login_click", null);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the delete view when either store page has items, e.g. empty singles but one
     * collection keeps it visible.
     */
    public void notifyDataChanged() {
        if ((singleFragment != null && singleFragment.hasItems()) ||
                (collectionFragment != null && collectionFragment.hasItems())) {
            actionBarView.setVisibility(View.VISIBLE);
        } else {
            actionBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode; a second press closes the screen.
        if (editMode) {
            exitEdit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Edit mode reaches only the two store pages; the short-video page is not told.
     */
    public void doEdit() {
        editMode = true;
        deleteView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        if (singleFragment != null) {
            singleFragment.enterEditMode();
        }
        if (collectionFragment != null) {
            collectionFragment.enterEditMode();
        }
    }

    public void exitEdit() {
        editMode = false;
        deleteView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        if (singleFragment != null) {
            singleFragment.exitEditMode();
        }
        if (collectionFragment != null) {
            collectionFragment.exitEditMode();
        }
    }

    /**
     * 更新登录状态
     *
     * @param isLogin
     */
    private void updateLoginState(boolean isLogin) {
        if (isLogin) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
        if (singleFragment != null) {
            singleFragment.refresh(isLogin);
        }

        if (collectionFragment != null) {
            collectionFragment.refresh(isLogin);
        }

        if (videoListFragment != null) {
            videoListFragment.onLoginStateChanged(isLogin);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new timing interval each time the screen comes to the front.
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Reports time for the current tab before the base pause runs; onResume then starts a
        // fresh interval.
        reportPageRetention(viewPager.getCurrentItem());
        super.onPause();
    }

    /**
     * Sends elapsed ms since lastResumeTime, typed "simple" for position 0 and "complex" for any
     * other, then zeroes the start. Example: resume at 10000 ms and pause at 25000 ms sends
     * "15000".
     */
    private void reportPageRetention(int type) {
        if (lastResumeTime != 0) {
            Map<String, String> params = new HashMap<>();
            params.put("pageretentionTime", System.currentTimeMillis() - lastResumeTime + "");
            params.put("collectType", type == 0 ? "simple" : "complex");
            OpenEventRecorder.trackEvent(MyStoreActivity.this, "pageRetention_collect", params);

            lastResumeTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void login(String userName, String authToken, int module, Bundle bundle) {
        // Login and logout share one path, so the overlay and all pages switch state together.
        updateLoginState(true);
    }

    @Override
    public void logout() {
        updateLoginState(false);
    }

    /**
     * Keeps each fragment it creates or restores in its field, so the activity reaches the latest
     * instance. A field stays null until its page has been created.
     */
    private class StorePagerAdapter extends FragmentPagerAdapter {

        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per title in the favorite_tab_titles array; positions past 1 all map to the
            // short-video list.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Each new page is stored in its field so the activity can drive edit mode, login
                // refresh and deletion on it.
                singleFragment = StoreFragment.newInstance(position);
                return singleFragment;
            } else if (position == 1) {
                collectionFragment = StoreFragment.newInstance(position);
                return collectionFragment;

            } else {
                videoListFragment = ShortVideoListFragment.newFavoriteInstance();
                // The long-click listener is set on both new and restored instances, so deletion
                // works after a restore too.
                videoListFragment.setLongClickListener(MyStoreActivity.this);
                return videoListFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments restored by the fragment manager skip getItem, so the fields are set here.
            Object item = super.instantiateItem(container, position);
            // Overwrites the field with the instance the manager actually shows, which may differ
            // from the one getItem made.
            if (position == 0) {
                singleFragment = (StoreFragment) item;
            } else if (position == 1) {
                collectionFragment = (StoreFragment) item;
            } else {
                videoListFragment = (ShortVideoListFragment) item;
                videoListFragment.setLongClickListener(MyStoreActivity.this);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same array as the page count, so each position has a title.
            return tabTitles[position];
        }
    }

}
