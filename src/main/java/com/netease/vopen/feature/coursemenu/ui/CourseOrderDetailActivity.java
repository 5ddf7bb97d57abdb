/*
 * Shows one course list and lets its owner manage it. On start, initData reads the id, entry type,
 * target user and plan key from the intent. refreshData then asks CourseOrderPresenter for pages
 * of 20 items, using a cursor. The results come back through the CourseOrderView callbacks, which
 * bind the header, the title and mContentList, and show an empty footer when the list is empty.
 * The header callback handles collecting, editing and entering selection mode. Selection mode uses
 * the bottom bar and the static mSelectedItemIdsMap, which maps list positions to content ids; the
 * delete result then either trims the loaded list locally or asks for the next page first.
 * EventBus is registered in onCreate and unregistered in onDestroy so that store, delete and plan
 * events can reload or close the screen, and analytics beans are reported through GalaxyReporter
 * at each step.
 */
package com.netease.vopen.feature.coursemenu.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.coursemenu.adapter.CourseOrderDetailAdapter;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.feature.coursemenu.beans.CreateCMenuBean;
import com.netease.vopen.feature.coursemenu.order.CourseOrderPresenter;
import com.netease.vopen.feature.coursemenu.order.CourseOrderView;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.studycenter.JoinPlanHelper;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.ImageUploader;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.PopupHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.COLLECTBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.event.EvDuManager;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Course order detail activity
 */
public class CourseOrderDetailActivity extends BaseActivity implements CourseOrderDetailAdapter.OnCourseOrderItemListener, CourseOrderView {
    public final static String TAG_PT = "";
    /**
     * Keys of the Bundle that onBackPressed puts under KEY_BACK_PARMAS in the result intent, so
     * the caller can update its row with the latest id, image, title and course count.
     */
    public static final String KEY_BACK_PARMAS_ID = "KEY_BACK_PARMAS_ID";
    public static final String KEY_BACK_PARMAS_TITLE = "KEY_BACK_PARMAS_TITLE";
    public static final String KEY_BACK_PARMAS_IMAGE = "KEY_BACK_PARMAS_IMAGE";
    public static final String KEY_BACK_PARMAS_COUNT = "KEY_BACK_PARMAS_COUNT";
    public static final String KEY_BACK_PARMAS = "KEY_BACK_PARMAS";
    //课单id键值
    public final static String PARAMS_KEY_COURSEORDER_ID = "courserOrderId";
    //入口类型
    public final static String PARAMS_KEY_TYPE = "type";
    //创建者id
    public final static String PARAMS_KEY_TARGET_ID = "targetUserId";

    /**
     * Only the six-argument start puts a plan key in the intent; initData reads it, and every
     * detail request forwards it to the presenter.
     */
    public final static String PARAMS_KEY_PLAN_KEY = "planKey";

    /**
     * initData falls back to FROM_CREATE when the intent has no type extra; the header callback
     * maps the type to a store type, and buildShareQuery copies it into the share link.
     */
    public final static int FROM_CREATE = 0;           //从我创建的课单入口进入
    public final static int FROM_STORE = 1;            //从我收藏的课单入口进入

    //上次所选择的item的id
    public static TreeMap<Integer, Integer> mSelectedItemIdsMap = new TreeMap<>();

    /**
     * Pull-to-refresh is set to Mode.DISABLED in initRecyclerView, so this layout only serves the
     * load-more callback at the bottom and the refresh-complete and load-finish signals.
     */
    private PullToRefreshRecyclerView mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CourseOrderDetailHeader mHeaderView;
    /**
     * Wraps mContentAdapter and adds the header view and, when the list is empty, the no-data
     * footer; showNoDataView uses its getDataCount to decide whether the list is empty.
     */
    protected PullToRefreshAdapter mAdapter;
    private CourseOrderDetailAdapter mContentAdapter;

    private CourseOrderPresenter mPresenter;
    /**
     * Latest successful response; it stays null until the first page arrives, and many handlers
     * (collect, edit, share, join plan, analytics) return early while it is null.
     */
    private CourseOrderDetailBean mCourseOrderDetail;
    /**
     * Created in initRecyclerView and given to CourseOrderDetailAdapter; pages are appended to it,
     * deletions remove from it, and notifyDataSetChanged then redraws the list.
     */
    private List<CourseOrderDetailBean.CourseContentInfo> mContentList;
    private String mCourseOrderId;
    private String mTargetUserId;
    private int mType;
    private String mPlanKey;

    private TextView mTitleView;
    private ImageView mShareButton;

    /**
     * These views are still wired up: the visibility of mMoreDoneView picks the share analytics
     * tag, and setMoreButtonVisible toggles it.
     */
    @Deprecated
    private FrameLayout mMoreDoneView;
    @Deprecated
    private ImageView mMoreActionbarView;
    @Deprecated
    private TextView mDoneView;

    private LinearLayout mLayoutContainer;

    private LinearLayout mBottomLayout;
    private TextView mSelectAllView;
    private TextView mDeleteView;
    private View mJoinPlanButton;
    private JoinPlanHelper mJoinPlanHelper;

    private ShareBean mShareBean;
    private ShareHelper mShareDialog;
    private LoadingView mLoadingView;
    private LoadingView mNoDataLoadingView;
    /**
     * Created only by uploadDefaultMenuImage, when the course list id is "0"; onDestroy clears its
     * listener if it exists.
     */
    ImageUploader mImageUploader;
    /**
     * Set only when the default thumbnail upload succeeds; showShareDialog then prefers it as the
     * share image for id "0".
     */
    private String mDefaultThumbUrl;
    /**
     * Time of the last isDoubleClick call; it starts at 0, so the first collect tap always passes.
     */
    private long mLastClickTime;

    /**
     * Entries for the options popup opened from mMoreActionbarView; this code never adds any
     * items, and -1 passes no selected entry.
     */
    private ArrayList<PopupHelper.PopupItem> mPopMenuItems = new ArrayList<>();
    private int mPopMenuSelected = -1;

    /**
     * An empty cursor means the next response is the first page and replaces the list; each
     * success overwrites it from the response, and an empty value there means there are no more
     * pages.
     */
    public String mCursor = "";
    /**
     * Set only in onCollectClick, when a store of type 2 becomes type 1 because the logged-in user
     * owns the list; onStoreCourseOrderSuccess checks it, and every detail or store callback
     * clears it.
     */
    public boolean mIsKuaiZhaoChangeToYuanShi = false;

    /**
     * The header's collect, author, edit and delete buttons report here; each either starts a
     * presenter request or switches the screen in or out of selection mode.
     */
    private CourseOrderDetailHeader.HeaderCallback headerCallback = new CourseOrderDetailHeader.HeaderCallback() {
        @Override
        public void onCollectClick(boolean isCollect) {
            // isDoubleClick updates the click time on every call, so the rapid-tap guard also
            // applies to taps that happen before the detail has loaded.
            if (mCourseOrderDetail == null || isDoubleClick()) {
                return;
            }

            // Without a session the code reports a login event and opens the login screen; no
            // store request is sent, and the user must tap again after logging in.
            if (!LoginHelper.isLoggedIn()) {
                sendLoginEvent();
                LoginActivity.startActivity(CourseOrderDetailActivity.this);
                return;
            }

            // The analytics action names the change being made: an already collected list reports
            // "uncollect".
            doCOLLECTEnent(isCollect ? "uncollect" : "collect");

            // Maps the state to a store type: a collected list gives 0; otherwise FROM_CREATE
            // gives 1 and any other entry type gives 2. For example, mType FROM_STORE with the
            // list not collected gives 2, and the check below may still turn that into 1.
            int type = 1;
            if (isCollect) {
                // 取消归档
                type = 0;
            } else {
                // 看是FROM_CREATE还是FROM_STORE
                type = mType == FROM_CREATE ? 1 : 2;
            }

            // When the target user is the logged-in user, type 2 becomes 1 and the flag is set;
            // onStoreCourseOrderSuccess then reloads the page as the creator view instead of
            // updating the collect button.
            if (type == 2) {
                if (isCurrentUserCourse(mTargetUserId)) {
                    type = 1;
                    mIsKuaiZhaoChangeToYuanShi = true;
                }
            }

            // The request carries a single id. The user id falls back to the loaded list's owner
            // when the intent gave no target user.
            List<String> ids = new ArrayList<>();
            ids.add(mCourseOrderId);
            storeCourseOrder(ids, type, TextUtils.isEmpty(mTargetUserId) ? mCourseOrderDetail.getUserId() : mTargetUserId);
        }

        @Override
        public void onAuthorClick() {
            // The analytics event is sent before the null check, so it is reported even when the
            // detail has not loaded.
            doENTRYXEnent("", "课单详情页头像");
            if (mCourseOrderDetail == null) {
                return;
            }
            // A fresh galaxy bean carries only the outer column to the user's home page.
            GalaxyBean galaxyBean = GalaxyBean.obtain();
            GalaxyBean outerGalaxy = getActOuterGalaxy();
            if (outerGalaxy != null) {
                galaxyBean.setColumn(outerGalaxy.getColumn());
            }

            IntentLauncher.startUserHomePage(CourseOrderDetailActivity.this, mCourseOrderDetail.getUserId(), galaxyBean);
        }

        @Override
        public void onEditClick() {
            if (mCourseOrderDetail == null) {
                return;
            }
            doENTRYXEnent("主态右上角点点点", "");
            // Prefills the edit screen with the current image, description and name; the list
            // counts as public when visible is 0. Request code 10000 matches onActivityResult,
            // which reloads the first page after a RESULT_OK with data.
            CreateCMenuBean createCMenuBean = new CreateCMenuBean();
            createCMenuBean.setCMenuId(mCourseOrderId);
            createCMenuBean.setAvatarImageUrl(mCourseOrderDetail != null ? mCourseOrderDetail.getBgImg() : "");
            createCMenuBean.setDesc(mCourseOrderDetail != null ? mCourseOrderDetail.getDescription() : "");
            createCMenuBean.setTitle(mCourseOrderDetail != null ? mCourseOrderDetail.getName() : "");
            createCMenuBean.setPublic(mCourseOrderDetail != null && mCourseOrderDetail.getVisible() == 0);
            CreateCourseMenuActivity.startForResult(CourseOrderDetailActivity.this, 10000, createCMenuBean);
        }

        @Override
        public void onDeleteClick(boolean isCollect) {
            // A true value enters selection mode: items become checkable, the bottom bar fades in,
            // and on its animation start initBottomView(true) resets the selections and swaps in
            // the done button. A false value clears the shared map, turns off checkboxes, fades
            // the bar out and restores the header's delete label.
            if (isCollect) {
                doENTRYXEnent("主态右上角点点点", "");
                if (mContentAdapter != null) {
                    mContentAdapter.setSelectable(true);
                    notifyDataSetChanged();
                }
                fadeInOutBottom(true);
                setHeaderEditState(false);
            } else {
                if (mContentAdapter != null) {
                    mSelectedItemIdsMap.clear();
                    mContentAdapter.setSelectable(false);
                    notifyDataSetChanged();
                }
                fadeInOutBottom(false);
                setHeaderEditState(true);
            }
        }
    };

    /**
     * 进入到这个页面的入口
     *
     * @param context
     * @param courseOrderId   课单id
     * @param type            进入类型 0:我创建的（可能为他人） 1：我收藏的他人
     * @param targetCareatoId 创建者Id
     */
    public static void start(Activity context, String courseOrderId, int type, String targetCareatoId) {
        // Every start overload ends in the six-argument version, with "" for any target user or
        // plan key it lacks and a new GalaxyBean when none is given.
        start(context, courseOrderId, type, targetCareatoId, new GalaxyBean());
    }

    public static void start(Activity context, String courseOrderId, int type) {
        start(context, courseOrderId, type, "");
    }

    public static void start(Activity context, String courseOrderId, int type, GalaxyBean galaxyBean) {
        start(context, courseOrderId, type, "", galaxyBean);
    }

    public static void start(Activity context, String courseOrderId, int type, String targetCareatoId, GalaxyBean galaxyBean) {
        start(context, courseOrderId, type, targetCareatoId, "", galaxyBean);
    }

    /**
     * The galaxy bean is stored under the literal key "key_galaxy_bean" rather than a constant of
     * this class; the activity is started without a request code, so onBackPressed's result is not
     * delivered.
     */
    public static void start(Activity context, String courseOrderId, int type, String targetCareatoId, String planKey, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, CourseOrderDetailActivity.class);
        intent.putExtra(PARAMS_KEY_COURSEORDER_ID, courseOrderId);
        intent.putExtra(PARAMS_KEY_TYPE, type);
        intent.putExtra(PARAMS_KEY_TARGET_ID, targetCareatoId);
        intent.putExtra(PARAMS_KEY_PLAN_KEY, planKey);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, String courseOrderId, int type, int requestCode) {
        startForResult(context, courseOrderId, type, "", requestCode);
    }

    /**
     * Unlike start, this puts neither a plan key nor a galaxy bean in the intent; initData then
     * reads a null plan key.
     */
    public static void startForResult(Activity context, String courseOrderId, int type, String targetCareatoId, int requestCode) {
        Intent intent = new Intent(context, CourseOrderDetailActivity.class);
        intent.putExtra(PARAMS_KEY_COURSEORDER_ID, courseOrderId);
        intent.putExtra(PARAMS_KEY_TYPE, type);
        intent.putExtra(PARAMS_KEY_TARGET_ID, targetCareatoId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the previous overload, plus the galaxy bean under the same literal key that start
     * uses.
     */
    public static void startForResult(Activity context, String courseOrderId, int type, String targetCareatoId, int requestCode, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, CourseOrderDetailActivity.class);
        intent.putExtra(PARAMS_KEY_COURSEORDER_ID, courseOrderId);
        intent.putExtra(PARAMS_KEY_TYPE, type);
        intent.putExtra(PARAMS_KEY_TARGET_ID, targetCareatoId);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 供H5插件调用打开课单详情页
     */
    public static Intent getPushH5Intent(Activity context, String pushId, int type, String referId, GalaxyBean galaxyBean) {
        // Builds the same extras as start, but leaves launching the intent to the caller; pushId
        // becomes the course list id and referId the target user.
        Intent intent = new Intent(context, CourseOrderDetailActivity.class);
        intent.putExtra(PARAMS_KEY_COURSEORDER_ID, pushId);
        intent.putExtra(PARAMS_KEY_TYPE, type);
        intent.putExtra(PARAMS_KEY_TARGET_ID, referId);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because refreshData uses the loading view and
        // refresh layout that it finds and builds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_order_detail);
        setActCurrentPt(TAG_PT);
        // The duration key registered here is read and unregistered in sendDetachGalaxy when the
        // window detaches.
        EvDuManager.getInstance().registerKey(CourseOrderDetailActivity.class.getSimpleName());

        // Needed for both onEventMainThread handlers; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initViews();
        initData();
    }

    @Override
    public boolean hasToolbar() {
        // The layout has its own title bar (mid_title, share and more buttons), so the base
        // toolbar is turned off.
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected boolean needAdaptStatusBarHeightForRootView() {
        return true;
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.mid_title);
        mShareButton = (ImageView) findViewById(R.id.course_order_detail_share);
        mMoreDoneView = (FrameLayout) findViewById(R.id.course_order_detail_more_done);
        mMoreActionbarView = (ImageView) findViewById(R.id.course_order_detail_more_actionbar);
        mDoneView = (TextView) findViewById(R.id.course_order_detail_done);

        // The done button is shown only in selection mode, through updateActionBarButtons(false,
        // true).
        mDoneView.setVisibility(View.GONE);

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setMoreButtonVisible(false) runs at the end of initViews and after each
                // successful load, which decides which analytics tag the share tap reports.
                if (mMoreDoneView.getVisibility() == View.VISIBLE) {
                    doENTRYXEnent("", "分享课单主态");
                } else {
                    doENTRYXEnent("", "");
                }
                showShareDialog();
            }
        });

        mMoreActionbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored at the more icon and shifted 47dp to the left; nothing
                // happens when it is dismissed.
                PopupHelper.showOptionsPopup(CourseOrderDetailActivity.this, mMoreActionbarView, -DeviceUtil.dpToPx(CourseOrderDetailActivity.this, 47), 0, mPopMenuItems, mPopMenuSelected, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });

        mDoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode the same way as onDeleteClick(false), clearing the shared
                // selection map; the header's delete label is not changed here.
                if (mContentAdapter != null) {
                    mSelectedItemIdsMap.clear();
                    mContentAdapter.setSelectable(false);
                    notifyDataSetChanged();
                }
                fadeInOutBottom(false);
                mMoreActionbarView.setVisibility(View.VISIBLE);
                mDoneView.setVisibility(View.GONE);
            }
        });
        // Hides the more and done container and pins the share button to the right edge of the
        // title bar.
        setMoreButtonVisible(false);

        mLayoutContainer = (LinearLayout) findViewById(R.id.course_order_detail_layout);

        initNoDataView();
        initRecyclerView();

        mLoadingView = (LoadingView) findViewById(R.id.course_order_detail_loading_view);
        // The page shows a loading state until the first success; retry reloads the first page and
        // resets the cursor.
        mLoadingView.showLoading();
        mLoadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData(true);
            }
        });

        mBottomLayout = (LinearLayout) findViewById(R.id.course_order_detail_bottom);
        mBottomLayout.setVisibility(View.GONE);
        mSelectAllView = (TextView) findViewById(R.id.course_order_detail_select_all);
        mDeleteView = (TextView) findViewById(R.id.course_order_detail_delete);
        // The tag holds the "all selected" flag as "0" or "1". The delete dialog, the delete
        // result and onItemCheckedChange all read it, and initBottomView resets it.
        mSelectAllView.setTag("0");
        mSelectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all fills the map with only the items loaded so far. For example, 3
                // loaded items give {0:id0, 1:id1, 2:id2}. Tapping again clears everything through
                // initBottomView(true) and keeps the bar visible.
                if (TextUtils.equals((String) mSelectAllView.getTag(), "0")) {
                    mSelectAllView.setText(R.string.label_course_menu_detail_un_select_all);
                    mSelectAllView.setTag("1");
                    for (int i = 0; i < mContentList.size(); i++) {
                        mSelectedItemIdsMap.put(i, mContentList.get(i).getId());
                    }
                    if (mContentAdapter != null) {
                        mContentAdapter.setAllChecked(true);
                        notifyDataSetChanged();
                    }
                } else {
                    initBottomView(true);
                    notifyDataSetChanged();
                }
            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the tap does nothing, so deleteContents is never sent an
                // empty id list.
                if (mSelectedItemIdsMap.size() <= 0) {    //没有勾选东西就不弹框
                    return;
                }
                DialogTool.showConfirmDialogSimple(CourseOrderDetailActivity.this, "", "", "", "", new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(final Dialog dialog) {
                        // When everything is selected, null ids and the delete-all flag 1 are
                        // sent; otherwise the checked content ids are sent in ascending position
                        // order, because TreeMap returns values in key order.
                        if (TextUtils.equals((String) mSelectAllView.getTag(), "1")) {
                            deleteContents(null, 1, mCourseOrderId);
                        } else {
                            List<Integer> ids = new ArrayList<>();
                            ids.addAll(mSelectedItemIdsMap.values());
                            deleteContents(ids, 0, mCourseOrderId);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });

        mJoinPlanButton = findViewById(R.id.join_plan_btn);
        mJoinPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button responds only when targetStatus is 1, the same value that makes
                // updateJoinPlanVisibility show it.
                if (null == mCourseOrderDetail) {
                    return;
                }
                if (mCourseOrderDetail.targetStatus != 1) {
                    return;
                }

                // The helper is created on first use and reused; on success the returned plan
                // status hides the button or marks the header as in plan.
                if (mJoinPlanHelper == null) {
                    mJoinPlanHelper = new JoinPlanHelper(new JoinPlanHelper.JoinPlanCallback() {
                        @Override
                        public void onJoinResult(int planStatus) {
                            ToastUtil.showShortToast(R.string.sc_join_plan_success_toast);
                            updateJoinPlanVisibility(planStatus);
                        }

                        @Override
                        public void onJoinError(int errorCode, String msg) {
                            ToastUtil.showShortToast(msg);
                        }
                    });
                }
                // The click is reported before the request, whatever its result.
                sendClickGalaxy("");
                mJoinPlanHelper.joinPlan(mCourseOrderDetail.targetStatus,
                        mCourseOrderDetail.getCourseListKey(),
                        mCourseOrderDetail.targetPlanType);
            }
        });
    }

    private void updateJoinPlanVisibility(int planStatus) {
        // Status 1 shows the join button and status 2 shows the "in plan" mark on the header; any
        // other value hides both. For example, status 2 leaves the button hidden and the mark
        // visible.
        if (planStatus == 1) {
            mJoinPlanButton.setVisibility(View.VISIBLE);
        } else {
            mJoinPlanButton.setVisibility(View.GONE);
        }
        if (planStatus == 2) {
            mHeaderView.setInPlanVisible(true);
        } else {
            mHeaderView.setInPlanVisible(false);
        }
    }

    private void initNoDataView() {
        // This view is built here but only shown when showNoDataView adds it to the adapter as a
        // footer; the image is 145dp high and the message is 13sp.
        mNoDataLoadingView = new LoadingView(this);
        mNoDataLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mNoDataLoadingView.setEmptyState(-1, R.string.label_course_menu_detail_no_data, -1);

        LottieAnimationView noDatImg = mNoDataLoadingView.getNoDataImg();

        // The cast assumes the LoadingView keeps the image inside a LinearLayout; other layout
        // params would throw ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noDatImg.getLayoutParams();
        params.height = DeviceUtil.dpToPx(this, 145);
        ViewGroup parent = (ViewGroup) noDatImg.getParent();
        if (parent != null) {
            params.topMargin = DeviceUtil.dpToPx(this, 0);
        }

        noDatImg.setLayoutParams(params);
        mNoDataLoadingView.getNoDataMsg().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);

        // The backgrounds are made transparent so that only the no-data layout, with the item card
        // background, stands out below the header.
        mNoDataLoadingView.setBackgroundColor(getResources().getColor(R.color.trans));
        if (mNoDataLoadingView.getChildAt(0) != null) {
            mNoDataLoadingView.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.trans));
        }
        if (mNoDataLoadingView.getNoDataLayout() != null) {
            mNoDataLoadingView.getNoDataLayout().setBackgroundResource(R.drawable.bg_course_order_detail_item);
        }
    }

    private void initRecyclerView() {
        mRefreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.course_order_detail_recyclerview);
        // Scrolling stays possible while a load is running; with pull gestures off, reaching the
        // bottom calls loadMore, which requests the next page with the current cursor.
        mRefreshLayout.setScrollingWhileRefreshingEnabled(true);
        mRefreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshLayout.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        mContentList = new ArrayList<>();
        mRecyclerView = mRefreshLayout.getRefreshableView();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mContentAdapter = new CourseOrderDetailAdapter(this, mContentList);
        mContentAdapter.setListener(this);
        // createHeaderView creates mHeaderView lazily, and it must exist before a response
        // arrives, because onGetCourseOrderDetailSuccess calls setType and bind on it without a
        // null check.
        mAdapter = new PullToRefreshAdapter(mContentAdapter);

        //add header
        mAdapter.addHeaderView(createHeaderView());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // onStoreCourseOrderSuccess calls this method again after replacing the intent, so all
        // state comes from whatever intent is current.
        mCourseOrderId = getIntent().getStringExtra(PARAMS_KEY_COURSEORDER_ID);
        mType = getIntent().getIntExtra(PARAMS_KEY_TYPE, FROM_CREATE);
        mTargetUserId = getIntent().getStringExtra(PARAMS_KEY_TARGET_ID);
        mPlanKey = getIntent().getStringExtra(PARAMS_KEY_PLAN_KEY);

        // The default thumbnail is uploaded only for the list with id "0", so showShareDialog can
        // use the uploaded URL as its image.
        if (!TextUtils.isEmpty(mCourseOrderId) && TextUtils.equals(mCourseOrderId, "0")) {
            uploadDefaultMenuImage();
        }
        // 刷新数据
        refreshData(true);
        // The view is logged on each initData call, including the reload after a snapshot turns
        // into the owner's list.
        StatisticsApi.logCourseList(mCourseOrderId);
    }

    //上传默认头像
    public void uploadDefaultMenuImage() {
        // Copies the drawable into a cache file named with the current milliseconds and ".png",
        // then uploads it; only onSuccess matters, and it stores the URL for sharing.
        mImageUploader = ImageUploader.create();
        File tempFile = mImageUploader.writeResourceToCache(this, R.drawable.course_menue_default_thumb,
                System.currentTimeMillis() + ".png");
        mImageUploader.upload(tempFile.getAbsolutePath(), new ImageUploader.UploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String path) {
                mDefaultThumbUrl = path;
            }

            @Override
            public void onFinish() {

            }
        });
    }


    protected void refreshData(boolean clear) {
        // Clearing resets the cursor, so the next response replaces the list instead of appending
        // to it; the full-page loading state shows only when nothing has loaded yet, so a later
        // reload keeps the current content on screen.
        if (clear) {
            mCursor = "";
            if (mRefreshLayout != null) {
                mRefreshLayout.isReadyAtBottom();
            }
            if (mCourseOrderDetail == null) {
                showLoading();
            }
        }

        // With an empty id nothing is requested, and the loading state from initViews stays on
        // screen.
        if (!TextUtils.isEmpty(mCourseOrderId)) {
            requestCourseOrder(mCourseOrderId, mType, mCursor, 20, mTargetUserId);
        }
    }

    private void loadMore() {
        refreshData(false);
    }

    //请求数据
    private void requestCourseOrder(String courseOrderId, int type, String cursor, int limit, String targetUserId) {
        // Normal loads pass false; only the delete path in onDeleteCourseOrderContentSuccess
        // passes true.
        requestCourseOrderWithFlag(courseOrderId, type, cursor, limit, targetUserId, false);
    }

    private void requestCourseOrderWithFlag(String courseOrderId, int type, String cursor, int limit, String targetUserId, boolean fromDelete) {
        // The flag and mPlanKey are passed to the presenter unchanged, together with the page size
        // that the caller chose.
        getPresenter().getCourseOrderDetail(courseOrderId, type, cursor, limit, targetUserId, fromDelete, mPlanKey);
    }

    //删除课程
    private void deleteContents(List<Integer> ids, int isDeleteAll, String id) {
        // The callers send either null ids with isDeleteAll 1, or explicit ids with 0.
        getPresenter().deleteCourseOrderContent(ids, isDeleteAll, id);
    }

    //打开或取消归档
    private void storeCourseOrder(List<String> ids, int type, String userId) {
        // The type is 0, 1 or 2, as chosen in onCollectClick.
        getPresenter().storeCourseOrder(ids, type, userId);
    }

    //设置actionbar上更多按钮可见性和完成按钮可见性
    private void updateActionBarButtons(boolean moreVisible, boolean doneVisible) {
        // The more and done buttons are swapped together: true, false outside selection mode and
        // false, true inside it.
        mMoreActionbarView.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
        mDoneView.setVisibility(doneVisible ? View.VISIBLE : View.GONE);
    }

    private void setHeaderEditState(boolean shouldEdit) {
        // If the header does not exist yet, it is only created and the label is not applied.
        if (mHeaderView != null) {
            mHeaderView.setDeleteLabel(shouldEdit);
        } else {
            createHeaderView();
        }
    }

    public View createHeaderView() {
        // Only one header is ever created; callers get its view each time.
        if (mHeaderView == null) {
            //create header
            mHeaderView = new CourseOrderDetailHeader(this);
            mHeaderView.setCallback(headerCallback);
        }

        return mHeaderView.getView();
    }

    public CourseOrderPresenter getPresenter() {
        // Created on first use and kept, so every request goes through one presenter bound to this
        // view.
        if (mPresenter == null) {
            mPresenter = new CourseOrderPresenter(this);
        }
        return mPresenter;
    }

    public void fadeInOutBottom(boolean fadeIn) {
        if (fadeIn) {
            // Fading in starts from alpha 0 and reaches 1 in 200ms. initBottomView(true) runs on
            // animation start, so the bar is visible while it fades in; fading out calls
            // initBottomView(false) only at the end, which hides the bar.
            mBottomLayout.setAlpha(0f);
            mBottomLayout.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        initBottomView(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
        } else {
            mBottomLayout.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        initBottomView(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
        }
    }

    public void initBottomView(boolean setVisible) {
        // Every call first resets the selection: unchecks all items, clears the shared map, sets
        // the select-all tag to "0", restores the texts and gives the delete button its faded
        // color.
        if (mContentAdapter != null) {
            mContentAdapter.setAllChecked(false);
        }
        mSelectedItemIdsMap.clear();
        mSelectAllView.setTag("0");
        mSelectAllView.setText(R.string.label_course_menu_detail_select_all);
        mDeleteView.setText(R.string.label_course_menu_detail_delete);
        //整个删除按钮背景透明
        mDeleteView.setBackgroundColor(getResources().getColor(R.color.pay_78DBB0_30));
        // If the recycler view is not set up yet, the bar's visibility and the action bar buttons
        // stay unchanged.
        if (mRecyclerView == null) {
            return;
        }

        if (setVisible) {
            // Showing the bar adds a 50dp bottom margin so the last items are not hidden under it,
            // and swaps in the done button.
            mBottomLayout.setVisibility(View.VISIBLE);
            // The cast assumes the recycler view sits in a FrameLayout; another parent would throw
            // ClassCastException.
            FrameLayout.LayoutParams recyclerParams = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            recyclerParams.bottomMargin = DeviceUtil.dpToPx(this, 50);
            mRecyclerView.setLayoutParams(recyclerParams);
            updateActionBarButtons(false, true);
        } else {
            mBottomLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams recyclerParams = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            recyclerParams.bottomMargin = 0;
            mRecyclerView.setLayoutParams(recyclerParams);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.bottomMargin = DeviceUtil.dpToPx(this, 50);
            mRecyclerView.setLayoutParams(params);
            updateActionBarButtons(true, false);
        }
    }

    //获取数据后数据绑定UI部分
    @Override
    public void onGetCourseOrderDetailSuccess(CourseOrderDetailBean courseOrderDetailBean, boolean isDeleteItem) {
        // The snapshot flag is cleared on every response, so a later store request is not handled
        // as a snapshot change.
        mIsKuaiZhaoChangeToYuanShi = false;
        mRefreshLayout.onRefreshComplete();
        mRefreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        // A null bean only ends the refresh and load-more state; the loading view keeps whatever
        // state it had.
        if (null != courseOrderDetailBean) {
            //显示内容
            showContent();
            // This is computed before mCursor is overwritten below, so it reflects the request
            // that produced this response. A cursor of "" clears the list and scrolls to the top;
            // a cursor such as "abc" appends the page. The delete-driven reload does not scroll.
            boolean needRefreshAll = TextUtils.isEmpty(mCursor);
            if (needRefreshAll && mRecyclerView != null && !isDeleteItem) {
                mRecyclerView.smoothScrollToPosition(0);
            }
            mCourseOrderDetail = courseOrderDetailBean;
            // The title bar shows at most 6 characters of the name, as cut by TextUtil.truncate;
            // the header then gets the entry type before it binds the data.
            mTitleView.setText(TextUtil.truncate(courseOrderDetailBean.getName(), 6));
            mHeaderView.setType(mType);
            mHeaderView.bind(mCourseOrderDetail);

            List<CourseOrderDetailBean.CourseContentInfo> contentList = courseOrderDetailBean.getContentInfoList();

            //根据是否要刷新所有列表，处理adapter中的数据
            if (needRefreshAll) {
                mContentList.clear();
            }

            if (contentList != null) {
                mContentList.addAll(contentList);
            }

            // After a delete-driven reload, the new page is appended first and then the checked
            // ids are removed from the whole list.
            if (isDeleteItem) {
                removeSelectedItems(false);
            } else {
                notifyDataSetChanged();
            }

            //绑定数据到底部预制区域
            setBottomJoinPlanData(courseOrderDetailBean);

            // The ready state is set from the new cursor: empty means there are no more pages.
            mCursor = mCourseOrderDetail.getCursor();
            if (TextUtils.isEmpty(mCursor)) {
                mRefreshLayout.isReadyAtTop();
            } else {
                mRefreshLayout.isReadyAtBottom();
            }
            // This runs after the list is updated, so the empty check sees the new item count.
            showNoDataView();
            onCourseDetailLoaded(courseOrderDetailBean);
        }
    }

    //绑定数据到底部预制区域
    public void setBottomJoinPlanData(CourseOrderDetailBean courseOrderDetailBean) {
        //绑定学习人数
        String count = String.valueOf(TextUtil.formatCount(courseOrderDetailBean.getStudyCount()));
        // The formatted count is put into the resource string, and the first count.length()
        // characters are colored green; this assumes the format starts with the count. If the span
        // fails, the plain string is used.
        String formt = getResources().getString(R.string.new_plan_menu_dtl_study_count);
        String studyCountString = String.format(formt, count);
        //处理字符串
        SpannableStringBuilder style = getGreenText(studyCountString, 0, count.length());
        if (mHeaderView != null) {
            mHeaderView.setStudyCountText(style != null ? style : studyCountString);
        }

        // The show event is reported only when the join button will be visible.
        if (courseOrderDetailBean.targetStatus == 1) {
            sendShowGalaxy("");
        }

        updateJoinPlanVisibility(courseOrderDetailBean.targetStatus);
    }

    private void sendClickGalaxy(String tag) {
        // The clicked entry is identified by the course list key rather than the id from the
        // intent.
        if (mCourseOrderDetail == null) {
            return;
        }
        ENTRY_CLKBean entry_clkBean = new ENTRY_CLKBean();
        entry_clkBean._pt = getActCurrentPt();
        entry_clkBean.column = getOuterColumn();
        entry_clkBean.tag = tag;
        entry_clkBean.id = mCourseOrderDetail.getCourseListKey();
        GalaxyReporter.reportEntryClick(entry_clkBean);
    }

    private void sendShowGalaxy(String tag) {
        // Mirrors sendClickGalaxy for the join button's show event, using the same course list
        // key.
        if (mCourseOrderDetail == null) {
            return;
        }
        ENTRY_SHOWBean entry_showBean = new ENTRY_SHOWBean();
        entry_showBean._pt = getActCurrentPt();
        entry_showBean.column = getOuterColumn();
        entry_showBean.tag = tag;
        entry_showBean.id = mCourseOrderDetail.getCourseListKey();
        GalaxyReporter.reportEntryShow(entry_showBean);
    }

    //设置字符串为绿色
    public SpannableStringBuilder getGreenText(String text, int start, int count) {
        // The span covers start to start + count. Any exception, such as a range beyond the text,
        // returns null, so callers must supply a fallback.
        try {
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_43b478)), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return style;
        } catch (Exception e) {
            return null;
        }
    }

    private void onCourseDetailLoaded(CourseOrderDetailBean courseOrderDetailBean) {
        // Each load hides the more container again and keeps the share button pinned right.
        setMoreButtonVisible(false);
    }

    @SuppressWarnings("deprecation")
    private void setMoreButtonVisible(boolean visible) {
        //showMore
        mMoreDoneView.setVisibility(visible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShareButton.getLayoutParams();
        if (visible) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mShareButton.setLayoutParams(params);
    }

    private boolean isCurrentUserCourse(String userId) {
        // Returns true only for a logged-in user whose non-empty id exactly equals the given one;
        // a null or empty userId gives false.
        if (LoginHelper.isLoggedIn()) {
            String currentUserId = LoginUserInfo.getUserId();
            if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    //获取数据失败
    @Override
    public void onGetCourseOrderDetailError(int errorCode, String errorMsg) {
        // -1 shows the retryable error state; 404 replaces the loading view's content with the
        // deleted-list message and also shows a toast; any other code only shows the server
        // message.
        mIsKuaiZhaoChangeToYuanShi = false;
        if (errorCode == -1) {
            showLoadError();
        } else if (errorCode == 404) {
            if (mLoadingView != null) {
                //将LoadingView显示数据删除
                mLoadingView.setEmptyState(-1, R.string.course_collect_has_delete, -1);
            }
            ToastUtil.showShortToast(errorMsg);
        } else {
            ToastUtil.showShortToast(errorMsg);
        }
    }

    //归档课单操作完成后
    @Override
    public void onStoreCourseOrderSuccess(final String type) {
        // When a snapshot store became an owner store, the intent is replaced with the creator
        // entry and initData reloads the page. Because initData resets mTargetUserId to "" first,
        // the event posted afterwards carries an empty user id.
        if (mIsKuaiZhaoChangeToYuanShi) {
            ToastUtil.showCustomToast(R.layout.bg_toast_course_order_detail, Gravity.CENTER, 0, 0, new ToastUtil.ViewCallback() {
                @Override
                public void onInflated(View view) {
                    TextView tvTitle = (TextView) view.findViewById(R.id.toast_title);
                    if (tvTitle != null) {
                        tvTitle.setText(R.string.label_course_menu_detail_update);
                    }
                }
            });
            Intent data = new Intent();
            data.putExtra(PARAMS_KEY_COURSEORDER_ID, mCourseOrderId);
            data.putExtra(PARAMS_KEY_TYPE, FROM_CREATE);
            data.putExtra(PARAMS_KEY_TARGET_ID, "");
            setIntent(data);

            initData();
            mIsKuaiZhaoChangeToYuanShi = false;
            EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_COURSE_ORDER_DETAIL_STORE_OR_DELETE, mTargetUserId));
            return;
        }

        // mCourseOrderDetail is non-null here because onCollectClick, the only caller of
        // storeCourseOrder, checks it first. Types "1" and "2" mark the list as collected, and any
        // other type marks it as not collected.
        if (mHeaderView != null) {
            mHeaderView.updateCareButton(type);
            if (TextUtils.equals(type, "1") || TextUtils.equals(type, "2")) {
                mCourseOrderDetail.setCollect(1);
            } else {
                mCourseOrderDetail.setCollect(0);
            }
        }

        // The success toast is shown only when collecting; removing a collection shows no toast.
        if (TextUtils.equals(type, "1") || TextUtils.equals(type, "2")) {
            ToastUtil.showCustomToast(R.layout.bg_toast_course_order_detail, Gravity.CENTER, 0, 0, new ToastUtil.ViewCallback() {
                @Override
                public void onInflated(View view) {
                    TextView tvTitle = (TextView) view.findViewById(R.id.toast_title);
                    if (tvTitle != null) {
                        tvTitle.setText(R.string.label_course_menu_detail_store_success);
                    }
                }
            });
        }
        // Other screens are told about both collecting and removing, and onEventMainThread here
        // does not handle this event type.
        EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_COURSE_ORDER_DETAIL_STORE_OR_DELETE, mTargetUserId));
    }

    //归档课单失败后
    @Override
    public void onStoreCourseOrderError(int errorCode, String errorMsg) {
        // The flag is cleared so a failed snapshot conversion does not affect the next store
        // result. 20302 shows the "deleted by creator" toast, and any other code shows the server
        // message.
        mIsKuaiZhaoChangeToYuanShi = false;
        if (errorCode == 20302) {
            ToastUtil.showCustomToast(R.layout.bg_toast_course_order_detail, Gravity.CENTER, 0, 0, new ToastUtil.ViewCallback() {
                @Override
                public void onInflated(View view) {
                    TextView tvTitle = (TextView) view.findViewById(R.id.toast_title);
                    if (tvTitle != null) {
                        tvTitle.setText(R.string.label_course_menu_detail_delete_by_creator);
                    }
                }
            });
        } else {
            ToastUtil.showShortToast(errorMsg);
        }
    }

    //删除课单中某些单品课程成功后
    @Override
    public void onDeleteCourseOrderContentSuccess() {
        if (mContentList == null) {
            return;
        }
        //最后勾选项之后剩余超过15条时只做前端处理
        try {
            // For a delete-all, the bar is reset and the first page reloaded instead of items
            // being removed locally.
            if (TextUtils.equals((String) mSelectAllView.getTag(), "1")) {
                initBottomView(false);
                refreshData(true);
            } else {
                // lastKey is the highest checked position, because TreeMap sorts its keys. If more
                // than 15 loaded items follow it, the items are removed locally; if not, and more
                // pages exist, the next page is fetched first with fromDelete true, and the
                // success handler removes the items after appending it. For example, 40 loaded
                // items with lastKey 10 give 29, so removal is local. lastKey 30 with cursor "x"
                // gives 9, so the next page is fetched.
                int lastKey = mSelectedItemIdsMap.lastKey();
                if (mContentList != null && mContentList.size() > lastKey) {
                    if (mContentList.size() - 1 - lastKey > 15) {
                        removeSelectedItems(true);
                    } else if (!TextUtils.isEmpty(mCursor)) {
                        //删除底部数据时，只刷新
                        requestCourseOrderWithFlag(mCourseOrderId, mType, mCursor, 20, mTargetUserId, true);
                    } else {
                        removeSelectedItems(true);
                    }
                }
            }
        } catch (Exception e) {
            // An empty map makes lastKey throw NoSuchElementException, which ends up here; the
            // list is left unchanged.
            e.printStackTrace();
        }
    }

    private void removeSelectedItems(boolean showRefresh) {
        if (mCourseOrderDetail == null) {
            return;
        }
        int size = mContentList.size();
        // After removing an item, the loop steps i back and shrinks size, so the next item is not
        // skipped. For example, in [a, b, c] with b checked, b goes at i=1 and c is checked next
        // at i=1.
        for (int i = 0; i < size; i++) {
            CourseOrderDetailBean.CourseContentInfo orderContentInfo = mContentList.get(i);
            if (orderContentInfo != null && mSelectedItemIdsMap.containsValue(orderContentInfo.getId())) {
                mContentList.remove(i);
                size--;
                i--;
            }
        }

        if (showRefresh) {
            // The course count drops by the number checked and never goes below 0. This must
            // happen before initBottomView clears the map below.
            int courseCnt = mCourseOrderDetail.getCourseCnt() - mSelectedItemIdsMap.size();
            if (courseCnt < 0) {
                courseCnt = 0;
            }
            mCourseOrderDetail.setCourseCnt(courseCnt);
            if (mHeaderView != null) {
                mHeaderView.bind(mCourseOrderDetail);
            }
        }

        // Deleting the last loaded item hides the bar and reloads from the first page; otherwise
        // the screen stays in selection mode with the selections reset.
        if (mContentList.size() == 0) {
            initBottomView(false);
            refreshData(true);
        } else {
            initBottomView(true);
            notifyDataSetChanged();
        }
    }

    //删除课单中某些单品课程失败后
    @Override
    public void onDeleteCourseOrderContentError(int errorCode, String errorMsg) {
        // The selection and the bottom bar are left unchanged, so the user can retry.
        ToastUtil.showShortToast(errorMsg);
    }

    @Override
    public void gotoCourseOrderItemDetail(final CourseOrderDetailBean.CourseContentInfo info, int pos) {
        if (info == null) {
            return;
        }

        // The click is reported with the item's position before the screen changes.
        sendItemGalaxy(info, pos);
        final int type = info.getType();

        final String targetId = info.getPid();
        String linkUrl = info.getMid();

        // The next screen gets the outer column plus this course list as rec pk and as the
        // referer_id sub-column.
        GalaxyBean galaxyBean = GalaxyBean.obtain();
        GalaxyBean outerGalaxy = getActOuterGalaxy();
        if (outerGalaxy != null) {
            galaxyBean.setColumn(outerGalaxy.getColumn());
        }
        galaxyBean.setRecPt("");
        galaxyBean.setRecPk(mCourseOrderId);
        galaxyBean.setSubColumnJson("referer_id", mCourseOrderId);

        // Video and audio types get the pid and the mid as the link; every other type goes through
        // VActionManager with a bean that exposes only the type, the type id, the pid and the
        // galaxy bean.
        if (type == 1 || type == 2) {
            //视频
            FreeVideoActivity.start(this, targetId, linkUrl, galaxyBean);
        } else if (type == 6 || type == 13) {
            //音频
            AudioLauncher.Companion.launch(this, targetId, linkUrl, galaxyBean);
        } else {
            //其它类型
            VActionManager.performAction(this, new IActionBean() {
                @Override
                public int getType() {
                    return type;
                }

                @Override
                public String getContentId() {
                    return info.getTypeId();
                }

                @Override
                public String getPid() {
                    return info.getPid();
                }

                @Override
                public String getUrl() {
                    return "";
                }

                @Override
                public String getTitle() {
                    return "";
                }

                @Override
                public String getPic() {
                    return "";
                }

                @Override
                public String getColumn() {
                    return null;
                }

                @Override
                public String getKeyWord() {
                    return null;
                }

                @Override
                public GalaxyBean getBeanOuterGalaxy() {
                    return galaxyBean;
                }

                @Override
                public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {
                    //do nothing
                }

                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public int getSubscribeid() {
                    return 0;
                }
            });
        }
    }

    //勾选框勾选状态改变
    @Override
    public void onItemCheckedChange(int pos, int contentId, boolean isChecked) {
        TextView deleteView = mDeleteView;
        // Unchecking an item also clears the select-all state, so a later delete sends explicit
        // ids instead of the delete-all flag.
        if (isChecked) {
            mSelectedItemIdsMap.put(pos, contentId);
        } else {
            mSelectAllView.setTag("0");
            mSelectAllView.setText(R.string.label_course_menu_detail_select_all);
            if (mContentAdapter != null) {
                mContentAdapter.setAllChecked(false);
            }
            mSelectedItemIdsMap.remove(pos);
        }

        String isAllSelected = (String) mSelectAllView.getTag();
        // In the all-selected state, the label shows the list's total course count, which can
        // exceed the loaded items counted in the map.
        if (mSelectAllView != null && TextUtils.equals(isAllSelected, "1")) {
            //整个课单删除按钮正常背景
            deleteView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(mCourseOrderDetail.getCourseCnt())));
            deleteView.setBackgroundColor(getResources().getColor(R.color.pay_78DBB0));
        } else {
            if (mSelectedItemIdsMap.size() <= 0) {
                //整个课单删除按钮透明背景
                deleteView.setText(getString(R.string.label_course_menu_detail_delete));
                deleteView.setBackgroundColor(getResources().getColor(R.color.pay_78DBB0_30));
            } else {
                //显示数量的课单删除按钮正常背景
                deleteView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(mSelectedItemIdsMap.size())));
                deleteView.setBackgroundColor(getResources().getColor(R.color.pay_78DBB0));

                //设置全选按钮
                if (mCourseOrderDetail != null && mSelectedItemIdsMap.size() == mCourseOrderDetail.getCourseCnt()) {
                    mSelectAllView.setTag("1");
                    mSelectAllView.setText(R.string.label_course_menu_detail_un_select_all);
                    if (mContentAdapter != null) {
                        mContentAdapter.setAllChecked(true);
                    }
                }
            }
        }
    }

    public void showNoDataView() {
        // The footer is added only when the adapter has no data rows, and removed as soon as it
        // has some.
        if (mAdapter != null) {
            if (mAdapter.getDataCount() == 0) {
                if (mBottomLayout != null) {
                    mBottomLayout.setVisibility(View.GONE);
                }
                if (mHeaderView != null) {
                    mHeaderView.hideContentTitle();
                }

                int parentWidth = mRefreshLayout.getWidth();
                int parentHeight = mRefreshLayout.getHeight();
                Log.e("headerHeight", "parentWidth = " + parentWidth + "parentHeight = " + parentHeight);
                // The header is measured at the exact width with unbounded height, so the footer
                // can fill the rest of the screen; for example, a parent 1800px high and a header
                // 600px high give a footer 1200px high.
                mHeaderView.getView().measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int headerHeight = mHeaderView.getView().getMeasuredHeight();
                Log.e("headerHeight", "headerHeight = " + headerHeight);

                ViewGroup.LayoutParams layoutParams = mNoDataLoadingView.getLayoutParams();

                layoutParams.height = parentHeight - headerHeight;
                mNoDataLoadingView.setLayoutParams(layoutParams);
                // Any previous parent of the footer is emptied first, because a view with a parent
                // cannot be added again.
                ViewGroup parent1 = (ViewGroup) mNoDataLoadingView.getParent();
                if (parent1 != null) {
                    parent1.removeAllViews();
                }
                mAdapter.addFooterView(mNoDataLoadingView);
                notifyDataSetChanged();
            } else {
                mAdapter.removeFooterView(mNoDataLoadingView);
                notifyDataSetChanged();
            }
        }
    }

    //点击分享按钮
    public void showShareDialog() {
        // Nothing is shared until a page has loaded.
        if (mCourseOrderDetail == null) {
            return;
        }

        mShareBean = new ShareBean();
        mShareBean.img_url = mCourseOrderDetail.getBgImg();
        // For id "0" the uploaded default thumbnail replaces the background image, but only once
        // the upload has succeeded.
        if (!TextUtils.isEmpty(mCourseOrderId) && TextUtils.equals(mCourseOrderId, "0")
                && !TextUtils.isEmpty(mDefaultThumbUrl)) {
            mShareBean.img_url = mDefaultThumbUrl;
        }
        mShareBean.title = mCourseOrderDetail.getName() + "|" + getResources().getString(R.string.label_course_menu_detail_share_desc_1);
        String shareDesc = getResources().getString(R.string.label_course_menu_detail_share_desc_2);

        // The list description is used when present; otherwise a fixed resource text.
        if (!TextUtils.isEmpty(mCourseOrderDetail.getDescription())) {
            shareDesc = mCourseOrderDetail.getDescription();
        }
        mShareBean.desc = shareDesc;

        mShareBean.link = ApiEndpoints.courseListBackflowUrl + buildShareQuery();
        mShareBean.weiboName = TextUtil.truncate(mCourseOrderDetail.getName(), 10);
        mShareBean.weiboDesc = null;

        if (mShareDialog == null) {
            mShareDialog = new ShareHelper(this);
        }
        // The extra map repeats the content type 213 and uses the share link as its typeId, while
        // the bean itself uses the course list key.
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("type", 213);
        extra.put("typeId", mShareBean.link);

        mShareBean.typeId = mCourseOrderDetail.getCourseListKey();
        mShareBean.contentType = 213;
        mShareBean.shareType = ShareType.COURSE_ORDER_DTL_SHARE;
        mShareDialog.share(ShareChannelRegistry.Companion.getInstance().getChannels(), mShareBean, extra);
    }

    private String buildShareQuery() {
        // Each pair is appended as k=v&, and the last character is then dropped. A HashMap has no
        // fixed iteration order, so the order of the course list id, type and target user
        // parameters can vary. Only the target user id is URL-encoded, so "a b" becomes "a+b".
        StringBuilder query = new StringBuilder("?");
        Map<String, String> params = new HashMap<>();
        params.put("", mCourseOrderId);
        params.put(PARAMS_KEY_TYPE, "" + mType);
        if (TextUtils.isEmpty(mTargetUserId)) {
            params.put(PARAMS_KEY_TARGET_ID, "");
        } else {
            try {
                params.put(PARAMS_KEY_TARGET_ID, URLEncoder.encode(mTargetUserId, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the target user parameter is left out of the link.
                e.printStackTrace();
            }
        }
        for (String k : params.keySet()) {
            query.append(k).append("=").append(params.get(k)).append("&");
        }
        query.deleteCharAt(query.length() - 1);
        String qstr = query.toString();
        return qstr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen's request code 10000 is handled; the first page reloads only on
        // RESULT_OK with a non-null data intent.
        if (requestCode == 10000) {
            if (data == null || resultCode != RESULT_OK) {
                return;
            }
            refreshData(true);
        }
    }

    /***********************************event***********************************/

    public void onEventMainThread(CourseOrderEvent event) {
        if (null == event) {
            return;
        }
        // Only audio and video store or delete events for this same course list id reload the
        // page; every other event type is ignored.
        switch (event.type) {
            case EVENT_AUDIO_COURSE_ORDER_STORE_OR_DELETE:
            case EVENT_VIDEO_COURSE_ORDER_STORE_OR_DELETE: {
                String notifyId = event.id;
                if (!TextUtils.isEmpty(notifyId)) {
                    if (TextUtils.equals(notifyId, mCourseOrderId)) {
                        refreshData(true);
                    }
                }
                break;
            }
        }
    }

    /***********************************loading***********************************/

    protected void showLoading() {
        // Each loading helper does nothing until initViews has found the loading view.
        if (mLoadingView != null) {
            mLoadingView.showLoading();
        }
    }

    /**
     * Show success loading state
     */
    protected void showContent() {
        if (mLoadingView != null) {
            mLoadingView.showContent();
        }
    }

    /**
     * Show error loading state
     */
    protected void showLoadError() {
        if (mLoadingView != null) {
            mLoadingView.showError();
        }
    }

    public void notifyDataSetChanged() {
        // Reattaches the wrapper if the recycler view has no adapter; otherwise it refreshes every
        // row, including the header and footer.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
    }

    @Override
    public void onBackPressed() {
        // A result is set only when a page has loaded; otherwise the caller gets no data back. The
        // count is sent as a string.
        if (mCourseOrderDetail != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_BACK_PARMAS_ID, mCourseOrderId);
            bundle.putString(KEY_BACK_PARMAS_IMAGE, mCourseOrderDetail.getBgImg());
            bundle.putString(KEY_BACK_PARMAS_TITLE, mCourseOrderDetail.getName());
            bundle.putString(KEY_BACK_PARMAS_COUNT, String.valueOf(mCourseOrderDetail.getCourseCnt()));
            intent.putExtra(KEY_BACK_PARMAS, bundle);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /***********************************lifecycle***********************************/

    @Override
    protected void onDestroy() {
        // Reports the stay duration from getDU. Clearing the uploader listener stops a late upload
        // from writing into this destroyed activity.
        GalaxyReporter.reportBvxFields(mCourseOrderId, "", "", "", "", "", getDU());
        EventBus.getDefault().unregister(this);
        if (mImageUploader != null) {
            mImageUploader.clearListener();
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        // The duration event is sent when the window detaches, which pairs with the key registered
        // in onCreate.
        super.onDetachedFromWindow();
        sendDetachGalaxy();
    }

    private void sendDetachGalaxy() {
        // If no bean is stored for the key, nothing is reported, but the key is still
        // unregistered.
        EVBean bean = EvDuManager.getInstance().getBean(CourseOrderDetailActivity.class.getSimpleName());
        if (bean != null) {
            bean.column = "";
            bean.fromOuterGalaxy(getActOuterGalaxy());
            if (bean.isRecPtEmpty()) {
                bean._rec_pt = getActPrePt();
            }
            bean.id = String.valueOf(mRefreshTime);
            bean._pk = "";
            bean._pt = getActCurrentPt();
            bean._pm = "";

            GalaxyReporter.reportEv(bean);
        }
        EvDuManager.getInstance().unregisterKey(CourseOrderDetailActivity.class.getSimpleName());
    }

    private boolean isDoubleClick() {
        long currentClickTime = System.currentTimeMillis();
        // Returns true when the call comes within 1000ms of the previous one, and updates the time
        // either way. For example, taps at 0, 800 and 1700ms give false, true, true, because each
        // gap is under 1000ms.
        if (currentClickTime - mLastClickTime > 1000) {
            mLastClickTime = System.currentTimeMillis();
            return false;
        }
        mLastClickTime = System.currentTimeMillis();
        return true;
    }


    /**************************************galaxy**************************************/

    public void doENTRYXEnent(String _pm, String tag) {
        // Every entry event uses this course list id and the fixed type "213".
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = mCourseOrderId;
        bean.type = "213";
        bean._pt = "";
        bean._pm = _pm;
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

    public void doCOLLECTEnent(String action) {
        // The action is the "collect" or "uncollect" string passed by onCollectClick.
        COLLECTBean bean = new COLLECTBean();
        bean._pt = "";
        bean._pm = "";
        bean.id = mCourseOrderId;
        bean.action = action;
        bean.type = "213";
        GalaxyReporter.reportCollect(bean);
    }

    private void sendLoginEvent() {
        LoginBean bean = new LoginBean();
        bean.action = "";
        bean.plat = "";
        GalaxyReporter.reportLogin(bean);
    }

    private void sendItemGalaxy(CourseOrderDetailBean.CourseContentInfo info, int pos) {
        // The offset is the adapter position of the item, and the rid uses mRefreshTime, the same
        // value sendDetachGalaxy reports as the id.
        RCCBean bean = new RCCBean();
        bean.column = "";
        GalaxyBean outerGalaxy = getActOuterGalaxy();
        if (outerGalaxy != null) {
            bean.column = outerGalaxy.getColumn();
        }

        if (bean.isRecPtEmpty()) {
            bean._rec_pt = getActPrePt();
        }
        bean.id = info.getTypeId();//id
        bean.offset = String.valueOf(pos);
        bean.rid = String.valueOf(mRefreshTime);
        bean.type = String.valueOf(info.getType());
        bean.pay_type = "free";
        bean.layout_type = "";
        bean._pk = mCourseOrderId;
        bean._pt = "";
        bean._pm = "";
        GalaxyReporter.reportRcc(bean);
    }

    public void onEventMainThread(PlanEvent event) {
        // Only FORMULATE_PLAN_EVENT_FROM_TIME closes this screen; other plan events are ignored.
        switch (event.type) {
            case FORMULATE_PLAN_EVENT_FROM_TIME:
                finish();
                break;
        }
    }
}
