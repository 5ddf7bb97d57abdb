/*
 * Hosts two ViewPager pages: one for course lists and one for favourite short videos, with a tab
 * bar kept in step in both directions. On the course page, the manage, select-all and delete
 * buttons act on the sub-list that CourseCollectMainFragment is showing (position 0 or 1) and
 * depend on editState. Deleting a short video asks for confirmation, sends the removal through
 * ShortVideoFavoriteManager, and removes the video from the list only in onFavoriteRemoved.
 * Fragment references are captured in instantiateItem, so they are set even when the pager reuses
 * fragments that already exist. On the first resume ever, a guide popup is placed near the new
 * button.
 */
package com.netease.vopen.coursemenu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.coursemenu.fragment.CourseCollectMainFragment;
import com.netease.vopen.coursemenu.fragment.CourseMenuPopup;
import com.netease.vopen.coursemenu.helper.StoreTabManager;
import com.netease.vopen.coursemenu.ui.CreateCourseMenuActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.shortvideo.favorite.ShortVideoFavoriteManager;
import com.netease.vopen.shortvideo.ui.ShortVideoListFragment;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

/**
 * 用于统一管理课单和小视频的fragment的activity
 */

public class MyAllStoreActivity extends BaseActivity
        implements View.OnClickListener
        , StoreTabManager.StoreTabListener
        , ShortVideoFavoriteManager.ShortVideoFavoriteListener
        , ShortVideoListFragment.VideoSelectListener {

    /**
     * Edit-bar views. updateManagerVisibility and hideEditMode switch the manage and new buttons
     * between visible and gone.
     */
    public TextView selectAllView;
    public TextView deleteSelectView;
    public TextView managerView;
    public TextView newCourseView;
    public LinearLayout editRootLayout;

    private ViewPager pager;
    private StoreTabManager actionBarHelper;

    private int currentTab = 0;
    private ImageView backButton;

    /**
     * Set in getItem or instantiateItem, and null until the pager creates page 0, so every use
     * checks for null first.
     */
    private CourseCollectMainFragment courseFragment;
    private ShortVideoListFragment shortVideoFragment;
    /**
     * Built with this activity as its listener, so removal results come back to onFavoriteRemoved
     * and onFavoriteRemoveError.
     */
    private ShortVideoFavoriteManager shortVideoPresenter;

    // 1: 编辑中, 2: 普通状态
    private int editState = 2;

    //个人id
    private String userId;

    /**
     * The id travels in the user_id extra. onCreate reads it back and turns null into an empty
     * string.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, MyAllStoreActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_all_store);
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        shortVideoPresenter = new ShortVideoFavoriteManager(this);
        if (userId == null) {
            userId = "";
        }
        initViews();
    }

    private void initViews() {
        actionBarHelper = new StoreTabManager();
        // The tab manager finds its views in the decor view and reports tab taps to this
        // activity's onMyStore and onMyShortVideo.
        actionBarHelper.initView(getWindow().getDecorView());
        actionBarHelper.setStoreTabListener(MyAllStoreActivity.this);
        managerView = (TextView) findViewById(R.id.tv_manager_course_collect);
        backButton = (ImageView) findViewById(R.id.back_actionbar);
        pager = (ViewPager) findViewById(R.id.my_store_view_pager);
        newCourseView = (TextView) findViewById(R.id.tv_new_course_collect);
        editRootLayout = (LinearLayout) findViewById(R.id.ll_edit_course_collect_root);
        selectAllView = (TextView) findViewById(R.id.course_select_all);
        deleteSelectView = (TextView) findViewById(R.id.course_delete_select);

        backButton.setOnClickListener(this);
        managerView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteSelectView.setOnClickListener(this);
        newCourseView.setOnClickListener(this);

        // The adapter is set before selecting the first tab, so page 0 and the course tab start in
        // step.
        pager.setAdapter(new StorePagerAdapter(getSupportFragmentManager()));
        actionBarHelper.selectStoreTab(true);
        // Swipes update the tab through switchTab. Tab taps call setCurrentItem, which also calls
        // onPageSelected when the page actually changes.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 切换tab
     *
     * @param position
     */
    public void switchTab(int position) {
        currentTab = position;
        // Only positions 0 and 1 change anything; any other position just records currentTab. Case
        // 1 is last, so its missing break does not fall through.
        switch (position) {
            case 0:
                if (actionBarHelper != null) {
                    actionBarHelper.selectStoreTab(true);
                    updateManagerVisibility();
                }
                break;
            case 1:
                // Reported on every switch to page 1, by swipe or by tab tap, because the tap
                // moves the pager and the pager calls back here.
                reportShortVideoTab();
                if (actionBarHelper != null) {
                    actionBarHelper.selectShortVideoTab(true);
                    // Leaving the course page ends edit mode and hides its buttons.
                    hideEditMode();
                }
        }
    }

    public void resetEditState() {
        editState = 2;
    }

    /**
     * 更新编辑模式的按钮可见状态
     */
    private void updateManagerVisibility() {
        if (courseFragment != null) {
            // Manage shows on sub-list 0 only when createCount is above 1, and on sub-list 1 when
            // storeCount is above 0. For example, createCount 1 hides it while storeCount 1 shows
            // it. Any other position leaves manage as it was.
            switch (courseFragment.getCurrentPosition()) {
                case 0:
                    if (courseFragment.createCount > 1) {
                        managerView.setVisibility(View.VISIBLE);
                    } else {
                        managerView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (courseFragment.storeCount > 0) {
                        managerView.setVisibility(View.VISIBLE);
                    } else {
                        managerView.setVisibility(View.GONE);
                    }
                    break;
            }
            // The new button shows whenever the course fragment exists, whatever the list sizes.
            newCourseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏编辑模式
     */
    private void hideEditMode() {
        if (courseFragment != null) {
            // Makes the same notify calls as leaving edit mode in onClick, for both sub-lists, but
            // without the setEditable(false) calls.
            courseFragment.notifyCreateSelected();
            courseFragment.notifyStoreSelected();
            editState = 2;
        }
        // Both buttons are hidden even when courseFragment is still null.
        managerView.setVisibility(View.GONE);
        newCourseView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_actionbar:
                finish();
                break;
            // Manage toggles editState between 2 and 1 for the sub-list on screen. Entering edit
            // calls setEditable(true) and then the deselected notification; leaving calls
            // setEditable(false) and then the selected notification. editState is shared by both
            // sub-lists, so switching sub-lists while editing leaves it at 1.
            case R.id.tv_manager_course_collect: {
                if (courseFragment != null) {
                    if (courseFragment.getCurrentPosition() == 0) {
                        if (editState == 2) {
                            editState = 1;
                            courseFragment.setCreateEditable(true);
                            courseFragment.notifyCreateDeselected();
                        } else {
                            courseFragment.setCreateEditable(false);
                            courseFragment.notifyCreateSelected();
                            editState = 2;
                        }
                    } else {
                        if (editState == 2) {
                            editState = 1;
                            courseFragment.setStoreEditable(true);
                            courseFragment.notifyStoreDeselected();
                        } else {
                            courseFragment.setStoreEditable(false);
                            courseFragment.notifyStoreSelected();
                            editState = 2;
                        }
                    }
                }
                break;
            }
            case R.id.tv_new_course_collect: {
                reportEntry("课单列表页", "创建课单", "新建课单收藏");
                // Request code 1000 makes onActivityResult refresh the course fragment when this
                // flow returns.
                CreateCourseMenuActivity.start(this, 1000, null);
                break;
            }
            // Select-all and delete work only while editState is 1; in the normal state, taps do
            // nothing.
            case R.id.course_select_all: {
                //实现editView的全选check逻辑
                if (courseFragment != null) {
                    if (courseFragment.getCurrentPosition() == 0) {
                        if (editState == 1) {
                            courseFragment.updateCreateList();
                        }
                    } else {
                        if (editState == 1) {
                            courseFragment.updateStoreList();
                        }
                    }
                }
                break;
            }
            case R.id.course_delete_select: {
                //给对应的view发信号
                if (courseFragment != null) {
                    if (courseFragment.getCurrentPosition() == 0) {
                        if (editState == 1) {
                            courseFragment.onCreateFragmentVisible();
                        }
                    } else {
                        if (editState == 1) {
                            courseFragment.onStoreFragmentVisible();
                        }
                    }
                }
                break;
            }

        }
    }

    @Override
    public void showLoading(String title) {
        // Forwards to the two-argument overload with a null second argument.
        showLoading(title, null);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onMyStore(View view) {
        // Setting the item fires onPageSelected when the page changes. Manage visibility is also
        // refreshed here directly, which covers a tap on the tab that is already selected.
        pager.setCurrentItem(0);
        updateManagerVisibility();
    }

    @Override
    public void onMyShortVideo(View view) {
        pager.setCurrentItem(1);
        // hideEditMode runs here as well as in switchTab, so the buttons hide even when the page
        // does not change.
        hideEditMode();
    }


    /**
     * Two fixed pages: 0 holds the course lists and 1 the favourite short videos.
     */
    public class StorePagerAdapter extends FragmentPagerAdapter {
        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager can return existing fragments
            // without calling getItem. The references and the video listener are therefore
            // attached again here.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CourseCollectMainFragment) {
                courseFragment = (CourseCollectMainFragment) item;
            } else if (item instanceof ShortVideoListFragment) {
                shortVideoFragment = (ShortVideoListFragment) item;
                shortVideoFragment.setVideoSelectListener(MyAllStoreActivity.this);
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    // Uses LoginUserInfo.getUserId(), not the userId extra read in onCreate.
                    courseFragment = CourseCollectMainFragment.newInstance(LoginUserInfo.getUserId());
                    fragment = courseFragment;
                    break;
                case 1:
                    shortVideoFragment = ShortVideoListFragment.createFavoriteFragment();
                    shortVideoFragment.setVideoSelectListener(MyAllStoreActivity.this);
                    fragment = shortVideoFragment;
                    break;
                default:
                    // Not reached while getCount returns 2.
                    fragment = CourseCollectMainFragment.newInstance(LoginUserInfo.getUserId());
                    break;
            }
            return fragment;
        }

    }

    @Override
    public void onVideoSelected(final IShortVideo video) {
        // A null video shows nothing. On confirm, the removal is sent and the dialog closes at
        // once; the list changes only when onFavoriteRemoved arrives.
        if (video != null) {
            DialogUtil.showConfirmDialog(this,
                    R.string.favorite_delete_confirm_short_video,
                    0, R.string.delete_delete2, R.string.cancel, new DialogUtil.DialogCallback() {
                        @Override
                        public void onSure(Dialog dialog) {
                            if (shortVideoPresenter != null) {
                                shortVideoPresenter.removeFavorite(video.getMid());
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
    public void onFavoriteRemoved(String mid) {
        // Removes the video with this mid from the visible list.
        if (shortVideoFragment != null) {
            shortVideoFragment.removeVideo(mid);
        }
    }

    @Override
    public void onFavoriteRemoveError(int status, String errorMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1000 from the new button refreshes the course data. Code 200 hands the result
        // intent to the fragment. Other codes are ignored.
        switch (requestCode) {
            case 1000:
                if (courseFragment != null) {
                    courseFragment.refreshData();
                }
                break;
            case 200:
                if (courseFragment != null) {
                    courseFragment.passResultToCreate(data);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is saved right after the popup is scheduled, so the guide is not offered again
        // even if the popup never appears.
        if (!AccountPrefs.isSortGuideShown()) {
            showSortGuide();
            AccountPrefs.setSortGuideShown();
        }
    }

    /**
     * 显示引导弹窗
     */
    private void showSortGuide() {
        if (newCourseView != null) {
            // Posted so the button has been laid out before its screen position is read.
            newCourseView.post(new Runnable() {
                @Override
                public void run() {
                    int[] screen = new int[2];
                    newCourseView.getLocationOnScreen(screen);
                    int y = screen[1];

                    int statusHeight = DensityUtil.getScreenHeight(MyAllStoreActivity.this);
                    // offset is the value from getScreenHeight minus the button's top y. For
                    // example, 1920 and a top at 1800 give 120.
                    int offset = statusHeight - y;

                    // Built with the application context, not the activity.
                    CourseMenuPopup popup = new CourseMenuPopup(VopenApp.getInstance());
                    int screenWidth = DensityUtil.getScreenWidth(MyAllStoreActivity.this);
                    // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural
                    // size before it is shown.
                    popup.getContentView().measure(0, 0);
                    popup.setBackgroundDrawable(new ColorDrawable(0));
                    int popUpWidth = popup.getContentView().getMeasuredWidth();
                    int popUpHeight = popup.getContentView().getMeasuredHeight();
                    // The x offset is half the screen width minus half the popup width, counted
                    // from the anchor's left edge; a 1080 screen and a 400 popup give 340. The y
                    // offset of -(offset + popUpHeight) lifts the popup above the drop-down
                    // position; an offset of 120 and a height of 200 give -320.
                    popup.showAsDropDown(newCourseView, Math.abs((screenWidth / 2) - popUpWidth / 2), -(offset + popUpHeight));
                }
            });
        }
    }

    /**
     * Sends an analytics entry built from the given page, module and tag strings.
     */
    private void reportEntry(String pageTag, String moduleTag, String tagStr) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = pageTag;
        entryxBean._pm = moduleTag;
        entryxBean.tag = tagStr;
        GalaxyReporter.report(entryxBean);
    }


    /**
     * Sends a fixed analytics entry each time the short-video page is selected.
     */
    private void reportShortVideoTab() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "课单列表页";
        entryxBean._pm = "小视频tab";
        entryxBean.tag = "小视频收藏";
        GalaxyReporter.report(entryxBean);
    }
}
