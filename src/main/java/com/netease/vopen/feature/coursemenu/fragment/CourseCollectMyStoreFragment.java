/*
 * Shows one user's stored course collections as a paged list and lets the owner select and delete
 * them. onCreateView reads the user id, builds the list and asks CourseCollectPresenter for the
 * first page. Each successful page goes through appendCourses, which fills courseItems, updates
 * the parent fragment's tab and the host activity's buttons, and chooses between the empty view
 * and the content. In edit mode, item taps and toggleSelectAll keep the static selectedCourseKeys
 * set and the delete button label in step. confirmDelete sends either the picked keys or a
 * delete-all request through a lazily built CourseOrderPresenter; on success the selected rows are
 * removed locally, edit mode ends and the next page is requested.
 */
package com.netease.vopen.feature.coursemenu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.feature.coursemenu.adapter.CourseCollectAdapter;
import com.netease.vopen.feature.coursemenu.activity.MyAllStoreActivity;
import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.feature.coursemenu.order.CourseOrderPresenter;
import com.netease.vopen.feature.coursemenu.order.CourseOrderView;
import com.netease.vopen.feature.coursemenu.presenter.CourseCollectPresenter;
import com.netease.vopen.feature.coursemenu.callback.CourseMenuCallback;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the view for both presenters: CourseCollectPresenter delivers list pages here, and
 * CourseOrderPresenter delivers delete results.
 */
public class CourseCollectMyStoreFragment extends BaseFragment implements CourseMenuCallback
        , CourseOrderView {

    private CourseCollectPresenter presenter;
    private ViewGroup rootView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private PullToRefreshAdapter refreshAdapter;
    private LoadingView loadingView;
    private CourseCollectAdapter courseAdapter;
    /**
     * Handed to CourseCollectAdapter in initViews; every change to it is followed by an adapter
     * refresh, so rows and data stay in step.
     */
    protected ArrayList<CourseCollectListBean.CourseCollectItemsBean> courseItems = new
            ArrayList<>();
    /**
     * Cursor sent with the next page request; while it is empty, the next reply replaces
     * courseItems instead of appending to them.
     */
    private String nextCursor;
    private CourseOrderPresenter deletePresenter;
    /**
     * Host activity whose edit, select-all and delete buttons this fragment drives; it stays null
     * unless this is one's own store shown inside MyAllStoreActivity, and then every null-guarded
     * button update is skipped.
     */
    private MyAllStoreActivity storeActivity;
    private boolean isOwnStore;
    /**
     * Static, so one set is shared by every instance of this fragment and outlives each of them;
     * it holds the courseListKey values currently marked for deletion.
     */
    public static Set<String> selectedCourseKeys = new HashSet<>();
    /**
     * Item total from the last successful page reply; it feeds the tab title, the edit button's
     * visibility and the delete count shown in select-all mode.
     */
    private int totalCount;
    private boolean isEditMode = false; // 编辑模式状态
    /**
     * Set once a single row is toggled in edit mode and cleared on exit or deselect-all; it
     * decides whether the delete label counts the set or uses totalCount, and which delete type
     * confirmDelete sends.
     */
    private boolean hasManualSelection = false;
    private String userId;




    /**
     * The id travels in the arguments bundle under key_user_id for onCreateView to read; a null or
     * empty id makes the fragment treat the store as the logged-in user's own.
     */
    public static CourseCollectMyStoreFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("key_user_id", userId);
        CourseCollectMyStoreFragment fragment = new CourseCollectMyStoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so events can reach onEventMainThread for the
        // fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout
                .course_collect_create_store_layout, container,false);
        // Without arguments userId stays null and isOwnStore keeps its default of false.
        if(getArguments() != null) {
            userId = getArguments().getString("key_user_id");
            isOwnStore = TextUtils.isEmpty(userId)
                    || userId.equals(LoginUserInfo.getUserId());
        }
        // initViews must run first: loadData may call showLoading on loadingView, and the page
        // callbacks use refreshView and courseAdapter.
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    private void initViews() {
        // storeActivity is only captured for one's own store, so someone else's store never
        // touches the activity's edit controls.
        if(isOwnStore){
            if(getActivity() instanceof MyAllStoreActivity){
                storeActivity = (MyAllStoreActivity)getActivity();
            }
        }
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id
                .course_collect_create_store_refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pull-down refresh is switched off; pages are fetched only by the load-more listener,
        // which passes false so the stored cursor is kept.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        courseAdapter = new CourseCollectAdapter(getContext(), courseItems);
        courseAdapter.setTabType(1);
        courseAdapter.setListener(new CourseCollectAdapter.OnCollectCheckedListener() {
            @Override
            public void onCollectChecked(int position, String courseListKey, boolean
                    isChecked) {
                // 检查状态：如果是编辑模式，更新选择状态
                if (isEditMode && storeActivity != null) {
                    // 标记有手动选择
                    hasManualSelection = true;
                    // 单个项目的选择状态变化
                    if (!isChecked) {
                        // A false isChecked adds the key and a true one removes it; the
                        // un-select-all label appears only once the set size equals totalCount,
                        // for example after picking 5 of 5 items.
                        selectedCourseKeys.add(courseListKey);
                        courseAdapter.notifyDataSetChanged();

                        // 检查是否所有项目都被选中，如果是则更新全选按钮状态
                        if (selectedCourseKeys.size() == totalCount) {
                            storeActivity.mCourseSelect.setText
                                    (R.string.label_course_menu_detail_un_select_all);
                        } else {
                            storeActivity.mCourseSelect.setText
                                    (R.string.label_course_menu_detail_select_all);
                        }
                    } else {
                        storeActivity.mCourseSelect.setText
                                (R.string.label_course_menu_detail_select_all);
                        selectedCourseKeys.remove(courseListKey);
                        courseAdapter.notifyDataSetChanged();
                    }

                    // With nothing selected the delete button turns grey and shows the plain
                    // label; otherwise it shows the count, so 3 selected keys give the count label
                    // filled with "3".
                    if (selectedCourseKeys.size() <= 0) {
                        storeActivity.mCourseDelete.setBackgroundResource(R.drawable
                                .course_menue_delete_gray_bg);
                        storeActivity.mCourseDelete.setText(getString(R.string
                                .label_course_menu_detail_delete));
                    } else {
                        storeActivity.mCourseDelete.setBackgroundResource(R.drawable
                                .study_coin_pay_confirm_bg);
                        storeActivity.mCourseDelete.setText(String.format(getString(R.string
                                        .label_course_menu_detail_delete_with_count),
                                String.valueOf(selectedCourseKeys.size())));
                    }
                } else {
                    // 打开课单详情
                    GalaxyBean galaxyBean = GalaxyBean.obtain();
                    // The host's outer GalaxyBean, when present, supplies the column and current
                    // point; otherwise the freshly obtained bean is passed on unchanged.
                    if (getActivity() instanceof BaseActivity) {
                        GalaxyBean bean = ((BaseActivity) getActivity())
                                .getActOuterGalaxy();
                        if (bean != null) {
                            galaxyBean.setColumn(bean.getColumn());
                            galaxyBean.setRecPt(((BaseActivity) getActivity())
                                    .getActCurrentPt());
                        }
                    }
                    CourseOrderDetailActivity.startForResult(getActivity(), courseListKey,
                            1, userId,
                            300,
                            galaxyBean);
                }
            }

        });
        // The course adapter is wrapped in PullToRefreshAdapter, and refreshAdapter notifies this
        // wrapper rather than the inner adapter.
        refreshAdapter = new PullToRefreshAdapter(courseAdapter);
        recyclerView.setAdapter(refreshAdapter);
    }

    protected void requestCourses(String cursor) {
        // Asks for one page of 20 items for userId, starting at the given cursor.
        presenter.storeCourseCollect(userId, cursor, 20);
    }

    private void initData() {
        // The presenter must exist before the first loadData, which calls requestCourses.
        presenter = new CourseCollectPresenter(this);
        loadData(true);
    }

    protected void loadData(boolean initData) {
        // 首次加载或刷新时从头开始请求
        if (initData) {
            // Resetting the cursor makes the reply count as a first page, so appendCourses clears
            // the old items.
            nextCursor = ""; // 重置游标
            if (refreshView != null) {
                refreshView.isReadyAtBottom();
            }
            // 列表为空时显示加载状态
            if (courseItems.size() == 0) {
                showLoading();
            }
        }

        requestCourses(nextCursor);
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    protected void showContent() {
        loadingView.hide();
    }

    protected void showEmpty() {
            loadingView.showEmptyView(-1, R.string
                    .cb_my_qstn_no_data, -1);
    }

    protected void showError() {
        loadingView.showErrorView();
        // On error the edit button is hidden, since there is no list to edit.
        if(isOwnStore && storeActivity != null){
            storeActivity.mEditPattern.setVisibility(View.GONE);
        }
    }

    public void refreshAdapter() {
        // Reattaches the wrapper adapter if the RecyclerView has none; otherwise only a data
        // refresh is needed.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(refreshAdapter);
        } else {
            refreshAdapter.notifyDataSetChanged();
        }
    }

    public CourseOrderPresenter getDeletePresenter() {
        // Created on first use and then reused for every delete request.
        if (deletePresenter == null) {
            deletePresenter = new CourseOrderPresenter(this);
        }
        return deletePresenter;
    }


    protected void appendCourses(List<CourseCollectListBean.CourseCollectItemsBean> list,
                                 boolean isInit) {
        // isInit drops the earlier pages before the new ones are added; a null list adds nothing
        // but still updates the tab and views below.
        if (isInit) {
            courseItems.clear();
        }
        if (list != null) {
            courseItems.addAll(list);
        }
        // 处于全选状态时，新加载的项目也加入选中集合
        if (list != null && list.size() > 0 && isOwnStore && storeActivity != null)  {
            // The code treats the select button reading 取消全选 as the select-all state; new rows
            // then join the selection, except those whose key is "0", so a later delete covers
            // them too.
            if(storeActivity.mCourseSelect.getText().toString().equals
                    ("取消全选")){
                for (CourseCollectListBean.CourseCollectItemsBean item : list){
                    if (!item.courseListKey.equals("0")){
                        selectedCourseKeys.add(item.courseListKey);
                    }
                }
                // Without manual picks the label shows totalCount rather than the loaded count,
                // for example 50 while only 40 rows have loaded.
                if (hasManualSelection) {
                    // 手动选择模式：使用当前已选中的项目数
                    storeActivity.mCourseDelete.setText(String.format(getString(R.string
                                    .label_course_menu_detail_delete_with_count),
                            String.valueOf(selectedCourseKeys.size())));
                } else {
                    // 全选模式：使用totalCount
                    storeActivity.mCourseDelete.setText(String.format(getString(R.string
                                    .label_course_menu_detail_delete_with_count),
                            String.valueOf(totalCount)));
                }
            }

        }

        CourseCollectMainFragment parentFragment = (CourseCollectMainFragment)
                getParentFragment();
        // 更新列表数据后，更新父页面的计数和编辑按钮
        if (storeActivity != null && parentFragment != null && parentFragment.isAdded() && parentFragment.getCurrentPosition() == 1) {
            parentFragment.setStoreCount(totalCount);
            if (isOwnStore && totalCount > 0) {
                storeActivity.mEditPattern.setVisibility(View.VISIBLE);
            } else {
                storeActivity.mEditPattern.setVisibility(View.GONE);
            }
        }
        // With a positive total the tab title includes the count; otherwise it falls back to a
        // fixed own-store or other-store title.
        if(totalCount > 0){
            if (parentFragment != null && parentFragment.isAdded()) {

                parentFragment.mStoreTab.setText(String.format(getResources().getString
                        (isOwnStore ? R.string.course_collect_my_store :
                                R.string.course_collect_other_store), "" + totalCount));
            }
        } else {
        if (parentFragment != null && parentFragment.isAdded()) {

            parentFragment.mStoreTab.setText(isOwnStore ? "我收藏的" : "TA收藏的");
        }
    }
        // 当没有课单时,显示空界面;
        if (courseItems.size() == 0) {
            showEmpty();
        } else {
            showContent();
        }
        refreshAdapter();
    }

    public void onEventMainThread(CourseOrderEvent event) {
        // A detail-screen store or delete event reloads the list from the first page.
        if (event != null && event.type == CourseOrderEvent.CourseOrderEventType.EVENT_COURSE_ORDER_DETAIL_STORE_OR_DELETE) {
            loadData(true);
        }
    }

    @Override
    public void onGetStoreCourseCollectSu(ArrayList<CourseCollectListBean.CourseCollectItemsBean>
                                                  list, int totalPage, String nextCursor) {
        // The totalPage argument is kept as the item total that the tab and delete labels use.
        totalCount = totalPage;
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        //nextCursor为空即为首页加载,否则为加载更多
        appendCourses(list, TextUtils.isEmpty(this.nextCursor));
        this.nextCursor = nextCursor;
        // An empty returned cursor means there are no more pages, so load-more is turned off.
        if(TextUtils.isEmpty(nextCursor)){
            refreshView.disableLoadMore();
        }else {
            refreshView.enableLoadMore();
        }
    }

    @Override
    public void onGetStoreCourseCollectErr(int code, String message) {
        // A 401 shows the server message in the loading view instead of the error view, and leaves
        // the edit button alone.
        if (code == 401) {
            loadingView.showMessage(message, false);
        } else {
            showError();
        }
    }


    /**
     * Sets only the flag; enterEditMode and exitEditMode also update the buttons and the adapter's
     * select mode.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
    }

    /**
     * Turns the activity's controls into edit state: done label, select-all, and a grey delete
     * button with no count.
     */
    public void showEditState() {
        if (storeActivity != null) {
            storeActivity.mEditPattern.setText("完成");
            storeActivity.mCourseSelect.setText("全选");
            storeActivity.mCourseDelete.setText(R.string
                    .label_course_menu_detail_delete);
            storeActivity.mCourseDelete.setBackgroundResource(R.drawable
                    .course_menue_delete_gray_bg);
            storeActivity.mNewCourseBtn.setVisibility(View.GONE);
            storeActivity.mEditDeleteLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideEditState() {
        if (storeActivity != null) {
            storeActivity.setEditState();
            storeActivity.mEditPattern.setText("删除");
            storeActivity.mNewCourseBtn.setVisibility(View.VISIBLE);
            storeActivity.mEditDeleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears any earlier selection so edit mode starts with nothing marked; hasManualSelection is
     * reset in exitEditMode, not here.
     */
    public void enterEditMode() {
        showEditState();
        isEditMode = true;
        selectedCourseKeys.clear();
        // 通知适配器进入选择模式
        courseAdapter.setSelectMode(true);
    }

    public void exitEditMode() {
        hasManualSelection = false;
        hideEditState();
        isEditMode = false;
        // 通知适配器退出选择模式
        courseAdapter.setSelectMode(false);
    }

    /**
     * Uses the select button's text as the current state: 取消全选 means deselect everything, any
     * other text means select all loaded rows. storeActivity must be set before calling.
     */
    public void toggleSelectAll() {
        if (storeActivity.mCourseSelect.getText().toString()
                .equals("取消全选")) {
            storeActivity.mCourseDelete.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
            storeActivity.mCourseSelect.setText(R.string
                    .label_course_menu_detail_select_all);
            storeActivity.mCourseDelete.setText(R.string
                    .label_course_menu_detail_delete);
            // Deselect-all also drops manual picks and resets hasManualSelection.
            hasManualSelection = false;
            selectedCourseKeys.clear();
            courseAdapter.notifyDataSetChanged();
        } else {
            storeActivity.mCourseSelect.setText(R.string
                    .label_course_menu_detail_un_select_all);
            if (courseAdapter != null) {
                storeActivity.mCourseDelete.setBackgroundResource(R.drawable.study_coin_pay_confirm_bg);
                selectAllCourses();
            }
        }
    }

    /**
     * 全选已加载的所有课程项目
     */
    private void selectAllCourses() {
        // Only rows loaded so far are added; rows from later pages are added by appendCourses
        // while the select-all state lasts.
        for (CourseCollectListBean.CourseCollectItemsBean item : courseItems) {
            // 跳过 courseListKey 为 "0" 的项目
            if (!item.courseListKey.equals("0")) {
                selectedCourseKeys.add(item.courseListKey);
            }

        }
        // 更新删除按钮的数量显示

        if (hasManualSelection) {
            // 手动选择模式：使用当前已选中的项目数
            storeActivity.mCourseDelete.setText(String.format(getString(R.string
                            .label_course_menu_detail_delete_with_count),
                    String.valueOf(selectedCourseKeys.size())));
        } else {
            storeActivity.mCourseDelete.setText(String.format(getString(R.string
                            .label_course_menu_detail_delete_with_count),
                    String.valueOf(totalCount)));
        }
        courseAdapter.notifyDataSetChanged();
    }

    public void confirmDelete() {
        // Nothing selected means no dialog and no request.
        if (selectedCourseKeys.size() <= 0) {
            //没有选中删除的课程
            return;
        }
        DialogTool.showSelectDialog(getContext(), "确认删除课单吗？", "确认", "再想想",
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        // 有手动选择时按选中的 key 删除(类型0)，全选时整体删除(类型3)
                        if (hasManualSelection) {
                            // Copies the selected keys into a list for the key-based delete.
                            ArrayList<String> excludeIds = new ArrayList<>();
                            for (String courseKey : selectedCourseKeys
                            ) {
                                if (!excludeIds.contains(courseKey)) {
                                    excludeIds.add(courseKey);
                                }
                            }
                            getDeletePresenter().storeCourseOrder(excludeIds, 0,
                                    LoginUserInfo.getUserId());
                        } else {
                            // Without manual picks, a delete-all request is sent only while the
                            // select button shows the select-all state.
                            if (storeActivity.mCourseSelect.getText().toString()
                                    .equals("取消全选")) {
                                getDeletePresenter().storeCourseOrder(null, 3,
                                        LoginUserInfo.getUserId());
                            }
                        }
                        // The loading dialog stays up until onStoreCourseOrderSuccess or
                        // onStoreCourseOrderError stops it.
                        if (storeActivity != null && isOwnStore) {
                            storeActivity.showDialogLoading("正在删除课单...");
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onStoreCourseOrderSuccess(String isAll) {
        // Only results "0" and "3", the two delete types confirmDelete sends, change the list.
        if (TextUtils.equals(isAll, "0") || TextUtils.equals(isAll, "3")) {
            if (courseItems == null) return;
            // Stepping i back after a removal keeps the index on the element that slid into its
            // place; with items a, b, c and selection a, b, index 0 is checked twice and both a
            // and b go.
            for (int i = 0; i < courseItems.size(); i++) {
                CourseCollectListBean.CourseCollectItemsBean courseItem=courseItems.get(i);
                if(courseItem !=null && selectedCourseKeys.contains(courseItem.courseListKey)){
                    courseItems.remove(i);
                    i--;
                }
            }
            // 清除所有选中的 key
            selectedCourseKeys.clear();
            exitEditMode();
            // The cursor is not reset, so this asks for the page after the current cursor and
            // continues the list rather than reloading it.
            loadData(false);
            courseAdapter.notifyDataSetChanged();
            if (storeActivity != null && isOwnStore) {
                storeActivity.stopDialogLoading();
            }
        }
    }

    @Override
    public void onStoreCourseOrderError(int code, String message) {
        // On failure the server message is shown, and the selection and edit mode stay as they
        // are.
        ToastUtil.showShortToast(message);
        if (storeActivity != null && isOwnStore) {
            storeActivity.stopDialogLoading();
        }
    }

    /**
     * This and the remaining callback and visibility overrides have empty bodies, so those events
     * change nothing on this screen.
     */
    @Override
    public void onCreateNewCourseCollectErr(int code, String message) {

    }

    @Override
    public void onCreateNewCourseCollectSu(String listId) {

    }

    @Override
    public void onGetCreateCourseCollectErr(int code, String message) {

    }

    @Override
    public void onGetCreateCourseCollectSu(CourseCollectListBean list, int totalPage, String
            nextCursor, Map<String, String> topMap) {

    }

    @Override
    public void onCourseAddContentMenueErr(int code, String message) {

    }

    @Override
    public void onCourseAddContentMenueSu(int listId, String courseListKey) {

    }

    @Override
    public void onCourseAddContentMutilMenueErr(int code, String message) {

    }

    @Override
    public void onCourseAddContentMutilMenueSu(int listId, String courseListKey) {

    }

    @Override
    public void onDeleteCourseMenueErr(int code, String message) {

    }

    @Override
    public void onDeleteCourseMenueSu(List<String> list) {

    }

    @Override
    public void onStoreCourseCollectErr(int code, String message) {

    }

    @Override
    public void onStoreCourseCollectSu() {

    }

    @Override
    public void onGetCourseOrderDetailSuccess(CourseOrderDetailBean bean, boolean isManage) {

    }

    @Override
    public void onGetCourseOrderDetailError(int code, String message) {

    }

    @Override
    public void onDeleteCourseOrderContentSuccess() {

    }

    @Override
    public void onDeleteCourseOrderContentError(int code, String message) {

    }

    @Override
    protected void onFragShow() {

    }

    @Override
    protected void onFragHidden(long duration) {

    }
}
