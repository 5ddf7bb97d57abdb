/*
 * Shows the user's saved items in a two-page pager: page 0 is a CourseCollectMainFragment of
 * course lists and page 1 is a favorite short-video list. Tab taps from StoreViewController and
 * pager swipes both end in code that shows or hides the edit toggle and new-list buttons,
 * depending on the page and on counts read from the collect fragment. The editState flag is shared
 * by the edit toggle, select-all and delete buttons, and the last two act only while it is 1. A
 * long press on a video asks for confirmation, ShortVideoPresenter deletes it, and onDeleteSuccess
 * removes it from the list. A list created through request code 1000 refreshes the collect
 * fragment on return.
 */
package com.netease.vopen.feature.coursemenu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.coursemenu.fragment.CourseCollectMainFragment;
import com.netease.vopen.feature.coursemenu.fragment.CourseMenuGuideWindow;
import com.netease.vopen.feature.coursemenu.ui.CreateCourseMenuActivity;
import com.netease.vopen.feature.coursemenu.view.StoreViewController;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.feature.shortvideo.presenter.ShortVideoPresenter;
import com.netease.vopen.feature.shortvideo.ui.ShortVideoListFragment;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

public class MyAllStoreActivity extends BaseActivity
        implements View.OnClickListener, StoreViewController.StoreViewListener, ShortVideoPresenter.ShortVideoCallback, ShortVideoListFragment.OnLongClickListener {
    /**
     * Page name handed to setActCurrentPt in onCreate.
     */
    public static final String TAG_PT = "收藏页";
    public TextView mCourseDelete;
    public TextView mCourseSelect;
    public LinearLayout mEditDeleteLayout;
    public TextView mEditPattern;
    public TextView mNewCourseBtn;
    private ShortVideoPresenter shortVideoPresenter;
    private StoreViewController presenter;
    private ImageView backButton;
    private ViewPager viewPager;
    private CourseCollectMainFragment collectFragment;
    private ShortVideoListFragment shortVideoFragment;

    /**
     * 0：课单；1：小视频
     **/
    private int currentPage = 0;
    /**
     * Read from the "user_id" extra and set to an empty string when the extra is absent.
     */
    private String userId;

    /**
     * 编辑状态,2:不可编辑状态，1:可编辑状态
     **/
    private int editState = 2;

    /**
     * The user id goes under "user_id", which onCreate reads back, and the bean goes under
     * "key_galaxy_bean".
     */
    public static void start(Context context, String userid, GalaxyBean bean) {
        Intent intent = new Intent(context, MyAllStoreActivity.class);
        intent.putExtra("user_id", userid);
        intent.putExtra("key_galaxy_bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActCurrentPt(TAG_PT);
        setContentView(R.layout.activity_my_all_store);
        userId = getIntent().getStringExtra("user_id");
        // The activity is the presenter's callback, so delete results arrive in onDeleteSuccess
        // and onDeleteError.
        shortVideoPresenter = new ShortVideoPresenter(this);
        if (userId == null) {
            userId = "";
        }
        initViews();
    }

    private void initViews() {

        // Bound to the whole decor view, with this activity as listener, so its tab taps arrive in
        // onMyStore and onMyShortVideo.
        presenter = new StoreViewController();
        presenter.bindView(getWindow().getDecorView());
        presenter.setListener(this);

        mEditPattern = (TextView) findViewById(R.id.tv_manager_course_collect);
        backButton = (ImageView) findViewById(R.id.back_actionbar);
        viewPager = (ViewPager) findViewById(R.id.my_store_view_pager);
        mNewCourseBtn = (TextView) findViewById(R.id.tv_new_course_collect);
        mEditDeleteLayout = (LinearLayout) findViewById(R.id.ll_edit_course_collect_root);
        mCourseSelect = (TextView) findViewById(R.id.course_select_all);
        mCourseDelete = (TextView) findViewById(R.id.course_delete_select);

        backButton.setOnClickListener(this);
        mEditPattern.setOnClickListener(this);
        mCourseSelect.setOnClickListener(this);
        mCourseDelete.setOnClickListener(this);
        mNewCourseBtn.setOnClickListener(this);

        // Besides building pages, the adapter stores each fragment it creates or restores into
        // collectFragment and shortVideoFragment.
        StorePagerAdapter adapter = new StorePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The page listener is added after this, so the starting page 0 gets no onPageSelected
        // call and its tab is highlighted here instead.
        presenter.selectStoreTab(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                onViewPagerItemSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 课单和小视频的页卡切换
     *
     * @param i 0:课单；1：小视频
     */
    public void onViewPagerItemSelected(int i) {
        currentPage = i;
        // Indexes other than 0 and 1 only update currentPage.
        if (i == 0) {

            if (presenter != null) {
                presenter.selectStoreTab(true);
                refreshStoreButtons();
            }
        } else if (i == 1) {
            // An analytics entry is sent each time the short-video page is selected.
            sendShortVideoGalaxyEntry();
            if (presenter != null) {
                presenter.selectShortVideoTab(true);
                hideStoreButtons();
            }
        }
    }

    /**
     * 重置编辑状态为不可编辑状态
     */
    public void setEditState() {
        // Only the flag is reset; the fragment's edit modes are left as they are.
        editState = 2;
    }

    /**
     * Edit toggle visibility depends on the collect fragment's inner position. At position 0 it
     * needs more than one list, so a count of 1 hides it and 2 shows it. At position 1 it needs at
     * least one stored item. Other positions leave it unchanged. Before the fragment exists
     * nothing is touched.
     */
    private void refreshStoreButtons() {
        if (null == collectFragment) {
            return;
        }
        int position = collectFragment.getCurrentPosition();
        if (position == 0) {
            if (collectFragment.courseListCount > 1) {
                mEditPattern.setVisibility(View.VISIBLE);
            } else {
                mEditPattern.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            if (collectFragment.storeCount > 0) {
                mEditPattern.setVisibility(View.VISIBLE);
            } else {
                mEditPattern.setVisibility(View.GONE);
            }
        }
        mNewCourseBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving the store page calls both *TabShown hooks and resets editState to 2, so page 0 is
     * re-entered outside edit mode. Both buttons are hidden even when no fragment exists yet.
     */
    private void hideStoreButtons() {
        if (collectFragment != null) {
            collectFragment.onCreateTabShown();
            collectFragment.onStoreTabShown();
            editState = 2;
        }
        mEditPattern.setVisibility(View.GONE);
        mNewCourseBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_actionbar:
                finish();
                break;
            case R.id.tv_manager_course_collect:

                // Inner position 0 targets created lists and any other position targets stored
                // ones. A single editState covers both: 2 goes to 1 with edit mode on and the
                // *TabHidden hook called, and 1 goes back to 2 with edit mode off and the
                // *TabShown hook called.
                if (collectFragment != null) {
                    if (collectFragment.getCurrentPosition() == 0) {
                        if (editState == 2) {
                            editState = 1;
                            collectFragment.setCreateEditMode(true);
                            collectFragment.onCreateTabHidden();
                        } else {
                            collectFragment.setCreateEditMode(false);
                            collectFragment.onCreateTabShown();
                            editState = 2;
                        }
                    } else {
                        if (editState == 2) {
                            editState = 1;
                            collectFragment.setStoreEditMode(true);
                            collectFragment.onStoreTabHidden();
                        } else {
                            collectFragment.setStoreEditMode(false);
                            collectFragment.onStoreTabShown();
                            editState = 2;
                        }
                    }
                }
                break;
            case R.id.course_select_all:
                if (collectFragment != null) {
                    if (collectFragment.getCurrentPosition() == 0) {
                        // Does nothing outside edit mode.
                        if (editState == 1) {
                            collectFragment.refreshCreateData();
                        }
                    } else {
                        if (editState == 1) {
                            collectFragment.refreshStoreData();
                        }
                    }

                }
                break;
            case R.id.course_delete_select:
                if (collectFragment != null) {
                    if (collectFragment.getCurrentPosition() == 0) {
                        // As with select-all, this acts only while editState is 1.
                        if (editState == 1) {
                            collectFragment.resetCreateData();
                        }
                    } else {
                        if (editState == 1) {
                            collectFragment.resetStoreData();
                        }
                    }

                }
                break;
            case R.id.tv_new_course_collect:
                sendGalaxyEntry("课单列表页", "创建课单", "新建课单收藏");
                // Request code 1000 is handled in onActivityResult, which refreshes the created
                // lists.
                CreateCourseMenuActivity.startForResult(this, 1000, null);
                break;
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void showDialogLoading(String mesg) {
        // Passes null as the second argument of the two-argument overload.
        showDialogLoading(mesg, null);
    }

    @Override
    public void stopDialogLoading() {
        super.stopDialogLoading();
    }

    @Override
    public void onMyStore(View view) {
        // If page 0 is already current, no page change is fired, so the buttons are refreshed here
        // as well.
        viewPager.setCurrentItem(0);
        refreshStoreButtons();
    }

    @Override
    public void onMyShortVideo(View view) {
        viewPager.setCurrentItem(1);
        // Runs even when page 1 is already current; the analytics entry is sent only through a
        // real page change in onPageSelected.
        hideStoreButtons();
    }

    @Override
    public void onLongClick(final IShortVideo video) {
        // A null video opens no dialog.
        if (video != null) {
            DialogTool.showConfirmDialogByResIds(this, R.string.favorite_delete_confirm_short_video, 0,
                    R.string.delete_delete2, R.string.cancel, new DialogTool.OnSureCancelListener() {
                        @Override
                        public void onSure(Dialog dialog) {
                            if (shortVideoPresenter != null) {
                                // Deletes by the video's mid; the result comes back through
                                // onDeleteSuccess or onDeleteError. The dialog is dismissed in
                                // both branches.
                                shortVideoPresenter.delete(video.getMid());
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
        if (shortVideoFragment != null) {
            // The video leaves the list only after the presenter reports success.
            shortVideoFragment.removeVideo(mid);
        }
    }

    @Override
    public void onDeleteError(int errorCode, String message) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes are handled whatever resultCode is, so code 1000 refreshes even after a
        // cancel and code 200 may pass null data.
        switch (requestCode) {
            case 1000:
                if (collectFragment != null) {
                    collectFragment.refreshCreateList();
                }
                break;
            case 200:
                if (collectFragment != null){
                    collectFragment.passIntentToCreate(data);
                }
                break;
            default:
                break;
        }
    }

    public class StorePagerAdapter extends FragmentPagerAdapter {
        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for the position, so the references are recorded here on first creation.
            if (i == 0) {
                collectFragment = CourseCollectMainFragment.newInstance(LoginUserInfo.getUserId());
                return collectFragment;
            } else if (i == 1) {
                shortVideoFragment = ShortVideoListFragment.newFavoriteInstance();
                shortVideoFragment.setLongClickListener(MyAllStoreActivity.this);
                return shortVideoFragment;
            }
            // Reached only for positions other than 0 and 1, which a count of 2 rules out.
            return CourseCollectMainFragment.newInstance(LoginUserInfo.getUserId());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, existing fragments are restored without getItem, so the references
            // and the long-press listener are set again here; otherwise they would stay null.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CourseCollectMainFragment) {
                collectFragment = (CourseCollectMainFragment) item;
            } else if (item instanceof ShortVideoListFragment) {
                shortVideoFragment = (ShortVideoListFragment) item;
                shortVideoFragment.setLongClickListener(MyAllStoreActivity.this);
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //新建课单tip
        if (!AppCache.isCourseMenuGuideShown()) {
            showNewCourseMenu();
            AppCache.setCourseMenuGuideShown();
        }
    }

    private void showNewCourseMenu() {
        if (null == mNewCourseBtn) return;
        // Posting waits until the button is laid out, so its screen position is real.
        mNewCourseBtn.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                mNewCourseBtn.getLocationOnScreen(loc);
                int y = loc[1];
                int height = DeviceUtil.getActivityHeight(MyAllStoreActivity.this);
                // Distance from the button's top to the activity's bottom edge; for a height of
                // 1920 and y of 1800 it is 120.
                int offsetY = height - y;
                CourseMenuGuideWindow window = new CourseMenuGuideWindow(VopenApplicationLike.context());
                int width = DeviceUtil.getActivityWidth(MyAllStoreActivity.this);
                // measure(0, 0) measures with unspecified bounds, so the size is known before the
                // window is shown.
                window.getContentView().measure(0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int w = window.getContentView().getMeasuredWidth();
                int h = window.getContentView().getMeasuredHeight();
                // The x offset centers the popup against the activity width; a width of 1080 and w
                // of 600 give 240. The y offset lifts it by offsetY plus its own height; 120 and h
                // of 200 give -320.
                window.showAsDropDown(mNewCourseBtn, Math.abs(width / 2 - w / 2), -(offsetY + h));
            }
        });
    }


    /**
     * Fills an ENTRYX bean from three labels and reports it.
     */
    private void sendGalaxyEntry(String _pt, String _pm, String _tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean._pt = _pt;
        bean._pm = _pm;
        bean.tag = _tag;
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * Same report as sendGalaxyEntry but with fixed labels for the short-video tab.
     */
    private void sendShortVideoGalaxyEntry() {
        ENTRYXBean bean = new ENTRYXBean();
        bean._pt = "课单列表页";
        bean._pm = "小视频tab";
        bean.tag = "小视频收藏";
        GalaxyReporter.reportEntryx(bean);
    }
}
