/*
 * Shows a paged list of course lists created by one user, loaded through a presenter, and lets the
 * owner select and delete them using the host activity's edit bar. Requests go from loadData and
 * requestList to the presenter. Its callbacks onListLoaded, onListFailed and onDeleteSuccess then
 * feed appendItems and the loading view. pageToken holds the paging state: an empty token means
 * the first page, and the token returned by each load decides whether load-more stays on.
 * Selection lives in the static selectedCourseKeys set, and the select-all state is read back from
 * the host's label text, so startEditing must run before any selection.
 */
package com.netease.vopen.coursemenu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.coursemenu.adapter.CourseCollectAdapter;
import com.netease.vopen.coursemenu.activity.MyAllStoreActivity;
import com.netease.vopen.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.coursemenu.contract.CourseCollectView;
import com.netease.vopen.coursemenu.presenter.CourseCollectPresenter;
import com.netease.vopen.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseCollectMyCreateFragment extends BaseFragment implements CourseCollectView {
    /**
     * Bundle key under which newInstance stores the user id that onCreateView reads back.
     */
    private static String keyUserId = "key_user_id";
    /**
     * True for the logged-in user's own list or when no user id was given; it gates every host
     * edit-bar action.
     */
    private boolean isMyCreate;
    private ViewGroup rootView;
    private PullToRefreshRecyclerView refreshView;
    private CourseCollectAdapter listAdapter;
    /**
     * Passed to the adapter when it is built; appendItems and onDeleteSuccess change it in place
     * and then notify the adapter.
     */
    protected ArrayList<CourseCollectListBean.CourseCollectItemsBean> items = new ArrayList<>();
    /**
     * Paging cursor: an empty value requests the first page and tells onListLoaded to replace the
     * list instead of appending; after each load it holds the token the presenter returned.
     */
    private String pageToken;
    /**
     * Number of items asked for in every page request.
     */
    private int pageSize = 60;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private CourseCollectPresenter presenter;
    /**
     * Set only when isMyCreate is true and the host is MyAllStoreActivity, otherwise null, which
     * turns off selection and host-bar updates in the guarded paths.
     */
    private MyAllStoreActivity storeActivity;
    private String userId;
    /**
     * Static, so every instance of this fragment shares one selection; startEditing,
     * toggleSelectAll and onDeleteSuccess clear it.
     */
    public static Set<String> selectedCourseKeys = new HashSet<>();//收藏课程选中的id
    /**
     * Total reported by the last successful load; it drives the manage button, the tab title and
     * the select-all label switch.
     */
    private int totalCount;//总个数
    private PullToRefreshAdapter headerAdapter;
    private boolean isEditMode = false;//是否进入了编辑的状态
    /**
     * Set when an item is deselected in edit mode; appendItems and selectAllItems branch on it.
     */
    private boolean hasDeselected = false;//全选之后，当有取消选中的时，全选按钮恢复

    /**
     * Puts the user id in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static CourseCollectMyCreateFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(keyUserId, userId);
        CourseCollectMyCreateFragment frag = new CourseCollectMyCreateFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.course_collect_create_store_layout, container, false);
        if (getArguments() != null) {
            userId = getArguments().getString(keyUserId);
            // Example: a null or empty id, or one equal to LoginUserInfo.getUserId(), makes this
            // the owner's own list.
            isMyCreate = TextUtils.isEmpty(userId) || userId.equals(LoginUserInfo.getUserId()) ? true : false;
        }
        initViews();
        // initViews must run first, because initPresenter calls loadData at once and that uses
        // refreshView and loadingView.
        initPresenter();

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
    protected void onFragHidden(long hiddenTime) {

    }

    private void initViews() {
        // The host edit bar is picked up only for the owner's list, so another user's list gets no
        // edit controls.
        if (isMyCreate) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MyAllStoreActivity) {
                storeActivity = (MyAllStoreActivity) activity;
            }
        }

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry starts again from the first page.
                loadData(true);
            }
        });

        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.course_collect_create_store_refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pull-down refresh is off; new pages arrive only through the load-more listener, which
        // continues from pageToken.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        recyclerView = refreshView.getRefreshableView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        listAdapter = new CourseCollectAdapter(getContext(), items);
        listAdapter.setDisplayMode(0);

        listAdapter.setItemClickListener(new CourseCollectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, String catalogId, boolean isSelected) {
                // Clicks toggle selection only in edit mode with a host bar; otherwise they open
                // the course list detail.
                if (isEditMode && storeActivity != null) {
                    // Key "0" is never selectable, and selectAllItems and appendItems skip it too,
                    // so even in edit mode it opens the detail page.
                    if (catalogId.equals("0")) {
                        CourseOrderDetailActivity.start(getActivity(), catalogId, 0, userId);
                    } else {
                        if (!isSelected) {
                            selectedCourseKeys.add(catalogId);
                            listAdapter.notifyDataChanged();
                            // The label switches to deselect-all once the set size equals
                            // totalCount minus one. Example: with totalCount 5, it switches when
                            // the fourth key is added.
                            if (selectedCourseKeys.size() == totalCount - 1) {
                                storeActivity.selectAllView.setText(R.string.label_course_menu_detail_un_select_all);
                            } else {
                                storeActivity.selectAllView.setText(R.string.label_course_menu_detail_select_all);
                            }

                        } else {
                            // Any deselect resets the label to select-all, which stops appendItems
                            // from auto-selecting newly loaded pages.
                            hasDeselected = true;
                            storeActivity.selectAllView.setText(R.string.label_course_menu_detail_select_all);
                            selectedCourseKeys.remove(catalogId);
                            listAdapter.notifyDataChanged();
                        }
                        // With nothing selected the delete button is grey and unnumbered;
                        // otherwise it is highlighted and shows the count, for example 3 for three
                        // keys.
                        if (selectedCourseKeys.size() <= 0) {
                            storeActivity.deleteSelectView.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
                            storeActivity.deleteSelectView.setText(getString(R.string.label_course_menu_detail_delete));
                        } else {
                            storeActivity.deleteSelectView.setBackgroundResource(R.drawable.study_coin_pay_confirm_bg);
                            storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedCourseKeys.size())));
                        }
                    }
                } else {
                    // Outside edit mode the detail page opens for a result with request code 200.
                    CourseOrderDetailActivity.startForResult(getActivity(), catalogId, 0, userId, 200);
                }
            }
        });

        headerAdapter = new PullToRefreshAdapter(listAdapter);
        recyclerView.setAdapter(headerAdapter);
    }

    /**
     * load data
     */
    protected void loadData(boolean refresh) {
        // A refresh clears the cursor so the request fetches the first page and onListLoaded
        // replaces the items; load-more keeps the current token.
        if (refresh) {
            pageToken = "";
            if (refreshView != null) {

                refreshView.enableLoadMore();
            }
            // The full-screen loading view appears only when nothing is shown yet, so refreshing a
            // filled list keeps the rows on screen.
            if (items.size() == 0) {
                showLoading();
            }
        }
        requestList(pageToken);
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    protected void hideLoading() {
        loadingView.hide();
    }

    protected void showEmpty() {
        loadingView.showState(7, R.string.course_collect_menue_empty, -1);
    }

    protected void showError() {
        // For the owner, a failed load also hides the manage button, so editing cannot start on a
        // list that failed to load.
        if (isMyCreate && storeActivity != null) {
            storeActivity.managerView.setVisibility(View.GONE);
        }

        loadingView.showError();
    }

    /**
     * Attaches the header-wrapping adapter if the recycler has none, otherwise just notifies it.
     */
    public void refreshAdapter() {
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(headerAdapter);
        else
            headerAdapter.notifyDataChanged();
    }

    /**
     * Merges one page into items, keeps bulk selection and host buttons in step, updates the
     * parent tab title, then switches between the empty state and the list. A null page adds
     * nothing, but the rest still runs.
     */
    protected void appendItems(List<CourseCollectListBean.CourseCollectItemsBean> itemsList, boolean refresh) {
        if (refresh) {
            items.clear();
        }

        if (itemsList != null) {
            items.addAll(itemsList);
        }

        if (itemsList != null && itemsList.size() > 0 && isMyCreate && storeActivity != null) {
            // The select-all state is read from the host label text. When it shows the
            // deselect-all label, every key on the new page except "0" is added, so select-all
            // also covers pages loaded later.
            if (storeActivity.selectAllView.getText().toString().equals("取消全选")) {
                for (CourseCollectListBean.CourseCollectItemsBean item : itemsList) {
                    if (!item.courseListKey.equals("0")) {
                        selectedCourseKeys.add(item.courseListKey);
                    }
                }
                // The count shown is the real set size, the keys that a delete sends.
                if (hasDeselected) {
                    storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count),
                            String.valueOf(selectedCourseKeys.size())));
                } else {
                    storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count),
                            String.valueOf(selectedCourseKeys.size())));
                }
            } else {
                // Outside select-all, the manage button shows only when totalCount is above 1; a
                // total of 0 or 1 hides it.
                if (totalCount > 0) {
                    if (totalCount > 1) {
                        storeActivity.managerView.setVisibility(View.VISIBLE);
                    } else {
                        storeActivity.managerView.setVisibility(View.GONE);
                    }
                } else {
                    storeActivity.managerView.setVisibility(View.GONE);
                }
            }
        }
        // The cast expects the parent to be CourseCollectMainFragment. The tab shows the count
        // when totalCount is positive and the plain label otherwise.
        CourseCollectMainFragment parent = (CourseCollectMainFragment) getParentFragment();
        if (totalCount > 0) {
            if (parent != null && parent.isAdded()) {
                parent.setCreateCount(totalCount);
                parent.createTab.setText(String.format(getResources().getString(isMyCreate ? R.string.course_collect_my_create : R.string.course_collect_other_create), totalCount + ""));
            }

        } else {
            if (parent != null && parent.isAdded()) {
                parent.createTab.setText(isMyCreate ? "我创建的" : "TA创建的");
            }
        }
        listAdapter.notifyDataChanged();
        // If items is still empty after the merge, the empty state replaces the list; otherwise
        // the loading view is hidden.
        if (items.size() == 0) {
            showEmpty();
        } else {
            hideLoading();
        }
        refreshAdapter();
    }

    /**
     * 请求列表数据
     */
    protected void requestList(String page) {
        presenter.loadPage(userId, page, pageSize, "");
    }

    /**
     * The presenter reports back through this view interface; the first load starts at once.
     */
    private void initPresenter() {
        presenter = new CourseCollectPresenter(this);
        loadData(true);
    }

    @Override
    public void onListLoaded(CourseCollectListBean info, int totalCount, String currentToken, Map<String, String> params) {
        this.totalCount = totalCount;
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
        // pageToken still holds the token that was requested, so an empty value marks a first page
        // and replaces the list. It must be read here, before it is overwritten below.
        appendItems(info.items, TextUtils.isEmpty(pageToken));
        pageToken = currentToken;
        // An empty returned token means there are no more pages, so load-more is turned off until
        // the next refresh turns it back on.
        if (TextUtils.isEmpty(pageToken)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
        }
    }

    @Override
    public void onListFailed(int code, String message) {
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
        // Failures on later pages keep the rows already shown; only an empty list switches to the
        // error state.
        if (items.size() == 0) {
            showError();
        }
    }

    @Override
    public void onLoadError(int code, String message) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCollectItems(ArrayList<CourseCollectListBean.CourseCollectItemsBean> itemsList, int totalCount, String currentToken) {

    }

    @Override
    public void onEmptyResult(int code, String message) {

    }

    /**
     * Drops every loaded item whose key is in selectedCourseKeys, asks the parent to reload its
     * data, ends editing and requests the next page from the current cursor.
     */
    @Override
    public void onDeleteSuccess(List<String> ids) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                CourseCollectListBean.CourseCollectItemsBean item = items.get(i);
                if (item != null && selectedCourseKeys.contains(item.courseListKey)) {
                    items.remove(i);
                    // Steps back after a removal so the element that shifted into index i is also
                    // checked. Example: with a and b both selected, removing a moves b to index 0.
                    i--;
                }
            }

            CourseCollectMainFragment parent = (CourseCollectMainFragment) getParentFragment();
            if (parent != null) {
                parent.loadCollectData();
            }
            // The selection is cleared before stopEditing, so the next edit session and the next
            // appendItems start with nothing selected.
            selectedCourseKeys.clear();
            stopEditing();
            loadData(false);
            listAdapter.notifyDataChanged();
        }

    }

    @Override
    public void onNetworkError(int code, String message) {

    }

    @Override
    public void onServerError(int code, String message) {

    }

    @Override
    public void onUnknownError(int code, String message) {

    }

    @Override
    public void onToastError(int code, String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onDeleteError(int code, String message) {

    }

    @Override
    public void onCancelError(int code, String message) {

    }

    @Override
    public void onNotice(String message) {

    }

    /**
     * Reloads from the first page only when the returned intent carries the KEY_BACK_PARMAS
     * bundle.
     */
    public void handleBackResult(Intent data) {
        if (data != null && data.getBundleExtra("KEY_BACK_PARMAS") != null) {
            loadData(true);
        }
    }

    //展示编辑时的actions
    public void showEditActions() {
        // Puts the host bar into its edit layout: the delete button grey and unnumbered, the
        // select-all label reset, and the new-course button hidden.
        if (storeActivity != null) {
            storeActivity.deleteSelectView.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
            storeActivity.managerView.setText("完成");
            storeActivity.selectAllView.setText("全选");
            storeActivity.deleteSelectView.setText(R.string.label_course_menu_detail_delete);
            storeActivity.newCourseView.setVisibility(View.GONE);
            storeActivity.editRootLayout.setVisibility(View.VISIBLE);
        }
    }

    //展示未编辑时的actions
    public void showNormalActions() {
        if (storeActivity != null) {
            // Leaves edit layout: the host resets its own edit state, then the new-course button
            // comes back and the edit bar hides.
            storeActivity.resetEditState();
            storeActivity.managerView.setText("删除");
            storeActivity.newCourseView.setVisibility(View.VISIBLE);
            storeActivity.editRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only sets the flag; unlike startEditing, it leaves the host bar, the selection and the
     * adapter unchanged.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void reload() {
        loadData(true);
    }

    /**
     * 开始编辑
     */
    public void startEditing() {
        // Clears the shared selection so each edit session starts empty, and switches the adapter
        // so rows show their selection state.
        showEditActions();
        isEditMode = true;
        selectedCourseKeys.clear();
        listAdapter.setEditMode(true);
    }

    /**
     * 停止编辑
     */
    public void stopEditing() {
        // Does not clear the selection; callers that need it empty must clear it themselves, as
        // onDeleteSuccess does.
        showNormalActions();
        isEditMode = false;
        listAdapter.setEditMode(false);
    }

    /**
     * 全选与取消全选
     */
    public void toggleSelectAll() {
        // Uses storeActivity without a null check, so it needs the owner's list hosted in
        // MyAllStoreActivity. The current label decides the action: deselect-all clears the
        // selection and resets the bar; anything else selects every loaded item.
        if (storeActivity.selectAllView.getText().toString().equals("取消全选")) {
            storeActivity.deleteSelectView.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
            storeActivity.selectAllView.setText(R.string.label_course_menu_detail_select_all);
            storeActivity.deleteSelectView.setText(R.string.label_course_menu_detail_delete);
            selectedCourseKeys.clear();
            listAdapter.notifyDataChanged();
        } else {
            storeActivity.selectAllView.setText(R.string.label_course_menu_detail_un_select_all);
            if (listAdapter != null) {
                storeActivity.deleteSelectView.setBackgroundResource(R.drawable.study_coin_pay_confirm_bg);
                selectAllItems();
            }
        }
    }

    /**
     * 选中所有的item
     */
    private void selectAllItems() {
        // Only items already loaded are selected; pages loaded later are added by appendItems
        // while the label reads deselect-all.
        for (CourseCollectListBean.CourseCollectItemsBean item : items) {
            if (!item.courseListKey.equals("0")) {
                selectedCourseKeys.add(item.courseListKey);
            }
        }
        if (hasDeselected) {
            storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count),
                    String.valueOf(selectedCourseKeys.size())));
        } else {
            storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count),
                    String.valueOf(selectedCourseKeys.size())));
        }
        listAdapter.notifyDataChanged();
    }

    /**
     * 删除所有选中的数据
     */
    public void deleteSelected() {
        // With an empty selection, nothing happens and no dialog opens.
        if (selectedCourseKeys.size() > 0) {
            boolean has = false;
            // Checks every loaded item against the selection; if any selected item has isGood
            // equal to 1, the warning dialog is shown instead of the plain one.
            for (CourseCollectListBean.CourseCollectItemsBean item : items) {
                for (String id : selectedCourseKeys) {
                    if (item.courseListKey.equals(id)) {
                        if (item.isGood == 1) {
                            has = true;
                        }
                    }
                }
            }
            if (has) {
                DialogUtil.showDialog(getContext(), "课单已被官方推为精选，删除后\n不再对公开课网友显示，确认删除？", "确认", "再想想", new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        // Copies the selected keys into a list for the presenter. The delete
                        // request runs only on confirm, and its result arrives in onDeleteSuccess
                        // or onDeleteError.
                        ArrayList<String> selectedIds = new ArrayList<>();
                        for (String pid : selectedCourseKeys) {
                            if (!selectedIds.contains(pid)) {
                                selectedIds.add(pid);
                            }
                        }
                        presenter.deleteCourses(selectedIds);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        // Cancel only closes the dialog; the selection and edit mode stay as they
                        // were.
                        dialog.dismiss();
                    }
                });
            } else {
                // Same confirm flow as above, with the plain confirmation text used when no
                // selected item is marked with isGood.
                DialogUtil.showDialog(getContext(), "确认删除课单吗？", "确认", "再想想", new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        ArrayList<String> selectedIds = new ArrayList<>();
                        for (String pid : selectedCourseKeys) {
                            if (!selectedIds.contains(pid)) {
                                selectedIds.add(pid);
                            }
                        }
                        presenter.deleteCourses(selectedIds);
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
}
