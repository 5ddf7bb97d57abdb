/*
 * Shows the course lists a user has created as a paged, vertically scrolling list, and, when the
 * lists are the viewer's own, lets them select and delete some. Loading runs from loadData through
 * the presenter's createCourseCollect request, then onGetCreateCourseCollectSu and appendItems,
 * with a text cursor carrying paging state between pages. In edit mode, the selection lives in the
 * static selectedCourseKeys set and drives the select-all and delete controls on the hosting
 * MyAllStoreActivity. A confirmed delete goes through the presenter, and on success
 * onDeleteCourseMenueSu prunes the list, clears the selection and leaves edit mode.
 */
package com.netease.vopen.feature.coursemenu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.coursemenu.activity.MyAllStoreActivity;
import com.netease.vopen.feature.coursemenu.adapter.CourseCollectAdapter;
import com.netease.vopen.feature.coursemenu.callback.CourseMenuCallback;
import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.coursemenu.presenter.CourseCollectPresenter;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseCollectMyCreateFragment extends BaseFragment implements CourseMenuCallback {

    /**
     * Argument key under which newInstance stores the user id and onCreateView reads it back.
     */
    private static String userIdKey = "key_user_id";
    private ViewGroup rootView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private CourseCollectAdapter courseAdapter;
    private PullToRefreshAdapter wrapperAdapter;
    /**
     * Paging cursor sent with each request; an empty value means the next response is the first
     * page, and the server's nextCursor replaces it after each success.
     */
    private String cursor;
    private CourseCollectPresenter presenter;
    private String userId;
    private boolean isMine;
    protected ArrayList<CourseCollectListBean.CourseCollectItemsBean> courseItems = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Keys of the checked course lists; static, so every instance of this fragment reads and
     * changes the same set, and the adapter is refreshed after each change so its rows can reflect
     * it.
     */
    public static Set<String> selectedCourseKeys = new HashSet<>();
    private int pageSize = 60;
    /**
     * Total number of created lists as reported by the last successful response, not the number
     * loaded so far.
     */
    private int totalCount;
    /**
     * Set only when isMine is true and the host activity is a MyAllStoreActivity; every edit-mode
     * control update is skipped while it is null.
     */
    private MyAllStoreActivity storeActivity;
    /**
     * Becomes true the first time a checked item is unchecked and is never reset in this class.
     */
    private boolean hasUnselected = false;

    /**
     * Only the user id is passed through the arguments bundle, so it can be read back in
     * onCreateView when the fragment is recreated.
     */
    public static CourseCollectMyCreateFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(userIdKey, userId);
        CourseCollectMyCreateFragment fragment = new CourseCollectMyCreateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.course_collect_create_store_layout, container, false);
        if (getArguments() != null) {
            userId = getArguments().getString(userIdKey);
            // The lists count as the viewer's own when no user id was given or it matches the
            // logged-in user's id.
            isMine = TextUtils.isEmpty(userId) || userId.equals(LoginUserInfo.getUserId()) ? true : false;
        }
        // initViews must run before initData, because the first load reports back into the adapter
        // and views created here.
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
    protected void onFragShow() {

    }

    @Override
    protected void onFragHidden(long durationMs) {

    }

    private void initViews() {
        // storeActivity stays null for other users' lists, which turns off edit-mode handling in
        // the item listener.
        if (isMine) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MyAllStoreActivity) {
                storeActivity = (MyAllStoreActivity) activity;
            }
        }
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.course_collect_create_store_refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pull-to-refresh is disabled; new pages arrive only through the load-more listener, which
        // continues from the current cursor.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        courseAdapter = new CourseCollectAdapter(getContext(), courseItems);
        courseAdapter.setTabType(0);
        // The boolean appears to be the row's state before the tap: false adds the key and true
        // removes it.
        courseAdapter.setListener(new CourseCollectAdapter.OnCollectCheckedListener() {
            @Override
            public void onCollectChecked(int index, String key, boolean isChecked) {
                if (editMode && storeActivity != null) {
                    // A row keyed "0" is never selectable; tapping it in edit mode opens its
                    // detail page instead.
                    if (key.equals("0")) {
                        CourseOrderDetailActivity.start(getActivity(), key, 0, userId);
                        return;
                    }
                    if (!isChecked) {
                        selectedCourseKeys.add(key);
                        courseAdapter.notifyDataSetChanged();
                        // The label switches to unselect-all once the selection is one short of
                        // totalCount; for example, with totalCount 5 the fourth selected key flips
                        // it.
                        if (selectedCourseKeys.size() == totalCount - 1) {
                            storeActivity.mCourseSelect.setText(R.string.label_course_menu_detail_un_select_all);
                        } else {
                            storeActivity.mCourseSelect.setText(R.string.label_course_menu_detail_select_all);
                        }
                    } else {
                        hasUnselected = true;
                        storeActivity.mCourseSelect.setText(R.string.label_course_menu_detail_select_all);
                        selectedCourseKeys.remove(key);
                        courseAdapter.notifyDataSetChanged();
                    }
                    // The delete button stays grey with a plain label while nothing is selected,
                    // and shows the selection count otherwise.
                    if (selectedCourseKeys.size() <= 0) {
                        storeActivity.mCourseDelete.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
                        storeActivity.mCourseDelete.setText(getString(R.string.label_course_menu_detail_delete));
                    } else {
                        storeActivity.mCourseDelete.setBackgroundResource(R.drawable.study_coin_pay_confirm_bg);
                        storeActivity.mCourseDelete.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedCourseKeys.size())));
                    }
                } else {
                    // Outside edit mode, the tap opens the detail page for a result with request
                    // code 200, carrying the column and current point of the host activity when it
                    // is a BaseActivity with an outer galaxy bean.
                    GalaxyBean galaxyBean = GalaxyBean.obtain();
                    if (getActivity() instanceof BaseActivity) {
                        GalaxyBean galaxy = ((BaseActivity) getActivity()).getActOuterGalaxy();
                        if (galaxy != null) {
                            galaxyBean.setColumn(galaxy.getColumn());
                            galaxyBean.setRecPt(((BaseActivity) getActivity()).getActCurrentPt());
                        }
                    }
                    CourseOrderDetailActivity.startForResult(getActivity(), key, 0, userId, 200, galaxyBean);
                }
            }
        });

        // The course adapter is wrapped so the pull-to-refresh view can add its own rows; later
        // refreshes notify the wrapper.
        wrapperAdapter = new PullToRefreshAdapter(courseAdapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * Passing true restarts from the first page: it clears the cursor, re-enables load more, and
     * shows the spinner only when nothing is on screen yet, so a reload keeps the old rows
     * visible.
     */
    protected void loadData(boolean first) {
        if (first) {
            cursor = "";
            PullToRefreshRecyclerView pullToRefreshRecyclerView = refreshView;
            if (pullToRefreshRecyclerView != null) {
                pullToRefreshRecyclerView.enableLoadMore();
            }
            if (courseItems.size() == 0) {
                showLoading();
            }
        }

        requestCourses(cursor);
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    protected void showContent() {
        // Unlike showLoading, this and the next two methods assume loadingView exists, so they
        // must not run before initViews.
        loadingView.hide();
    }

    protected void showEmpty() {
        loadingView.showEmpty(
                7,
                R.string.course_collect_menue_empty,
                -1
        );
    }

    protected void showError() {
        // When loading fails, the edit toggle is hidden so editing cannot start on an empty list.
        if (isMine) {
            if (storeActivity != null) {
                storeActivity.mEditPattern.setVisibility(View.GONE);
            }
        }
        loadingView.showError();
    }

    public void refreshList() {
        // The wrapper is attached again if the RecyclerView has lost its adapter; otherwise only a
        // change notification is sent.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When first is true the old rows are replaced, otherwise the page is appended; a null page
     * still leads to the empty or content state below.
     */
    protected void appendItems(List<CourseCollectListBean.CourseCollectItemsBean> items, boolean first) {
        if (first) {
            courseItems.clear();
        }
        if (items != null) {
            courseItems.addAll(items);
        }
        if (items != null && items.size() > 0) {
            if (isMine && storeActivity != null) {
                // Compares the select button's shown text with a fixed literal; in that state,
                // keys from the new page are added to the selection too, again skipping key "0".
                if(storeActivity.mCourseSelect.getText().toString().equals("取消全选")){
                    for(CourseCollectListBean.CourseCollectItemsBean collectItemsBean : items){
                        if (collectItemsBean.courseListKey.equals("0")) {
                            continue;
                        } else {
                            selectedCourseKeys.add(collectItemsBean.courseListKey);
                        }
                    }
                    if(hasUnselected){
                        storeActivity.mCourseDelete.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedCourseKeys.size())));
                    }else{
                        // The count comes from the selected keys, which are the ones deleted.
                        storeActivity.mCourseDelete.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedCourseKeys.size())));
                    }
                } else{
                    // The edit toggle is shown only when totalCount is above 1; for example, a
                    // total of 1 hides it even though one row is listed.
                    if (totalCount > 0) {
                        if (totalCount > 1) {
                            storeActivity.mEditPattern.setVisibility(View.VISIBLE);
                        } else {
                            storeActivity.mEditPattern.setVisibility(View.GONE);
                        }
                    } else {
                        storeActivity.mEditPattern.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The parent is cast without a type check, so this fragment must be hosted inside a
        // CourseCollectMainFragment or have no parent.
        CourseCollectMainFragment parentFragment = (CourseCollectMainFragment) getParentFragment();
        // A positive total is written into the parent's tab title through a format string; a zero
        // total gives a plain label with no number.
        if (totalCount > 0) {
            if (parentFragment != null && parentFragment.isAdded()) {
                parentFragment.setCourseListCount(totalCount);
                parentFragment.mCreateTab.setText(String.format(getResources().getString(isMine ? R.string.course_collect_my_create : R.string.course_collect_other_create), "" + totalCount));
            }
        } else {
            if (parentFragment != null && parentFragment.isAdded()) {
                parentFragment.mCreateTab.setText(isMine ? "我创建的" : "TA创建的");
            }
        }

        courseAdapter.notifyDataSetChanged();
        // The empty state depends on all rows held, not on the size of this page.
        if (courseItems.size() == 0) {
            showEmpty();
        } else {
            showContent();
        }
        refreshList();
    }

    protected void requestCourses(String cursor) {
        // Asks for up to pageSize (60) items after the given cursor; results return through
        // onGetCreateCourseCollectSu or onGetCreateCourseCollectErr.
        presenter.createCourseCollect(userId, cursor, pageSize, "");
    }

    private void initData() {
        // The presenter reports back to this fragment, which implements CourseMenuCallback, so it
        // must exist before the first loadData call.
        presenter = new CourseCollectPresenter(this);
        loadData(true);
    }

    @Override
    public void onGetCreateCourseCollectSu(CourseCollectListBean bean, int count, String nextCursor, Map<String, String> ext) {
        // totalCount is set before appendItems, which reads it for the edit toggle and tab title.
        totalCount = count;
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // The first-page check uses the cursor sent with this request, so the cursor may only be
        // replaced after this call; for example, a first load with cursor "" clears the old rows.
        appendItems(bean.items, TextUtils.isEmpty(cursor));
        this.cursor = nextCursor;
        // 判断是否还有更多数据
        if (TextUtils.isEmpty(nextCursor)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
        }
    }

    @Override
    public void onGetCreateCourseCollectErr(int code, String message) {
        // The refresh view is always told that loading stopped, but the error screen is shown only
        // when no rows are on screen; otherwise the current rows stay.
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        if (courseItems.size() != 0) {
            return;
        }
        // A 401 shows the server's message in place of the generic error view.
        if (code == 401) {
            loadingView.showMessage(message, false);
        } else {
            showError();
        }
    }

    /**
     * Meant for results from the detail page; it reloads from the first page only when the intent
     * carries the KEY_BACK_PARMAS bundle.
     */
    public void handleBackResult(Intent data) {
        if (data == null) {
            return;
        }

        Bundle backpamas = data.getBundleExtra("KEY_BACK_PARMAS");
        if (backpamas != null) {
            loadData(true);
        }
    }

    /**
     * Changes only the host's controls; startEditing calls it and also sets the flag and the
     * adapter mode.
     */
    public void enterEditMode() {
        if (storeActivity != null) {
            storeActivity.mCourseDelete.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
            storeActivity.mEditPattern.setText("完成");
            storeActivity.mCourseSelect.setText("全选");
            storeActivity.mCourseDelete.setText(R.string.label_course_menu_detail_delete);
            storeActivity.mNewCourseBtn.setVisibility(View.GONE);
            storeActivity.mEditDeleteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls setEditState on the host before resetting the labels and showing the create button
     * again.
     */
    public void exitEditMode() {
        if (storeActivity != null) {
            storeActivity.setEditState();
            storeActivity.mEditPattern.setText("删除");
            storeActivity.mNewCourseBtn.setVisibility(View.VISIBLE);
            storeActivity.mEditDeleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteCourseMenueSu(List<String> courseListKeys) {
        // Rows are removed by the keys in the shared selection set, not by the courseListKeys
        // argument.
        final List<CourseCollectListBean.CourseCollectItemsBean> courseItems = this.courseItems;
        if (courseItems == null) {
            return;
        }
        for (int i = 0; i < courseItems.size(); i++) {
            CourseCollectListBean.CourseCollectItemsBean itemsBean = courseItems.get(i);
            if (itemsBean != null && selectedCourseKeys.contains(itemsBean.courseListKey)) {
                // Stepping i back after a removal makes the loop look at the item that moved down
                // into this index.
                courseItems.remove(i);
                i--;
            }
        }
        CourseCollectMainFragment parentFragment = (CourseCollectMainFragment) getParentFragment();
        if (parentFragment != null) {
            // The parent reloads its counts so tab titles reflect the deletion.
            parentFragment.loadCounts();
        }
        // The selection is cleared only after the rows were pruned, since pruning reads it.
        selectedCourseKeys.clear();
        exitEditMode();
        // A non-first load requests with the current cursor, continuing from where paging stopped
        // rather than reloading page one.
        loadData(false);
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteCourseMenueErr(int code, String message) {
        // A failed delete only shows the server message; the selection and edit mode stay as they
        // were.
        ToastUtil.showToast(message);
    }

    @Override
    public void onCreateNewCourseCollectSu(String courseListKey) {

    }

    @Override
    public void onCreateNewCourseCollectErr(int code, String message) {

    }

    @Override
    public void onCourseAddContentMenueSu(int code, String message) {

    }

    @Override
    public void onCourseAddContentMenueErr(int code, String message) {

    }

    @Override
    public void onCourseAddContentMutilMenueSu(int code, String message) {

    }

    @Override
    public void onCourseAddContentMutilMenueErr(int code, String message) {

    }

    @Override
    public void onGetStoreCourseCollectSu(ArrayList<CourseCollectListBean.CourseCollectItemsBean> items, int total, String cursor) {

    }

    @Override
    public void onGetStoreCourseCollectErr(int code, String msg) {

    }

    @Override
    public void onStoreCourseCollectSu() {

    }

    @Override
    public void onStoreCourseCollectErr(int code, String msg) {

    }

    /**
     * Sets the flag alone, without changing the adapter's select mode or the host's controls.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Same as a first load: cursor reset, load more on, old rows kept until the response arrives.
     */
    public void reload() {
        loadData(true);
    }

    public void startEditing() {
        enterEditMode();
        this.editMode = true;
        // Editing always starts with no selection, including any keys left in the shared set by
        // another instance.
        selectedCourseKeys.clear();
        courseAdapter.setSelectMode(true);
    }

    public void cancelEditing() {
        // Leaving edit mode keeps selectedCourseKeys; only startEditing and a successful delete
        // clear it.
        exitEditMode();
        this.editMode = false;
        courseAdapter.setSelectMode(false);
    }

    /**
     * Needs storeActivity to be set, that is, the viewer's own lists shown in MyAllStoreActivity;
     * the toggle direction is chosen by comparing the button's text with a fixed literal.
     */
    public void onSelectAllClick() {
        if (storeActivity.mCourseSelect.getText().toString().equals("取消全选")) {
            storeActivity.mCourseDelete.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
            storeActivity.mCourseSelect.setText(R.string.label_course_menu_detail_select_all);
            storeActivity.mCourseDelete.setText(R.string.label_course_menu_detail_delete);
            selectedCourseKeys.clear();
            courseAdapter.notifyDataSetChanged();
        } else {
            storeActivity.mCourseSelect.setText(R.string.label_course_menu_detail_un_select_all);
            if (courseAdapter != null) {
                storeActivity.mCourseDelete.setBackgroundResource(R.drawable.study_coin_pay_confirm_bg);
                selectAllCourses();
            }
        }
    }

    private void selectAllCourses() {
        // Selects only rows loaded so far and skips key "0"; rows from later pages are added in
        // appendItems while the button is in the unselect-all state.
        for (CourseCollectListBean.CourseCollectItemsBean collectItemsBean : courseItems) {
            if (collectItemsBean.courseListKey.equals("0")) {
                continue;
            } else {
                selectedCourseKeys.add(collectItemsBean.courseListKey);
            }
        }
        if(hasUnselected){
            storeActivity.mCourseDelete.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedCourseKeys.size())));
        } else{
            storeActivity.mCourseDelete.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedCourseKeys.size())));
        }
        courseAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing with an empty selection; otherwise it asks for confirmation before calling the
     * presenter.
     */
    public void onDeleteClick() {
        if (selectedCourseKeys.size() <= 0) {
            return;
        }
        boolean flag = false;
        // flag becomes true when any selected row has isGood equal to 1, which switches to the
        // dialog with the longer warning text.
        for (CourseCollectListBean.CourseCollectItemsBean collectItemsBean : courseItems) {
            for (String str : selectedCourseKeys) {
                if (collectItemsBean.courseListKey.equals(str)) {
                    if (collectItemsBean.isGood == 1) {
                        flag = true;
                    }
                }
            }
        }
        if (flag) {
            DialogTool.showSelectDialog(getContext(), "课单已被官方推为精选，删除后\n不再对公开课网友显示，确认删除？", "确认", "再想想", new DialogTool.OnSureCancelListener() {
                @Override
                public void onSure(Dialog dialog) {
                    // Builds a list from the set for the presenter; because the set already holds
                    // unique keys, the contains check never drops one.
                    ArrayList<String> list = new ArrayList<>();
                    for (String key : selectedCourseKeys) {
                        if (!list.contains(key)) {
                            list.add(key);
                        }
                    }
                    // The dialog is dismissed right after the request is started; the result
                    // arrives later in onDeleteCourseMenueSu or onDeleteCourseMenueErr.
                    presenter.deleteCourseMenu(list);
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            DialogTool.showSelectDialog(getContext(), "确认删除课单吗？", "确认", "再想想", new DialogTool.OnSureCancelListener() {
                @Override
                public void onSure(Dialog dialog) {
                    // Same list building and delete request as the dialog above; the two branches
                    // differ only in the prompt text.
                    ArrayList<String> list = new ArrayList<>();
                    for (String key : selectedCourseKeys) {
                        if (!list.contains(key)) {
                            list.add(key);
                        }
                    }
                    presenter.deleteCourseMenu(list);
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }
}
