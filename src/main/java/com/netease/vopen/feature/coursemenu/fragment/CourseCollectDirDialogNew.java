/*
 * Shows a bottom sheet where the user picks which course lists a course or episode is collected
 * into, and saves the changes. The first page of lists comes with a map from already collected
 * content ids to list keys, and the adapter preselects those lists. Each check or uncheck is
 * compared with that map and queued in newAddKeys or deletedIds. Confirm sends the adds through
 * the list presenter and the deletes through the order presenter, and the dialog closes once both
 * done flags are set. Closing releases both presenters and tells the caller whether any change was
 * queued.
 */
package com.netease.vopen.feature.coursemenu.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.coursemenu.activity.CourseCollectCreateActivity;
import com.netease.vopen.feature.coursemenu.adapter.CourseCollectAdapter;
import com.netease.vopen.feature.coursemenu.callback.CourseMenuCallback;
import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.feature.coursemenu.order.CourseOrderView;
import com.netease.vopen.feature.coursemenu.presenter.CourseCollectPresenter;
import com.netease.vopen.feature.coursemenu.order.CourseOrderPresenter;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The two presenters report back through the three interfaces implemented here, so many callbacks
 * are left empty because this dialog never triggers those requests.
 */
public class CourseCollectDirDialogNew extends BottomSheetDialog implements CourseCollectCreateActivity.CourseCreateListener,CourseMenuCallback,CourseOrderView  {
    private static final String TAG = "CourseCollectDirDialogNew";

    /**
     * The constructor sets this before it calls setContentView, because the override below reads
     * it to reach the sheet container.
     */
    private View contentView = null;

    private Activity activity;
    private OnDismissCallback dismissCallback;

    /**
     * The adapter is built on this same list, so updateList changes it in place and then notifies
     * the wrapper adapter.
     */
    protected ArrayList<CourseCollectListBean.CourseCollectItemsBean> items = new ArrayList<>();
    private PullToRefreshRecyclerView refreshLayout;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private CourseCollectAdapter listAdapter;
    private PullToRefreshAdapter wrapperAdapter;
    private TextView confirmButton;
    private TextView createButton;
    /**
     * An empty value means the next request asks for the first page; each success stores the
     * server cursor, and an empty server cursor means there are no more pages.
     */
    private String pageCursor;
    private TextView titleView;

    private CourseCollectPresenter listPresenter;
    private CourseOrderPresenter deletePresenter;
    private String courseId;
    /**
     * The values 1, 2, 6 and 13 pick the title and the report labels, and the value is also sent
     * with the add request.
     */
    private int collectType;

    //已收藏内容的Id与课单key的对应关系
    private Map<String,String> courseKeyMap = new HashMap<>();
    //新添加的contentkey列表
    private ArrayList<String> newAddKeys = new ArrayList<>();
    /**
     * Set once an add request is sent and never cleared; the delete callback reads it to avoid
     * showing a second toast.
     */
    private boolean addRequested;
    /**
     * Reset whenever a new key is queued, so the next confirm sends the add request again.
     */
    private boolean addDone = false;


    //之前已经收藏到课单里的内容Id
    private ArrayList<Integer> deletedIds = new ArrayList<>();
    /**
     * Starts false; confirm sets it to true right away when nothing needs deleting.
     */
    private boolean deleteDone = false;


    /**
     * The order matters: presenters exist before loadData uses listPresenter, and views exist
     * before showLoading touches loadingView.
     */
    public CourseCollectDirDialogNew(Activity activity, String courseId, int type, OnDismissCallback dismissCallback) {
        super(activity, R.style.BottomDialog_Menu);
        this.activity = activity;
        this.dismissCallback = dismissCallback;
        this.courseId = courseId;
        this.collectType = type;
        reportEntry(type);

        contentView = LayoutInflater.from(activity).inflate(R.layout.course_set_dir_dialog_layout_1, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getSheetHeight()));
        setContentView(contentView);
        initPresenters();
        initViews();
        loadData(true);

        setCancelable(false);
        setCanceledOnTouchOutside(true);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The peek height is set to the full layout height and the state to expanded, so the sheet
        // opens at its full 448dp height instead of a partial peek.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                FrameLayout view = (FrameLayout) getWindow().getDecorView().findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(view);

                behavior.setPeekHeight(getSheetHeight());
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }


    /**
     * Both the content layout params and the peek height use this value, so they always match.
     */
    private int getSheetHeight() {
        return DeviceUtil.dpToPxApp(448);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The dialog wraps the content in its own container; giving the parent the trans color
        // lets the layout's own background show.
        View v = (View) contentView.getParent();
        if (v != null) {
            v.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
        }
    }

    private void initPresenters() {
        listPresenter = new CourseCollectPresenter(this);
        deletePresenter = new CourseOrderPresenter(this);
    }


    private void initViews() {
        titleView = contentView.findViewById(R.id.course_menu_title);
        // Any other type keeps the title set in the layout.
        switch (collectType) {
            case 1://合集 课单
                titleView.setText("合集收藏至课单");
                break;
            case 2:
            case 6://单集 课单
                titleView.setText("单集收藏至课单");
                break;
            case 13:
                titleView.setText("合集收藏至课单");
                break;
            default:
                break;
        }

        createButton = contentView.findViewById(R.id.tv_course_set_new_create);
        // This searches the dialog's window rather than contentView; it finds the button only
        // because setContentView has already run.
        confirmButton = findViewById(R.id.tv_course_set_new_confirm);

        loadingView = contentView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads from the first page, clearing the cursor and the list on
                // success.
                loadData(true);
            }
        });


        refreshLayout = contentView.findViewById(R.id.course_set_list);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        // 不显示header和footer
        refreshLayout.setKeepHeaderLayout(true);
        // Pull-to-refresh is turned off, so paging comes only from the load-more listener below.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = refreshLayout.getRefreshableView();
        // 监听加载更多
        refreshLayout.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        listAdapter = new CourseCollectAdapter(getContext(), items);
        // All change notifications go to the wrapper (see refreshAdapter), not to listAdapter
        // directly.
        wrapperAdapter = new PullToRefreshAdapter(listAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        initListeners();


    }

    private void initListeners() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCreateClick();
                // The listener is stored statically on the activity before it starts; after a list
                // is created the activity calls onCreateSuccess here.
                CourseCollectCreateActivity.setListener(CourseCollectDirDialogNew.this);
                CourseCollectCreateActivity.startActivity(activity);
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportConfirmClick();
                // With nothing queued the dialog simply closes, and the dismiss callback reports
                // false.
                if (newAddKeys.isEmpty()&&deletedIds.isEmpty()) {
                    UiLog.logInfo(TAG,"新增，删除都是空，dismiss");
                    dismiss();
                    return;
                }

                // The addDone check stops a second confirm from resending adds that already
                // succeeded. For example, if the add succeeds but the delete fails, the user taps
                // again and only the delete is sent, because the keys are never cleared.
                if (!newAddKeys.isEmpty() && !addDone) {
                    UiLog.logInfo(TAG,"新增不为空，请求接口，Size = " +newAddKeys.size());
                    //新增
                    addRequested = true;
                    addDone = false;
                    listPresenter.addCourseContent(courseId, collectType, newAddKeys);
                }else {
                    UiLog.logInfo(TAG,"新增为空");
                    // Marking the add as done lets isOperationDone wait only on the delete.
                    addDone = true;
                }

                // A delete is sent on every confirm while ids are queued, and deleteDone stays
                // false until its success callback arrives.
                if (!deletedIds.isEmpty()) {
                    UiLog.logInfo(TAG,"删除不为空，请求接口，Size = " +deletedIds.size());
                    deleteDone = false;
                    deletePresenter.deleteCourseOrderContent(deletedIds,0,"");
                }else {
                    UiLog.logInfo(TAG,"删除为空");
                    deleteDone = true;
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    // The flag reflects what was queued, not whether the requests succeeded, and
                    // it also fires when the sheet is closed by a touch outside.
                    dismissCallback.onResult(!newAddKeys.isEmpty()||!deletedIds.isEmpty());
                }
            }
        });

        listAdapter.setListener(new CourseCollectAdapter.OnMenuSelectListener() {
            @Override
            public void onSelectChanged(boolean selected,String courseOrderKey,String title) {
                UiLog.logInfo(TAG,"isSelect = "+selected +" courseOrderKey = " + courseOrderKey +" title = " + title);
                if (selected) {
                    if (!courseKeyMap.containsValue(courseOrderKey)) {
                        if (!newAddKeys.contains(courseOrderKey)) {
                            newAddKeys.add(courseOrderKey);
                            addDone = false;
                        }
                    }else {
                          // The lookup cannot return null here because containsValue was true.
                          // Boxing to Integer makes remove(id) remove by value rather than by
                          // index.
                          Integer id = Integer.parseInt(findKeyByValue(courseKeyMap,courseOrderKey));
                        if (deletedIds.contains(id)) {
                            deletedIds.remove(id);
                        }
                    }
                }else {
                    if (courseKeyMap.containsValue(courseOrderKey)) {
                     // Only the first content id that maps to this list key is queued, because
                     // findKeyByValue stops at its first match.
                     String key_str = findKeyByValue(courseKeyMap,courseOrderKey);
                        if (!TextUtils.isEmpty(key_str)) {
                            Integer id = Integer.parseInt(key_str);
                            if (!deletedIds.contains(id)) {
                                deletedIds.add(id);
                            }
                        }

                    }else {
                        if (newAddKeys.contains(courseOrderKey)) {
                            newAddKeys.remove(courseOrderKey);
                        }
                    }
                }
                UiLog.logInfo(TAG,"mNewAddMenuKey = " + newAddKeys.toString());
                UiLog.logInfo(TAG,"mNewDeletedMenuId = " + deletedIds.toString());

            }
        });

    }


    /**
     * A linear scan over the entries. When several keys share the value, the first one in HashMap
     * order is returned, and null is returned when none match.
     */
    private String findKeyByValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey(); // 如果找到匹配的值，返回对应的key
            }
        }
        return null; // 如果没有找到匹配的值，返回null
    }


    /**
     * 请求数据
     *
     * @param refresh 是否重新刷新
     */
    protected void loadData(boolean refresh) {
        // A refresh resets the cursor so the request asks for the first page. The loading view is
        // shown only when nothing is listed yet, so existing rows stay visible during a reload.
        if (refresh) {
            // 重新刷新
            pageCursor = "";
            if (refreshLayout != null) {
                refreshLayout.enableLoadMore();
            }
            if (items != null && items.size() == 0) {
                showLoading();
            }
        }
        // Pages hold up to 100 lists and are scoped to the current user and this course id.
        listPresenter.createCourseCollect(LoginUserInfo.getUserId(), pageCursor, 100,courseId);
    }

    @Override
    public void onGetCreateCourseCollectSu(CourseCollectListBean bean, int count, String cursor, Map<String, String> courseListKeyMap) {
        // This must be read before pageCursor is overwritten below, since an empty cursor is what
        // marks the first page.
        boolean first = TextUtils.isEmpty(pageCursor);
        if (first) {
            //如果是初次请求列表接口，记录下已经存在列表的所有contentKey
            courseKeyMap = courseListKeyMap;
            if (listAdapter != null&&!courseListKeyMap.isEmpty()) {
                // The values are deduplicated because several content ids can point to the same
                // list key.
                HashSet<String> uniqueValues = new HashSet<>(courseListKeyMap.values());
                listAdapter.addSelectedKeys(uniqueValues);
            }
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : courseListKeyMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.append(key).append("-").append(value).append(";");
            }
            UiLog.logInfo(TAG, "mCourseListKeyMap = " +builder.toString());
        }

        // 下拉刷新
        refreshLayout.onRefreshComplete();
        // 设置下拉刷新的结果
        refreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        updateList(bean.items, first);
        pageCursor = cursor;
        // 根据是否hasMore情况，设置footer
        if (TextUtils.isEmpty(cursor)) {
            refreshLayout.resetFooter();
        } else {
            refreshLayout.enableLoadMore();
        }

    }


    /**
     * The first page replaces the list and later pages append to it; a null page leaves the items
     * unchanged but still updates the empty or content state.
     */
    protected void updateList(ArrayList<CourseCollectListBean.CourseCollectItemsBean> list, boolean first) {
        if (first) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        refreshAdapter();

        if (items.size() == 0) {
            showEmpty();
        } else {
            showContent();
        }
    }


    @Override
    public void onGetCreateCourseCollectErr(int code, String msg) {
        // 下拉刷新
        refreshLayout.onRefreshComplete();
        // 设置下拉刷新的结果
        refreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);

        // Code -1 shows the retry view. Any other error shows a toast and switches to the empty
        // view only when no items are loaded yet.
        if (code != -1) {
            // 空数据
            ToastUtil.showShortToast(R.string.no_data_try_later);
            if (items != null && items.size() == 0) {
                showEmpty();
            }

        } else {
            // 提示错误
            showError();
        }
    }

    @Override
    public void onCreateNewCourseCollectSu(String msg) {
    }

    @Override
    public void onCreateSuccess(String name, String id, String image, int oldVisbility) {
        CourseCollectListBean.CourseCollectItemsBean item = new CourseCollectListBean.CourseCollectItemsBean();
        item.name = name;
        item.bgImg = image;
        item.courseListKey = id;
        item.visible = oldVisbility;
        if (listAdapter != null) {
            listAdapter.removeByKey(id);
            listAdapter.addItem(item);
            showContent();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onCreateNewCourseCollectErr(int code, String msg) {

    }

    @Override
    public void onGetStoreCourseCollectSu(ArrayList<CourseCollectListBean.CourseCollectItemsBean> list, int count, String cursor) {

    }

    @Override
    public void onGetStoreCourseCollectErr(int code, String msg) {

    }

    @Override
    public void dismiss() {
        // Both presenters are released after the dialog closes, so this instance should not be
        // reused for new requests.
        super.dismiss();
        if (listPresenter != null) {
            listPresenter.release();
        }
        if (deletePresenter != null) {
            deletePresenter.release();
        }

    }

    @Override
    public void onStoreCourseCollectSu() {

    }

    @Override
    public void onStoreCourseCollectErr(int code, String msg) {

    }

    @Override
    public void onCourseAddContentMenueSu(int code, String msg) {

    }

    @Override
    public void onStoreCourseOrderSuccess(String header) {

    }

    @Override
    public void onStoreCourseOrderError(int code, String msg) {

    }

    @Override
    public void onGetCourseOrderDetailSuccess(CourseOrderDetailBean bean, boolean cancelStore) {

    }

    @Override
    public void onGetCourseOrderDetailError(int code, String msg) {

    }

    @Override
    public void onDeleteCourseOrderContentSuccess() {
        // When an add was also requested, its own success toast is shown instead of this one.
        if (!addRequested) {
            ToastUtil.showShortToast("已取消收藏");
        }
        deleteDone = true;
        // The dialog closes only when the add side is also done, whichever callback arrives last.
        if (isOperationDone()) {
            dismiss();
        }

    }

    @Override
    public void onDeleteCourseOrderContentError(int code, String msg) {
        // deleteDone stays false, so the dialog stays open and another confirm resends the delete.
        ToastUtil.showShortToast(msg);

    }

    @Override
    public void onCourseAddContentMenueErr(int code, String msg) {
        // addDone is left unchanged, so the dialog does not close on this error.
        ToastUtil.showLongToast(msg);
    }

    @Override
    public void onCourseAddContentMutilMenueSu(int code, String msg) {
        // The centered custom toast is shown only when this dialog actually sent an add request.
        if (addRequested) {
            ToastUtil.showCustomToast(R.layout.bg_toast_course_order_detail, Gravity.CENTER, 0, 0, new ToastUtil.ViewCallback() {
                @Override
                public void onInflated(View root) {
                    TextView tv_adTitle = (TextView) root.findViewById(R.id.toast_title);
                    if (tv_adTitle != null) {
                        tv_adTitle.setText(R.string.label_course_menu_detail_store_success);
                    }
                }
            });
        }
        addDone = true;
        if (isOperationDone()) {
            dismiss();
        }
    }

    @Override
    public void onCourseAddContentMutilMenueErr(int code, String msg) {
        // addDone stays false, so the next confirm sends the queued keys again.
        ToastUtil.showShortToast(msg);
    }

    @Override
    public void onDeleteCourseMenueSu(List<String> keys) {

    }

    @Override
    public void onDeleteCourseMenueErr(int code, String msg) {

    }


    /**
     * Both flags must be true: an add that succeeds while a delete is still pending leaves the
     * dialog open.
     */
    private boolean isOperationDone(){
        return addDone&&deleteDone;
    }

    /**
     * Each state view hides the confirm button, so it can be tapped only while the list content is
     * shown.
     */
    protected void showError() {
        loadingView.showRetry();
        confirmButton.setVisibility(View.INVISIBLE);
    }

    protected void showEmpty() {
        loadingView.showStatus(7, R.string.message_center_comment_no_comment, -1);
        confirmButton.setVisibility(View.INVISIBLE);
    }

    protected void showLoading() {
        loadingView.showLoading();
        confirmButton.setVisibility(View.INVISIBLE);
    }

    protected void showContent() {
        loadingView.hide();
        confirmButton.setVisibility(View.VISIBLE);
    }

    public void refreshAdapter() {
        // The adapter is set again only if it is missing; otherwise the wrapper is told the whole
        // data set changed.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The argument is true when any add or delete was queued at the time the dialog closed.
     */
    public interface OnDismissCallback {
        void onResult(boolean add);
    }

    private void reportEntry(int type) {
        ENTRYXBean entryxBean = new ENTRYXBean();

        // Types without a case still send the report, with these fields left unset.
        switch (type) {
            case 1:
                entryxBean._pt = "视频详情页";
                entryxBean._pm = "免费视频";
                entryxBean.tag = "视频合集收藏新";
                break;
            case 2:
                entryxBean._pt = "视频详情页";
                entryxBean._pm = "免费视频";
                entryxBean.tag = "视频单集收藏新";
                break;
            case 13:
                entryxBean._pt = "音频详情页";
                entryxBean._pm = "免费音频";
                entryxBean.tag = "音频合集内容列表收藏新";
                break;
            case 6:
                entryxBean._pt = "音频详情页";
                entryxBean._pm = "免费音频";
                entryxBean.tag = "音频单集收藏新";
                break;

        }
        GalaxyReporter.reportEntryx(entryxBean);
    }

    private void reportConfirmClick() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "课程详情页";
        entryxBean._pm = "收藏选择半层";
        entryxBean.tag = "确认收藏";
        entryxBean.id = courseId;
        // The type is sent as a string, for example "13" for collectType 13.
        entryxBean.type = ""+collectType;
        GalaxyReporter.reportEntryx(entryxBean);
    }

    private void reportCreateClick() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "课程详情页";
        entryxBean._pm = "收藏选择半层";
        entryxBean.tag = "新建课单详情页";
        GalaxyReporter.reportEntryx(entryxBean);
    }


}
