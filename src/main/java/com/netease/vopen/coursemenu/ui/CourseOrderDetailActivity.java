/*
 * Shows one course list and lets the user page through its items, open them, share the list,
 * collect or uncollect it, and, in manage mode, select and delete items. Loading starts from
 * readIntentExtras, goes through loadData to the presenter, and the presenter's callbacks
 * (onCourseOrderLoaded, onLoadFailed, onCollectSuccess, onReloadRequested) update the shared
 * contentList, which the adapter renders below a header view. Selection state lives in the static
 * selectedContentIds map plus the "0"/"1" tag on the select-all button, and every manage-mode
 * handler reads or resets both. After a delete, onReloadRequested either filters the list locally
 * or fetches the next page with a deleting flag, and removeSelectedItems then prunes the list.
 * Analytics events are sent on clicks, on collecting, and when the page leaves its window.
 */
package com.netease.vopen.coursemenu.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.VopenAudioDetail;
import com.netease.vopen.audio.collect.CollectDetailActivity;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constant.ShareSource;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.coursemenu.adapter.CourseOrderAdapter;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.coursemenu.beans.CreateCMenuBean;
import com.netease.vopen.coursemenu.presenter.AudioDetailView;
import com.netease.vopen.coursemenu.presenter.CourseCollectDeletePresenter;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.statistics.play.PlayStatistics;
import com.netease.vopen.timeline.ui.UserTimelineActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.PopupMenuHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.COLLECTBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.tracker.GalaxyTracker;
import com.netease.vopen.video.free.FreeVideoNavigator;
import com.netease.vopen.video.free.ui.FreeVideoActivity;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 课单页面
 *
 */
public class CourseOrderDetailActivity extends BaseActivity
        implements CourseOrderAdapter.ItemListener, AudioDetailView {

    /**
     * Extra keys read by readIntentExtras; onCollectSuccess also uses them to rebuild this
     * activity's own intent before reloading.
     */
    private static final String EXTRA_KEY_COURSERORDERID = "courserOrderId";
    private static final String EXTRA_KEY_TYPE = "type";
    private static final String EXTRA_KEY_TARGETUSERID = "targetUserId";

    /**
     * Maps list position to content id for the current selection. Because it is static, every
     * instance of this class shares one map, so each exit from manage mode clears it. It is a
     * TreeMap so lastKey() gives the highest selected position, which onReloadRequested relies on.
     */
    public static TreeMap<Integer, Integer> selectedContentIds = new TreeMap<>();
    private TextView titleView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private CourseOrderAdapter listAdapter;
    protected PullToRefreshAdapter wrapperAdapter;
    private LoadingView loadingView;
    private CourseOrderHeaderView headerView;
    private CourseCollectDeletePresenter presenter;
    private List<CourseOrderDetailBean.CourseContentInfo> contentList;
    private CourseOrderDetailBean courseOrder;
    private LinearLayout bottomBar;
    private TextView selectAllView;
    private TextView deleteView;

    /**
     * Both are passed unchanged to PopupMenuHelper.showPopup when the more button is clicked.
     */
    private ArrayList<PopupMenuHelper.PopupMenuItem> menuItems = new ArrayList<>();
    private int selectedMenuIndex = -1;
    /**
     * Its visibility, set only through setMoreButtonVisible, is what the share click reads to pick
     * which entry labels to log.
     */
    @Deprecated
    private FrameLayout moreDoneLayout;
    @Deprecated
    private ImageView moreButton;
    @Deprecated
    private TextView doneButton;
    private ImageView shareButton;
    private LinearLayout contentLayout;

    private String courseOrderId;
    /**
     * Passed to the loader and the share query, and it decides the collection type in
     * onCollectClick; it defaults to 0 when the extra is absent.
     */
    private int entryType;
    private String targetUserId;
    /**
     * Paging token: empty means the next response is the first page; it is replaced from each
     * response in onCourseOrderLoaded.
     */
    public String cursor = "";
    /**
     * Set only when collecting one's own list switches the collection type from 2 to 1;
     * onCollectSuccess then reloads the list, and every load, collect or failure callback clears
     * it.
     */
    public boolean collectPending = false;

    private ShareBean shareBean;
    /**
     * Created on the first share and reused for later shares.
     */
    private ShareHelper shareManager;

    /**
     * 跳转到课单详情页
     */
    public static void start3(Activity context, String courserOrderId, int type) {
        // Same as start2 with an empty target user id.
        start2(context, courserOrderId, type, "");
    }

    public static void start2(Activity context, String courserOrderId, int type, String targetUserId) {
        Intent intent = new Intent(context, CourseOrderDetailActivity.class);
        intent.putExtra(EXTRA_KEY_COURSERORDERID, courserOrderId);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        intent.putExtra(EXTRA_KEY_TARGETUSERID, targetUserId);
        context.startActivity(intent);
    }

    /**
     * The result this caller receives is the bundle that onBackPressed sets once the list has
     * loaded.
     */
    public static void startForResult(Activity context, String courserOrderId, int type, String targetUserId, int requestCode) {
        Intent intent = new Intent(context, CourseOrderDetailActivity.class);
        intent.putExtra(EXTRA_KEY_COURSERORDERID, courserOrderId);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        intent.putExtra(EXTRA_KEY_TARGETUSERID, targetUserId);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initViews looks the views up.
        setContentView(R.layout.activity_course_order_detail);
        GalaxyTracker.getInstance().startEvent(CourseOrderDetailActivity.class.getSimpleName());
        // Registration is undone in onDestroy; it lets onEventMainThread receive CourseOrderEvent
        // posts.
        EventBus.getDefault().register(this);
        initViews();
        // Runs after initViews because it starts loadData, which uses refreshView and loadingView.
        readIntentExtras();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.mid_title);
        shareButton = (ImageView) findViewById(R.id.course_order_detail_share);
        moreDoneLayout = (FrameLayout) findViewById(R.id.course_order_detail_more_done);
        moreButton = (ImageView) findViewById(R.id.course_order_detail_more_actionbar);
        doneButton = (TextView) findViewById(R.id.course_order_detail_done);
        doneButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner controls layout is visible only after setMoreButtonVisible(true), so
                // its visibility selects between the two log labels.
                if (moreDoneLayout.getVisibility() == View.VISIBLE) {
                    logPageEntry("主态", "分享课单主态");
                } else {
                    logPageEntry("客态", "分享课单客态");
                }
                share();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the more button and shifted 47dp to the left of it.
                PopupMenuHelper.showPopup(CourseOrderDetailActivity.this, moreButton,
                        -DensityUtil.dpToPx(CourseOrderDetailActivity.this, 47), 0, menuItems,
                        selectedMenuIndex, new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves manage mode: the selection is dropped, the adapter leaves manage mode,
                // and the bar fade-out ends in setSelectMode(false).
                if (listAdapter != null) {
                    selectedContentIds.clear();
                    listAdapter.setManageMode(false);
                    notifyAdapter();
                }
                animateBottomBar(false);
                moreButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
            }
        });

        // Starts with the owner controls hidden and the share button pinned to the right edge.
        setMoreButtonVisible(false);
        contentLayout = (LinearLayout) findViewById(R.id.course_order_detail_layout);
        initEmptyView();
        initRecyclerView();

        loadingView = (LoadingView) findViewById(R.id.course_order_detail_loading_view);
        // The full-screen loader stays up until the first response; its retry reloads from the
        // first page.
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        bottomBar = (LinearLayout) findViewById(R.id.course_order_detail_bottom);
        bottomBar.setVisibility(View.GONE);
        selectAllView = (TextView) findViewById(R.id.course_order_detail_select_all);
        deleteView = (TextView) findViewById(R.id.course_order_detail_delete);
        // Tag "0" means not everything is selected and "1" means select-all; the delete button,
        // onItemSelected and onReloadRequested all branch on it.
        selectAllView.setTag("0");
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) selectAllView.getTag();
                if (TextUtils.equals(tag, "0")) {
                    selectAllView.setText(R.string.label_course_menu_detail_un_select_all);
                    selectAllView.setTag("1");
                    // Fills the map with every loaded position. Items not yet paged in are not in
                    // the map, which is why a select-all delete passes page type 1 instead of this
                    // id list.
                    for (int i = 0; i < contentList.size(); i++) {
                        selectedContentIds.put(i, contentList.get(i).getId());
                    }
                    if (listAdapter != null) {
                        listAdapter.setSelectAll(true);
                        notifyAdapter();
                    }
                } else {
                    // Un-select-all: setSelectMode(true) clears the map, resets the tag to "0" and
                    // the labels, and keeps the bottom bar shown.
                    setSelectMode(true);
                    notifyAdapter();
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while no item is selected; otherwise asks for confirmation before
                // deleting.
                if(selectedContentIds.size()>0) {
                    DialogUtil.showConfirmDialog(CourseOrderDetailActivity.this, "确认删除课单内容吗？", "确认", "再想想", new DialogUtil.DialogCallback() {
                        @Override
                        public void onSure(Dialog dialog) {
                            String tag = (String) selectAllView.getTag();
                            // With select-all the presenter gets a null id list and page type 1.
                            // Otherwise it gets the selected ids ordered by list position, because
                            // TreeMap values follow key order.
                            if (TextUtils.equals(tag, "1")) {//全选
                                deleteContent(null, 1, courseOrderId);
                            } else {
                                List<Integer> list = new ArrayList<>();
                                list.addAll(selectedContentIds.values());
                                deleteContent(list, 0, courseOrderId);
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
        });
    }

    private void initEmptyView() {
        // Builds the no-data view used as a list footer: a 145dp image with a zero top margin,
        // 13sp message text, and transparent backgrounds except the no-data layout, which takes
        // the item background. updateEmptyState sizes and attaches it.
        emptyView = new LoadingView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.showNoData(-1, R.string.label_course_menu_detail_no_data, -1);

        LottieAnimationView img = emptyView.getNoDataImg();
        // The cast assumes the no-data image sits in a LinearLayout inside LoadingView.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
        layoutParams.height = DensityUtil.dpToPx(this, 145);
        ViewGroup parent = (ViewGroup) img.getParent();
        if (parent != null) {
            layoutParams.topMargin = DensityUtil.dpToPx(this, 0);
        }
        img.setLayoutParams(layoutParams);

        TextView msg = emptyView.getNoDataMsg();
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        emptyView.setBackgroundColor(getResources().getColor(R.color.trans));
        if (emptyView.getChildAt(0) != null) {
            emptyView.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.trans));
        }
        if (emptyView.getNoDataLayout() != null) {
            emptyView.getNoDataLayout().setBackgroundResource(R.drawable.bg_course_order_detail_item);
        }
    }

    //======================RecyclerView 配置 开始=======================//
    private LoadingView emptyView;

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.course_order_detail_recyclerview);
        // Pull-to-refresh is disabled, so rows are loaded only through the load-more listener,
        // which fetches the next page.
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView
                .OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                CourseOrderDetailActivity.this.onLoadMore();
            }
        });
        // The adapter holds this same list object, so code that changes it must call notifyAdapter
        // afterwards.
        contentList = new ArrayList<>();
        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        listAdapter = new CourseOrderAdapter(this, contentList);
        listAdapter.setItemListener((CourseOrderAdapter.ItemListener) this);
        wrapperAdapter = new PullToRefreshAdapter(listAdapter);
        // The header is added before the adapter is set, so it sits above the content rows from
        // the start.
        wrapperAdapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(wrapperAdapter);
    }
    //======================RecyclerView 配置 结束=======================//

    private void readIntentExtras() {
        // Also called again from onCollectSuccess after the intent is replaced, so each call
        // reloads from the first page and records the course list in PlayStatistics.
        Intent intent = getIntent();
        courseOrderId = intent.getStringExtra(EXTRA_KEY_COURSERORDERID);
        entryType = intent.getIntExtra(EXTRA_KEY_TYPE, 0);
        targetUserId = intent.getStringExtra(EXTRA_KEY_TARGETUSERID);
        loadData(true);
        PlayStatistics.recordCourseOrder(courseOrderId);
    }

    /**
     * A refresh clears the cursor and re-enables load-more. The full-screen loader is shown only
     * when nothing has loaded yet, so refreshing a list already on screen keeps it visible. Pages
     * hold 20 items, and nothing is requested without a course list id.
     */
    protected void loadData(boolean refresh) {
        if (refresh) {
            cursor = "";
            if (refreshView != null) {
                refreshView.resetLoadMore();
            }
            if (courseOrder == null) {
                showLoading();
            }
        }
        if (!TextUtils.isEmpty(courseOrderId)) {
            requestCourseContent(courseOrderId, entryType, cursor, 20, targetUserId);
        }
    }

    private void onLoadMore() {
        loadData(false);
    }

    private void requestCourseContent(String courseOrderId, int entryType, String cursor, int limit, String targetUserId) {
        requestCourseContent(courseOrderId, entryType, cursor, limit, targetUserId, false);
    }

    /**
     * The deleting flag is sent to the presenter and handed back in onCourseOrderLoaded, where it
     * turns the load into a delete follow-up.
     */
    private void requestCourseContent(String courseOrderId, int entryType, String cursor, int limit, String targetUserId, boolean deleting) {
        getPresenter().loadCourseOrder(courseOrderId, entryType, cursor, limit, targetUserId, deleting);
    }

    /**
     * This activity passes page type 1 with a null list for select-all, or page type 0 with ids;
     * the third argument receives the course list id.
     */
    private void deleteContent(List<Integer> contentIds, int pageType, String contentId) {
        getPresenter().deleteContents(contentIds, pageType, contentId);
    }

    private void collectContent(List<String> courseOrderIds, int type, String targetUserId) {
        getPresenter().collect(courseOrderIds, type, targetUserId);
    }

    //按钮显隐
    private void setBottomButtons(boolean isMore, boolean isDone) {
        moreButton.setVisibility(isMore ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(isDone ? View.VISIBLE : View.GONE);
    }

    //选择模式
    private void setManageMode(boolean isSelectMode) {
        if (headerView != null) {
            headerView.setManageEntryVisible(isSelectMode);
        } else {
            getHeaderView();
        }
    }

    /**
     * Creates the header once and wires it to headerListener; later calls return the same view.
     */
    public View getHeaderView() {
        if (headerView == null) {
            headerView = new CourseOrderHeaderView(this);
            headerView.setHeaderListener(headerListener);
        }
        return headerView.getView();
    }

    /**
     * The presenter is created on first use and serves loading, deleting and collecting.
     */
    public CourseCollectDeletePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CourseCollectDeletePresenter(this);
        }
        return presenter;
    }

    //底部操作栏渐显/渐隐
    public void animateBottomBar(boolean show) {
        if (show) {
            bottomBar.setAlpha(0);
            bottomBar.animate().alpha(1.0F).setDuration(200L).setListener(
                    new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animator) {

                            setSelectMode(true);

                        }

                        public void onAnimationEnd(Animator animator) {
                        }

                        public void onAnimationCancel(Animator animator) {
                        }

                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();
        } else {
            bottomBar.animate().alpha(0.0F).setDuration(200L).setListener(
                    new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animator) {
                        }

                        public void onAnimationEnd(Animator animator) {

                            setSelectMode(false);

                        }

                        public void onAnimationCancel(Animator animator) {
                        }

                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();
        }
    }

    //选择模式改变
    public void setSelectMode(boolean manage) {

        // Every call resets selection state for both modes: the map is cleared, the tag goes back
        // to "0", and the delete label returns to its dimmed default.
        if (listAdapter != null) {
            listAdapter.setSelectAll(false);
        }

        selectedContentIds.clear();

        selectAllView.setTag("0");
        selectAllView.setText(R.string.label_course_menu_detail_select_all);

        deleteView.setText(R.string.label_course_menu_detail_delete);
        deleteView.setBackgroundColor(getResources().getColor(R.color.pay_78DBB0_30));

        if (recyclerView != null) {

            if (manage) {
                bottomBar.setVisibility(View.VISIBLE);
                // In manage mode the list gets a 50dp bottom margin so its last rows are not
                // hidden behind the bottom bar. This assumes the list's layout params are
                // FrameLayout params.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dpToPx(this, 50);
                recyclerView.setLayoutParams(layoutParams);

                // Hides the more button and shows done while managing; the else branch does the
                // reverse.
                setBottomButtons(false, true);
            } else {
                bottomBar.setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                recyclerView.setLayoutParams(layoutParams);

                setBottomButtons(true, false);
            }
        }

    }

    @Override
    public void onCourseOrderLoaded(CourseOrderDetailBean courseOrder, boolean deleting) {
        collectPending = false;
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
        if (courseOrder != null) {
            hideLoading();
            boolean isFirstPage = TextUtils.isEmpty(cursor);
            // Scrolling is skipped on a delete follow-up load so the user keeps their place in the
            // list.
            if (isFirstPage && recyclerView != null && !deleting) {
                recyclerView.d(0);
            }
            this.courseOrder = courseOrder;
            // The title shows the name truncated by StringUtils.truncate with length 6.
            titleView.setText(StringUtils.truncate(this.courseOrder.getName(), 6));
            headerView.setEntryType(entryType);
            headerView.bindData(courseOrder);

            List<CourseOrderDetailBean.CourseContentInfo> infoList = courseOrder.getContentInfoList();
            if (isFirstPage) {
                contentList.clear();
            }
            if (infoList != null) {
                contentList.addAll(infoList);
            }
            // On a delete follow-up the freshly appended page is filtered by removeSelectedItems,
            // which also resets the selection and refreshes the adapter.
            if (deleting) {

                removeSelectedItems(false);
            } else {
                notifyAdapter();
            }
            cursor = this.courseOrder.getCursor();
            if (TextUtils.isEmpty(cursor)) {
                refreshView.setNoMoreData();
            } else {
                refreshView.resetLoadMore();
            }
            // The empty footer is decided after the rows change, so it reflects the merged list.
            updateEmptyState();
            updateHeader(courseOrder);
        }
    }

    private void updateHeader(CourseOrderDetailBean courseOrder) {
        // Always hides the owner controls, whatever data is passed in.
        setMoreButtonVisible(false);

    }

    private void setMoreButtonVisible(boolean visible) {
        moreDoneLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        if (visible) {
            // With the controls shown, the align-right rule is removed (0 clears it) so the share
            // button moves off the right edge; otherwise it is pinned to the right.
            shareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            shareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        shareButton.setLayoutParams(shareLayoutParams);
    }

    private boolean isCurrentUser(String entryTargetUserId) {
        // True only when a user is logged in, their id is non-empty, and it equals the given id; a
        // null argument gives false.
        if (VopenApp.isLogin()) {
            String currentUserId = LoginUserInfo.getUserId();
            if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(entryTargetUserId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        collectPending = false;
        // -1 shows the retryable error view; 404 replaces the loader with a deleted-list message
        // and also shows a toast; every other code shows a toast only.
        if (code == -1) {//-1错误
            showError();
        } else if (code == 404) {
            if (loadingView != null) {
                loadingView.showNoData(-1, R.string.course_collect_has_delete, -1);
            }
            ToastUtil.showToast(msg);
        } else {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * 收藏/取消收藏回调
     *
     * @param code
     */
    @Override
    public void onCollectSuccess(String code) {
        // The pending path follows a collect of one's own list. It shows a custom toast, then
        // reloads this list as entry type 0 with no target user by replacing the intent and
        // calling readIntentExtras. Either path posts a store-or-delete event carrying
        // targetUserId.
        if (collectPending) {
            //更新后收藏的课单
            ToastUtil.showCustomToast(R.layout.bg_toast_course_order_detail, 0x11, 0, 0,
                    new ToastUtil.ToastViewCallback() {
                        @Override
                        public void bindView(View toastView) {
                            TextView toastTitle = (TextView) toastView.findViewById(R.id.toast_title);
                            if (toastTitle != null) {
                                toastTitle.setText("收藏成功，已为您收藏更新后的课单");
                            }
                        }
                    });
            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY_COURSERORDERID, courseOrderId);
            intent.putExtra(EXTRA_KEY_TYPE, 0);
            intent.putExtra(EXTRA_KEY_TARGETUSERID, "");
            setIntent(intent);
            readIntentExtras();
            collectPending = false;
            EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_COURSE_ORDER_DETAIL_STORE_OR_DELETE, targetUserId));
        } else {
            if (headerView != null) {
                headerView.updateCollectState(code);

                // Codes "1" and "2" mean collected and any other code means uncollected. The
                // header and courseOrder are updated only when the header exists; onCollectClick
                // requires courseOrder to be loaded before collecting.
                if (TextUtils.equals(code, "1") || TextUtils.equals(code, "2")) {
                    courseOrder.setCollect(1);
                } else {
                    courseOrder.setCollect(0);
                }
            }
            if (TextUtils.equals(code, "1") || TextUtils.equals(code, "2")) {
                // The custom toast with no view callback is shown only for a collect, not for an
                // uncollect.
                ToastUtil.showCustomToast(R.layout.bg_toast_course_order_detail, 0x11, 0, 0, null);
            }
            EventBus.getDefault().post(new CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_COURSE_ORDER_DETAIL_STORE_OR_DELETE, targetUserId));

        }
    }

    @Override
    public void onCollectRejected(int code, String msg) {
        collectPending = false;
        // This code gets a custom toast with the fixed message set below; every other code shows
        // the server message.
        if (code == 20302) {
            ToastUtil.showCustomToast(R.layout.bg_toast_course_order_detail, 0x11, 0, 0,
                    new ToastUtil.ToastViewCallback() {
                        @Override
                        public void bindView(View toastView) {
                            TextView toastTitle = (TextView) toastView.findViewById(R.id.toast_title);
                            if (toastTitle != null) {
                                toastTitle.setText("收藏失败，课单已被创建者删除");
                            }
                        }
                    });
        } else {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onReloadRequested() {

        if (contentList != null) {
            String tag = (String) selectAllView.getTag();
            if (TextUtils.equals(tag, "1")) {//全选
                setSelectMode(false);
                loadData(true);
            } else {
                // With nothing selected there is no position to compare, so it simply reloads.
                if (selectedContentIds.isEmpty()) {
                    loadData(true);
                    return;
                }
                int lastRemoved = selectedContentIds.lastKey();
                // When the highest selected position is not below the list size, none of the
                // branches runs.
                if (contentList != null && contentList.size() > lastRemoved) {
                    if (contentList.size() - 1 - lastRemoved > 15) {//如果最后一个删除的后面还剩余的条目还超过list的上拉加载数量，就只做本地更新
                        removeSelectedItems(true);
                    } else {
                        if (!TextUtils.isEmpty(cursor)) {
                            requestCourseContent(courseOrderId, entryType, cursor, 20, targetUserId, true);
                        } else {
                            removeSelectedItems(true);
                        }
                    }
                }
            }

        }


    }

    /**
     * Rows are matched by content id, not position, and i is decremented after each removal so the
     * row that shifted into slot i is checked too. The count update must come before
     * setSelectMode, because that call clears the map whose size it subtracts.
     */
    private void removeSelectedItems(boolean resetPosition) {
        CourseOrderDetailBean.CourseContentInfo info;
        if (courseOrder != null) {
            for (int i = 0; i < contentList.size(); i++) {
                info = contentList.get(i);
                if (info != null && selectedContentIds.containsValue(info.getId())) {
                    contentList.remove(i);
                    i--;
                }
            }
            if (resetPosition) {
                // Example: a header count of 12 with 3 selected becomes 9; the result is floored
                // at 0. On the deleting-load path resetPosition is false, and the header already
                // shows the fresh response's count.
                int courseCnt = courseOrder.getCourseCnt() - selectedContentIds.size();
                if (courseCnt < 0) {
                    courseCnt = 0;
                }
                courseOrder.setCourseCnt(courseCnt);
                if (headerView != null) {
                    headerView.bindData(courseOrder);
                }
            }
            // An emptied list leaves manage mode and reloads from the first page. Otherwise manage
            // mode stays on with a cleared selection for the next round.
            if (contentList.size() == 0) {//删除后列表为空，退出选择并重新加载
                setSelectMode(false);
                loadData(true);
            } else {//并未结束选择界面，只做adapter更新
                setSelectMode(true);
                notifyAdapter();
            }
        }
    }

    @Override
    public void onShowMessage(int code, String msg) {

        ToastUtil.showToast(msg);

    }

    @Override
    public void onItemClick(CourseOrderDetailBean.CourseContentInfo info, int position) {
        if (info != null) {
            logContentClick(info, position);
            int type = info.getType();
            String pid = info.getPid();
            String typeId = info.getTypeId();
            List<CourseOrderDetailBean.PlayVoInfo> playVoList = info.getPlayVoList();
            switch (type) {
                case 1:
                    if (!TextUtils.isEmpty(typeId)) {
                        FreeVideoActivity.PlayParams params = new FreeVideoActivity.PlayParams();
                        params.setCollectionId(courseOrderId).setCourseId(typeId);
                        FreeVideoActivity.startWithParams(this, params);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(pid)) {
                        FreeVideoActivity.PlayParams params = new FreeVideoActivity.PlayParams();
                        params.setCollectionId(courseOrderId).setCourseId(pid).setVideoId(typeId);
                        FreeVideoActivity.startWithParams(this, params);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(pid)) {
                        if (!TextUtils.isEmpty(typeId)) {
                            VopenAudioDetail.startAudioDetailWithPayId(this, pid, typeId, courseOrderId);
                        } else {
                            CollectDetailActivity.start(this, pid);
                        }
                    }
                    break;
                case 13:
                    if (playVoList != null && playVoList.size() > 0) {
                        CourseOrderDetailBean.PlayVoInfo playVoInfo = playVoList.get(0);
                        if (playVoInfo != null) {
                            //跳到单集播放详情页
                            VopenAudioDetail.startAudioDetailWithPayId(this, typeId, playVoInfo.getMid(), courseOrderId);
                        } else {
                            CollectDetailActivity.start(this, typeId);
                        }
                    } else {
                        CollectDetailActivity.start(this, typeId);
                    }
                    break;
                default:
                    // Any other type goes to FreeVideoNavigator through a bean that carries only
                    // the type, typeId and pid; the other getters return empty strings or null.
                    FreeVideoNavigator.navigate(this, new IActionBean() {
                        @Override
                        public int getSubscribeid() {
                            return 0;
                        }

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
                        public String getTag() {
                            return null;
                        }

                        @Override
                        public String getPic() {
                            return "";
                        }

                        @Override
                        public String getTitle() {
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
                    });
                    break;
            }
        }
    }

    @Override
    public void onItemSelected(int position, int contentId, boolean isSelected) {
        if (isSelected) {
            selectedContentIds.put(position, contentId);
        } else {
            selectAllView.setTag("0");
            selectAllView.setText(R.string.label_course_menu_detail_select_all);
            if (listAdapter != null) {
                listAdapter.setSelectAll(false);
            }
            selectedContentIds.remove(position);
        }
        String tag = (String) selectAllView.getTag();
        // The tag is read after the deselect branch may have reset it, so a deselection always
        // falls through to the count-based label.
        if (selectAllView != null && TextUtils.equals(tag, "1")) {
            deleteView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(courseOrder.getCourseCnt())));
            deleteView.setBackgroundColor(getResources().getColor(R.color.pay_78DBB0));
        } else {
            if (selectedContentIds.size() <= 0) {
                deleteView.setText(getString(R.string.label_course_menu_detail_delete));
                deleteView.setBackgroundColor(getResources().getColor(R.color.pay_78DBB0_30));
            } else {
                deleteView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedContentIds.size())));
                deleteView.setBackgroundColor(getResources().getColor(R.color.pay_78DBB0));
                if (courseOrder != null && selectedContentIds.size() == courseOrder.getCourseCnt()) {
                    selectAllView.setTag("1");
                    selectAllView.setText(R.string.label_course_menu_detail_un_select_all);
                    if (listAdapter != null) {
                        listAdapter.setSelectAll(true);
                    }
                }
            }
        }

    }

    /**
     * Uses the wrapper's content count, which leaves out the header. When it is empty, the bottom
     * bar is hidden, the header is told, and the header is measured at the list's exact width with
     * unspecified height. The footer is then sized to fill the rest of the list. Example: a 1600px
     * list and a 600px header give a 1000px footer.
     */
    public void updateEmptyState() {
        if (wrapperAdapter != null) {
            int size = wrapperAdapter.getContentItemCount();
            if (size == 0) {
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.GONE);
                }
                if (headerView != null) {
                    headerView.onContentEmpty();
                }
                int parentWidth = refreshView.getWidth();
                int parentHeight = refreshView.getHeight();
                Log.e("headerHeight", "parentWidth = " + parentWidth + "parentHeight = " + parentHeight);

                headerView.getView().measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int headerHeight = headerView.getView().getMeasuredHeight();

                Log.e("headerHeight", "headerHeight = " + headerHeight);
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                layoutParams.height = parentHeight - headerHeight;
                emptyView.setLayoutParams(layoutParams);

                // The view is removed from any earlier parent before it is added again as the
                // footer, because a view can have only one parent.
                ViewGroup emptyViewGroup = (ViewGroup) emptyView.getParent();

                if (emptyViewGroup != null) {
                    emptyViewGroup.removeAllViews();
                }

                wrapperAdapter.addFooterView(emptyView);

                notifyAdapter();

            } else {
                wrapperAdapter.removeFooterView(emptyView);

                notifyAdapter();
            }
        }
    }

    /**
     * Header callbacks for collecting, opening the owner's profile, editing, and entering or
     * leaving manage mode.
     */
    private CourseOrderHeaderView.HeaderListener headerListener = new CourseOrderHeaderView.HeaderListener() {
        @Override
        public void onCollectClick(boolean isCollected) {
            // Ignored before the list loads and for clicks within one second of the previous one.
            // Logged-out users are sent to login instead.
            if (courseOrder != null && !isRapidClick()) {
                if (!VopenApp.isLogin()) {
                    logLoginEntry();
                    LoginActivity.start(CourseOrderDetailActivity.this, 37, -1);
                } else {
                    logCollectAction(isCollected ? "uncollect" : "collect");
                    // Uncollect uses type 0. Collect uses type 1 from entry type 0 and type 2
                    // otherwise. Type 2 on one's own list becomes type 1 and sets collectPending,
                    // which makes onCollectSuccess reload the list as entry type 0.
                    int collectionType = isCollected ? 0
                            : (entryType == 0 ? 1
                            : 2);
                    if (collectionType == 2 && isCurrentUser(targetUserId)) {
                        collectPending = true;
                        collectionType = 1;
                    }
                    List<String> courseOrderIds = new ArrayList<>();
                    courseOrderIds.add(courseOrderId);
                    // The target user falls back to the list owner's id when no target user came
                    // in the intent.
                    collectContent(courseOrderIds, collectionType, TextUtils.isEmpty(targetUserId) ? courseOrder.getUserId() : targetUserId);
                }
            }
        }

        @Override
        public void onAvatarClick() {
            logPageEntry("", "课单详情页头像");
            if (courseOrder != null) {
                UserTimelineActivity.start(CourseOrderDetailActivity.this, courseOrder.getUserId());
            }
        }

        @Override
        public void onEditClick() {
            if (courseOrder != null) {
                logPageEntry("主态右上角点点点", "编辑课单");
                // Request code 10000 matches onActivityResult, which reloads after a successful
                // edit. The public flag is true when visible is 0.
                CreateCMenuBean cMenuBean = new CreateCMenuBean();
                cMenuBean.setCMenuId(courseOrderId);
                cMenuBean.setAvatarImageUrl(courseOrder != null ? courseOrder.getBgImg() : "");
                cMenuBean.setDesc(courseOrder != null ? courseOrder.getDescription() : "");
                cMenuBean.setTitle(courseOrder != null ? courseOrder.getName() : "");
                cMenuBean.setPublic(courseOrder != null && courseOrder.getVisible() == 0 ? true : false);
                CreateCourseMenuActivity.startForResult(CourseOrderDetailActivity.this, 10000,
                        cMenuBean);
            }
        }

        @Override
        public void onManageModeChanged(boolean isSelectMode) {
            // Entering manage mode turns on adapter selection, fades in the bottom bar and hides
            // the header's manage entry. Leaving clears the selection, fades the bar out and shows
            // the entry again.
            if (isSelectMode) {//按钮切换
                logPageEntry("主态右上角点点点", "管理课单");
                if (listAdapter != null) {
                    listAdapter.setManageMode(true);
                    notifyAdapter();
                }
                animateBottomBar(true);
                setManageMode(false);
            } else {
                if (listAdapter != null) {
                    selectedContentIds.clear();
                    listAdapter.setManageMode(false);
                    notifyAdapter();
                }
                animateBottomBar(false);
                setManageMode(true);
            }

        }
    };

    public void share() {

        if (courseOrder != null) {
            shareBean = new ShareBean();
            shareBean.img_url = courseOrder.getBgImg();
            shareBean.link = ApiUrls.COURSE_ORDER_SHARE_URL + buildShareQuery();
            shareBean.desc = getResources().getString(R.string.label_course_menu_detail_share_desc);
            shareBean.title = String.format(getResources().getString(R.string.label_course_menu_detail_share_title),
                    StringUtils.truncate(courseOrder.getName(), 10));
            shareBean.weiboName = StringUtils.truncate(courseOrder.getName(), 10);
            shareBean.weiboDesc = null;
            ShareSource shareSource = ShareSource.COURSE_ORDER_DTL;
            if (shareManager == null) {
                shareManager = new ShareHelper(this, getSupportFragmentManager(), shareSource);
            }
            shareManager.setShareSource(shareSource);
            shareManager.setGalaxyInfo(213, "", shareBean.link, -1);
            shareBean.type = 0;
            shareBean.typeId = courseOrder.getCourseListKey();
            shareBean.contentType = -1;
            shareBean.shareType = ShareType.COURSE_ORDER_DTL_SHARE;
            shareManager.share(shareBean);
        }
    }

    /**
     * HashMap iteration order is not fixed, so the parameters may come out in any order. The
     * trailing "&" is removed at the end. Example: id "42", type 0 and no target user give the
     * three pairs id=42, type=0 and targetUserId= joined by "&" after "?". Only targetUserId is
     * URL-encoded.
     */
    private String buildShareQuery() {
        StringBuilder stringBuilder = new StringBuilder("?");
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("id", courseOrderId);
        parameters.put("type", "" + entryType);
        if (TextUtils.isEmpty(targetUserId)) {
            parameters.put("targetUserId", "");
        } else {
            try {
                parameters.put("targetUserId", URLEncoder.encode(targetUserId, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Iterator<String> iterator = parameters.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            stringBuilder.append(key).append("=").append(parameters.get(key))
                    .append("&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                // 10000 is the edit screen's request code. A reload happens only when it returns
                // RESULT_OK with data.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    loadData(true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only the
     * free-video store-or-delete type for this list's id triggers a reload; the events this
     * activity posts use a different type.
     */
    public void onEventMainThread(CourseOrderEvent event) {
        if (event != null && event.type == CourseOrderEvent.CourseOrderEventType.EVENT_FREE_VIDEO_COURSE_ORDER_STORE_OR_DELETE) {
            if (TextUtils.equals(event.value, courseOrderId)) {
                loadData(true);
            }
        }
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    protected void showError() {
        if (loadingView != null) {
            loadingView.showError();
        }
    }

    /**
     * Reattaches the wrapper if the list has lost its adapter; otherwise it refreshes every row,
     * including the header and the footer.
     */
    public void notifyAdapter() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
    }

    @Override
    public void onBackPressed() {
        // Only a loaded list returns its id, image, title and course count, as strings in a bundle
        // under KEY_BACK_PARMAS with RESULT_OK; otherwise no result is set here.
        if(courseOrder != null ) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_BACK_PARMAS_ID", courseOrderId);
            bundle.putString("KEY_BACK_PARMAS_IMAGE", courseOrder.getBgImg());
            bundle.putString("KEY_BACK_PARMAS_TITLE", courseOrder.getName());
            bundle.putString("KEY_BACK_PARMAS_COUNT",String.valueOf(courseOrder.getCourseCnt()));
            intent.putExtra("KEY_BACK_PARMAS",bundle);
            this.setResult(Activity.RESULT_OK,intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Sends the page duration before unregistering from EventBus.
        GalaxyReporter.reportPageDuration(courseOrderId, "213", "", "", "课单详情页", "", getDU());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        // Closes the analytics event started in onCreate; removing it afterwards means a second
        // call finds no event and sends nothing.
        super.onDetachedFromWindow();
        recordPageExit();
    }

    private void recordPageExit() {
        EVBean evBean = GalaxyTracker.getInstance().getEvent(CourseOrderDetailActivity.class.getSimpleName());
        if (evBean != null) {
            evBean.column = "";
            evBean.id = String.valueOf(mRefreshTime);
            evBean._pk = "";
            evBean._pt = "课单详情页";
            evBean._pm = "";
            GalaxyReporter.reportEv(evBean);
        }
        GalaxyTracker.getInstance().removeEvent(CourseOrderDetailActivity.class.getSimpleName());
    }

    private long lastClickTime;

    /**
     * Every call resets the timestamp, so a stream of clicks less than a second apart keeps being
     * rejected. Example: clicks at 0ms, 1500ms and 2000ms: the first two pass, and the third is
     * rejected after only 500ms.
     */
    private boolean isRapidClick() {
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            return false;
        } else {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Callers pass the module and tag labels; the id is this list's id, and type "213" matches the
     * value used for share and page-duration reporting.
     */
    public void logPageEntry(String pm, String tag) {
        ENTRYXBean entryXBean = new ENTRYXBean();
        entryXBean.id = courseOrderId;
        entryXBean.type = "213";
        entryXBean._pt = "课单详情页";
        entryXBean._pm = pm;
        entryXBean.tag = tag;
        GalaxyReporter.reportEntryx(entryXBean);
    }

    /**
     * Receives "collect" or "uncollect" from onCollectClick, before the request is sent.
     */
    public void logCollectAction(String action) {
        COLLECTBean collectBean = new COLLECTBean();
        collectBean._pt = "课单详情页";
        collectBean._pm = "";
        collectBean.id = courseOrderId;
        collectBean.action = action;
        collectBean.type = "213";
        GalaxyReporter.reportCollect(collectBean);
    }

    //进入登录页
    private void logLoginEntry() {
        LoginBean loginBean = new LoginBean();
        loginBean.action = "进入登录页";
        loginBean.plat = "收藏";
        GalaxyReporter.reportLogin(loginBean);
    }

    //RCC
    private void logContentClick(CourseOrderDetailBean.CourseContentInfo info, int position) {
        RCCBean rccBean = new RCCBean();
        rccBean.column = "";
        rccBean.id = info.getTypeId();
        rccBean.offset = String.valueOf(position);
        rccBean.rid = String.valueOf(mRefreshTime);
        rccBean.type = String.valueOf(info.getType());
        rccBean.pay_type = "free";
        rccBean.layout_type = "S";
        rccBean._pk = "";
        rccBean._pt = "课单详情页";
        rccBean._pm = "";
        GalaxyReporter.reportRcc(rccBean);
    }

}
