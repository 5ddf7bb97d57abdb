/*
 * Shows a paged list of saved course lists for one user and lets the owner select and delete
 * entries in bulk. A presenter fetches pages of 20 by continuation token, and onItemsLoaded feeds
 * each page into renderItems. renderItems rebuilds the list, the empty or error state, the parent
 * tab title and the host activity's toolbar. Edit mode links the adapter's check callbacks, the
 * static selectedCourseKeys set and the activity's select-all and delete buttons. confirmDelete
 * sends either an explicit key list or a select-all request to a delete presenter, and
 * onDeleteResult prunes the local list and leaves edit mode.
 */
package com.netease.vopen.coursemenu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.coursemenu.activity.MyAllStoreActivity;
import com.netease.vopen.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.coursemenu.view.CourseCollectView;
import com.netease.vopen.coursemenu.adapter.CourseCollectAdapter;
import com.netease.vopen.coursemenu.edit.AudioDetailView;
import com.netease.vopen.coursemenu.edit.CourseCollectDeletePresenter;
import com.netease.vopen.coursemenu.presenter.CourseCollectPresenter;
import com.netease.vopen.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.event.CourseOrderEvent;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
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
 * Acts as the list view for CourseCollectPresenter and as the delete result view for
 * CourseCollectDeletePresenter, so many callbacks from both interfaces are left empty.
 */
public class CourseCollectMyStoreFragment extends BaseFragment implements CourseCollectView, AudioDetailView {

    /**
     * Static, so every instance of this fragment class shares it and it outlives any one view;
     * enterEditMode, onSelectAllClicked and onDeleteResult clear it explicitly.
     */
    public static Set<String> selectedCourseKeys = new HashSet<>();

    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;

    private boolean editMode = false;
    private CourseCollectPresenter presenter;
    /**
     * Set when the user toggles a single item. It decides whether the delete label shows the set
     * size or totalCount, and whether confirmDelete sends explicit keys.
     */
    private boolean selectionChanged = false;
    private CourseCollectAdapter listAdapter;

    private RecyclerView recyclerView;
    private PullToRefreshAdapter wrapperAdapter;

    private ViewGroup rootView;

    /**
     * The user id travels in the arguments bundle under "key_user_id" and is read back in
     * onCreateView.
     */
    public static CourseCollectMyStoreFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("key_user_id", userId);

        CourseCollectMyStoreFragment fragment = new CourseCollectMyStoreFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.course_collect_create_store_layout, container, false);
        // An empty id, or one equal to the logged-in user's id, counts as the user's own store;
        // only then is the activity toolbar linked in initViews.
        if (getArguments() != null) {
            userId = getArguments().getString("key_user_id");
            isSelfStore = TextUtils.isEmpty(userId) || userId.equals(LoginUserInfo.getUserId());
        }
        // Registered here and unregistered in onDestroyView, so both calls follow the view
        // lifecycle.
        EventBus.getDefault().register(this);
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
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * storeActivity stays null for another user's store or for any host that is not
     * MyAllStoreActivity, and every toolbar update below is skipped in that case.
     */
    private void initViews() {
        if (isSelfStore) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MyAllStoreActivity) {
                storeActivity = (MyAllStoreActivity) activity;
            }
        }

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(true);
            }
        });
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.course_collect_create_store_refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pull-down refresh is turned off; paging still runs through the load-more listener, which
        // asks for the next page with the saved token.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                reload(false);
            }
        });


        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new CourseCollectAdapter(getContext(), items);
        listAdapter.setListType(1);
        listAdapter.setOnItemClickListener(new CourseCollectAdapter.ItemClickListener() {
            @Override
            public void onItemChecked(int courseListPosition, String courseListKey, boolean checked) {
                if (editMode && null != storeActivity) {
                    selectionChanged = true;
                    if (!checked) {
                        selectedCourseKeys.add(courseListKey);
                        listAdapter.notifyDataSetChanged();
                        // The label flips to un-select-all only when the selection count equals
                        // the server total, e.g. 5 selected of totalCount 5.
                        if (selectedCourseKeys.size() == totalCount) {
                            storeActivity.selectAllView.setText(R.string.label_course_menu_detail_un_select_all);
                        } else {
                            storeActivity.selectAllView.setText(R.string.label_course_menu_detail_select_all);
                        }
                    } else {
                        storeActivity.selectAllView.setText(R.string.label_course_menu_detail_select_all);
                        selectedCourseKeys.remove(courseListKey);
                        listAdapter.notifyDataSetChanged();
                    }
                    // The delete button turns gray with a plain label when nothing is selected,
                    // and otherwise shows the count, e.g. three keys give the count-formatted
                    // label with "3".
                    if (selectedCourseKeys.size() <= 0) {
                        storeActivity.deleteSelectView.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
                        storeActivity.deleteSelectView.setText(getString(R.string.label_course_menu_detail_delete));
                    } else {
                        storeActivity.deleteSelectView.setBackgroundResource(R.drawable.study_coin_pay_confirm_bg);
                        storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedCourseKeys.size())));
                    }
                } else {
                    // Opens the detail screen for a result with request code 300, passing 1 and
                    // the viewed user id.
                    CourseOrderDetailActivity.startForResult(getActivity(), courseListKey, 1, userId, 300);
                }
            }
        });
        // The item adapter is wrapped so the pull-to-refresh view can add its own rows; updateList
        // notifies the wrapper, not the inner adapter.
        wrapperAdapter = new PullToRefreshAdapter(listAdapter);
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * Page size is fixed at 20; an empty token asks for the first page.
     */
    protected void requestPage(String nextPageToken) {
        presenter.loadStoreList(userId, nextPageToken, 20);
    }

    /**
     * Empty means the next response is a first page. onItemsLoaded reads it before overwriting it,
     * which decides whether the list is cleared.
     */
    private String nextPageToken;

    private void initData() {
        presenter = new CourseCollectPresenter(this);
        reload(true);
    }


    private String userId;
    private boolean isSelfStore;
    protected ArrayList<CourseCollectListBean.CourseCollectItemsBean> items = new ArrayList<>();

    /**
     * A reset clears the token so the next response replaces the list. The loading spinner shows
     * only when nothing is on screen yet, so a refresh over existing items keeps them visible.
     */
    protected void reload(boolean reset) {
        if (reset) {
            nextPageToken = "";
            if (null != refreshView) {
                refreshView.resetLoadMore();
            }
            if (items.size() == 0) {
                showLoading();
            }
        }
        requestPage(nextPageToken);
    }

    protected void showLoading() {
        if (null != loadingView) {
            loadingView.showLoading();
        }
    }

    protected void showContent() {
        loadingView.showContent();
    }

    protected void showEmpty() {
        loadingView.showEmpty(-1, R.string.cb_my_qstn_no_data, -1);
    }

    /**
     * On error the manage button is hidden as well, since there is nothing to manage.
     */
    protected void showError() {
        loadingView.showError();
        if (isSelfStore && null != storeActivity) {
            storeActivity.managerView.setVisibility(View.GONE);
        }
    }

    /**
     * Reattaches the wrapper if the RecyclerView has lost its adapter; otherwise it just notifies
     * the wrapper.
     */
    public void updateList() {
        if (null == recyclerView.getAdapter()) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created lazily on the first delete and reused afterwards.
     */
    public CourseCollectDeletePresenter getDeletePresenter() {
        if (null == deletePresenter) {
            deletePresenter = new CourseCollectDeletePresenter(this);
        }
        return deletePresenter;
    }

    private CourseCollectDeletePresenter deletePresenter;

    /**
     * The items parameter shadows the field. this.items is the full accumulated list, and items is
     * only the page just received.
     */
    protected void renderItems(List<CourseCollectListBean.CourseCollectItemsBean> items, boolean reset) {
        if (reset) {
            this.items.clear();
        }
        if (null != items) {
            this.items.addAll(items);
        }
        // While the select-all button reads 取消全选, each newly loaded page is added to the selection
        // too, so paging in edit mode keeps everything selected.
        if (items != null && items.size() > 0
                && isSelfStore && null != storeActivity
                && storeActivity.selectAllView.getText().toString().equals("取消全选")) {
            for (CourseCollectListBean.CourseCollectItemsBean bean : items) {
                // Items whose courseListKey is "0" are never added to the selection, here or in
                // selectAllItems.
                if (!bean.courseListKey.equals("0")) {
                    selectedCourseKeys.add(bean.courseListKey);
                }
            }
            // Without single-item toggles the label shows the server total, e.g. 40, not the 20
            // keys loaded so far.
            if (selectionChanged) {
                storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedCourseKeys.size())));
            } else {
                storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(totalCount)));
            }
        }

        // The parent count and manage button update only when the parent fragment is added and
        // reports position 1. The tab title below updates at any position.
        CourseCollectMainFragment parent = ((CourseCollectMainFragment) getParentFragment());
        if (null != storeActivity && null != parent && parent.isAdded() && parent.getCurrentPosition() == 1) {
            parent.setStoreCount(totalCount);
            if (isSelfStore && totalCount > 0) {
                storeActivity.managerView.setVisibility(View.VISIBLE);
            } else {
                storeActivity.managerView.setVisibility(View.GONE);
            }
        }
        // With a positive total the tab title is formatted with the count; with zero it falls back
        // to a fixed label, which differs for the own store and another user's store.
        if (totalCount > 0) {
            if (null != parent && parent.isAdded()) {
                parent.storeTab.setText(String.format(getResources().getString(isSelfStore ? R.string.course_collect_my_store : R.string.course_collect_other_store), ("" + totalCount)));
            }
        } else {
            if (null != parent && parent.isAdded()) {
                parent.storeTab.setText(isSelfStore ? "我收藏的" : "TA收藏的");
            }
        }

        // The empty or content state depends on the accumulated list, not on the page just
        // received, so an empty later page does not blank the screen.
        if (this.items.size() == 0) {
            showEmpty();
        } else {
            showContent();
        }

        updateList();
    }

    /**
     * Called on the main thread through EventBus. A store or delete done on the detail screen
     * triggers a full reload from the first page.
     */
    public void onEventMainThread(CourseOrderEvent event) {
        if (null != event && event.type == CourseOrderEvent.CourseOrderEventType.EVENT_COURSE_ORDER_DETAIL_STORE_OR_DELETE) {
            reload(true);
        }
    }

    @Override
    protected void onFragShow() {

    }

    @Override
    protected void onFragHidden(long observeTime) {
    }

    @Override
    public void onKeysLoaded(List<String> keys) {

    }

    @Override
    public void onLoadFailed(int errorCode, String msg) {

    }

    @Override
    public void onDeleteFailed(int errorCode, String msg) {

    }

    @Override
    public void onStoreFailed(int errorCode, String msg) {

    }

    @Override
    public void onStoreSuccess() {

    }

    @Override
    public void onCreateFailed(int errorCode, String message) {

    }

    @Override
    public void onAddSuccess(String courseListKey) {

    }

    @Override
    public void onUnstoreFailed(int errorCode, String msg) {

    }

    @Override
    public void onCollectListLoaded(CourseCollectListBean obj, int key, String message, Map<String, String> courseListKeyToCollectedCourseCountMap) {

    }

    @Override
    public void onCancelFailed(int errorCode, String msg) {

    }

    private int totalCount;

    @Override
    public void onItemsLoaded(ArrayList<CourseCollectListBean.CourseCollectItemsBean> items, int totalCount, String nextPageToken) {
        // totalCount must be stored before renderItems runs, because renderItems reads it for
        // labels and the tab title.
        this.totalCount = totalCount;
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
        // Uses the old token: after reload(true) it is empty, so this page replaces the list;
        // later pages are appended.
        renderItems(items, TextUtils.isEmpty(this.nextPageToken));
        this.nextPageToken = nextPageToken;
        // An empty token in the response marks the last page and stops load-more.
        if (TextUtils.isEmpty(this.nextPageToken)) {
            refreshView.setNoMoreData();
        } else {
            refreshView.resetLoadMore();
        }
    }

    @Override
    public void onLoadError(int errorCode, String msg) {
        refreshView.onRefreshComplete();
        // If items are already shown, a failed page only re-arms load-more and keeps the list; the
        // error screen appears only when the list is empty.
        if (items.size() > 0) {
            refreshView.resetLoadMore();
            return;
        }
        showError();
    }

    @Override
    public void onEditFailed(int key, String message) {

    }

    @Override
    public void onRemoveFailed(int key, String message) {

    }

    /**
     * Only sets the flag; enterEditMode and exitEditMode also update the toolbar, the selection
     * and the adapter.
     */
    public void setEditable(boolean editable) {
        editMode = editable;
    }

    private MyAllStoreActivity storeActivity;

    /**
     * Puts the host toolbar into edit layout: the manage button reads 完成, select-all reads 全选, and
     * delete is gray with no count.
     */
    public void showEditBar() {
        if (null == storeActivity) {
            return;
        }
        storeActivity.managerView.setText("完成");
        storeActivity.selectAllView.setText("全选");
        storeActivity.deleteSelectView.setText(R.string.label_course_menu_detail_delete);
        storeActivity.deleteSelectView.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
        storeActivity.newCourseView.setVisibility(View.GONE);
        storeActivity.editRootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the host's edit state, sets the manage button to 删除 and brings back the new-course
     * entry.
     */
    public void showNormalBar() {
        if (null == storeActivity) {
            return;
        }
        storeActivity.resetEditState();
        storeActivity.managerView.setText("删除");
        storeActivity.newCourseView.setVisibility(View.VISIBLE);
        storeActivity.editRootLayout.setVisibility(View.GONE);
    }

    /**
     * The selection is cleared before the adapter enters edit mode, so the rows redraw with
     * nothing checked.
     */
    public void enterEditMode() {
        showEditBar();
        editMode = true;
        selectedCourseKeys.clear();
        listAdapter.setEditMode(true);
    }

    /**
     * Clears selectionChanged so the next edit session starts by counting totalCount again.
     */
    public void exitEditMode() {
        selectionChanged = false;
        showNormalBar();
        editMode = false;
        listAdapter.setEditMode(false);
    }

    /**
     * Toggles on the select-all button's current text. Deselect clears the set and the flag;
     * select adds every loaded key and sets the un-select-all label.
     */
    public void onSelectAllClicked() {
        if (storeActivity.selectAllView.getText().toString().equals("取消全选")) {
            storeActivity.deleteSelectView.setBackgroundResource(R.drawable.course_menue_delete_gray_bg);
            storeActivity.selectAllView.setText(R.string.label_course_menu_detail_select_all);
            storeActivity.deleteSelectView.setText(R.string.label_course_menu_detail_delete);
            selectionChanged = false;
            selectedCourseKeys.clear();
            listAdapter.notifyDataSetChanged();
        } else {
            storeActivity.selectAllView.setText(R.string.label_course_menu_detail_un_select_all);
            if (null != listAdapter) {
                storeActivity.deleteSelectView.setBackgroundResource(R.drawable.study_coin_pay_confirm_bg);
                selectAllItems();
            }
        }
    }

    /**
     * Only loaded items can be added; pages not yet fetched are covered by renderItems while the
     * select-all label stays on.
     */
    private void selectAllItems() {
        for (CourseCollectListBean.CourseCollectItemsBean bean : items) {
            if (!bean.courseListKey.equals("0")) {
                selectedCourseKeys.add(bean.courseListKey);
            }
        }
        if (selectionChanged) {
            storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(selectedCourseKeys.size())));
        } else {
            storeActivity.deleteSelectView.setText(String.format(getString(R.string.label_course_menu_detail_delete_with_count), String.valueOf(totalCount)));
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no key is selected, so no dialog appears.
     */
    public void confirmDelete() {
        if (selectedCourseKeys.size() > 0) {
            DialogUtil.showConfirmDialog(getContext(), "确认删除课单吗？", "确认", "再想想", new DialogUtil.DialogCallback() {
                @Override
                public void onSure(Dialog dialog) {
                    // After any single-item toggle the selected keys are sent with mode 0;
                    // otherwise, if select-all is active, mode 3 is sent with no key list.
                    if (selectionChanged) {
                        ArrayList<String> selectedKeys = new ArrayList<>();
                        for (String selectedKey : selectedCourseKeys) {
                            if (!selectedKeys.contains(selectedKey)) {
                                selectedKeys.add(selectedKey);
                            }
                        }
                        getDeletePresenter().deleteCourseLists(selectedKeys, 0, LoginUserInfo.getUserId());
                    } else if (storeActivity.selectAllView.getText().toString().equals("取消全选")) {
                        getDeletePresenter().deleteCourseLists(null, 3, LoginUserInfo.getUserId());
                    }
                    if (null != storeActivity && isSelfStore) {
                        storeActivity.showLoading("正在删除课单...");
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
    public void onCourseOrderLoaded(CourseOrderDetailBean courseOrderDetailBean, boolean reset) {

    }

    @Override
    public void onNetError(int code, String msg) {

    }

    /**
     * Only results for modes "0" and "3" are handled; any other key is ignored and the loading
     * indicator is left as is.
     */
    @Override
    public void onDeleteResult(String key) {
        if (TextUtils.equals(key, "0") || TextUtils.equals(key, "3")) {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    CourseCollectListBean.CourseCollectItemsBean courseCollectItemsBean = items.get(i);
                    if (courseCollectItemsBean != null) {
                        if (selectedCourseKeys.contains(courseCollectItemsBean.courseListKey)) {
                            // Stepping i back after a removal keeps the next element from being
                            // skipped: removing B from [A, B, C] at i=1 leaves C at index 1, which
                            // the next pass checks.
                            items.remove(i);
                            i--;
                        }
                    }
                }
                // The selection is cleared before exitEditMode, and reload(false) then fetches the
                // page after the saved token instead of restarting from the first page.
                selectedCourseKeys.clear();
                exitEditMode();
                reload(false);
                listAdapter.notifyDataSetChanged();
                if (null != storeActivity && isSelfStore) {
                    storeActivity.stopLoading();
                }
            }
        }
    }

    /**
     * Shows the presenter's message as a toast and ends the host's deleting indicator for the own
     * store.
     */
    @Override
    public void onShowError(int code, String msg) {
        ToastUtil.showToast(msg);
        if (null != storeActivity && isSelfStore) {
            storeActivity.stopLoading();
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onStatusChanged(int status, String msg) {

    }
}
