/*
 * Shows the user's stored items, either single items or collections, in a pull-to-refresh list
 * inside MyStoreActivity. When the view is first created, a background AsyncTask reads the stored
 * entries from the local database. Based on login and network state, it then shows those entries,
 * uploads them to the server (request 103) and refetches, or fetches the server list directly
 * (request 101). All server replies arrive in networkCallBack, keyed by task code: 101 for the
 * list, 102 for deletion and 103 for sync. In edit mode the adapter tracks a selection, and
 * deleteSelected removes it locally or through the server.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.StoreAdapter;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.MyStoreActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.collect.CollectDetailActivity;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.beans.CollectInfoItem;
import com.netease.vopen.beans.CollectVideoInfoItem;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.StoreSyncBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.stats.StoreRequestParams;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.format.DateUtils2;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.free.VDetail;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the NetworkCallback on every NetworkManager request, so one callback method
 * must tell requests apart by task code.
 */
public class StoreFragment extends BaseFragment implements NetworkCallback {

    /**
     * Kept across onCreateView calls so that the inflated views, the adapter and the loaded data
     * survive the fragment's view being recreated.
     */
    private ViewGroup rootView;

    private LinearLayout emptySingleView;
    private LinearLayout emptySetView;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private LoadingView loadingView;

    private LinearLayout editPanel;
    private TextView selectAllButton;
    private TextView deleteButton;

    /**
     * Decides what a row tap does: open the item's detail page when false, or toggle its selection
     * when true.
     */
    private boolean editMode = false;
    private StoreAdapter adapter;
    /**
     * Holds everything currently shown. updateList either replaces its contents or appends one
     * page to it, and onDeleteSuccess removes deleted entries from it.
     */
    private List<Object> dataList;

    private MyStoreActivity storeActivity;
    /**
     * At most one local load is tracked. It is set by the LoadStoreTask constructor and cleared in
     * handleLoaded or onDestroyView.
     */
    private LoadStoreTask loadTask = null;

    /**
     * Captured before deletion starts, because on the server path onDeleteSuccess runs later, when
     * request 102 returns.
     */
    private int deleteCount;

    /**
     * Paging cursor for request 101. It starts null, refresh sets it to "", and each successful
     * response overwrites it. An empty value means the next response is the first page and
     * replaces the list.
     */
    private String nextCursor;
    /**
     * True while the list shows database entries (logged out or offline), so deleteSelected
     * deletes from the database instead of calling the server.
     */
    private boolean localOnly;
    /**
     * Holds the local items most recently passed to syncToServer.
     */
    private List syncedItems;
    /**
     * 2 means single items and 1 means collections, as set by newInstance. It picks the empty
     * view, the parse type, the database table and the request parameter.
     */
    private int storeType;

    @Override
    public void onAttach(Activity activity) {
        // Every later callback calls methods on storeActivity, so any other host activity is
        // rejected immediately.
        super.onAttach(activity);
        if (activity instanceof MyStoreActivity) {
            storeActivity = (MyStoreActivity) activity;
        } else {
            throw new IllegalArgumentException("this fragment can be only attached to MyStoreActivity");
        }
    }

    /**
     * Maps the caller's value to the stored type: newInstance(0) stores _type 2 (single items),
     * while newInstance(1) or any other value stores _type 1 (collections).
     */
    public static StoreFragment newInstance(int storeType) {
        Bundle args = new Bundle();
        if (storeType == 0) {
            args.putInt("_type", 2);
        } else {
            args.putInt("_type", 1);
        }

        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflation and setup run only once. storeType is read before initData, because
            // initData starts the load and checks empty views by type.
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_store, container, false);
            initViews();
            storeType = getArguments().getInt("_type");
            initListeners();
            initData();
        }
        // A cached root may still be attached to the container from an earlier view creation, and
        // a View can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        emptySingleView = (LinearLayout) rootView.findViewById(R.id.favorite_empty_single);
        emptySetView = (LinearLayout) rootView.findViewById(R.id.favorite_empty_set);
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingview);
        editPanel = (LinearLayout) rootView.findViewById(R.id.favorite_edit_panel);
        selectAllButton = (TextView) rootView.findViewById(R.id.favorite_select_btn);
        deleteButton = (TextView) rootView.findViewById(R.id.favorite_delete_btn);
    }

    private void initListeners() {
        setupListView();

        // The edit panel stays hidden until enterEditMode shows it.
        editPanel.setVisibility(View.GONE);

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between select-all and clear. With 3 of 5 rows selected it selects all,
                // and with 5 of 5 it clears.
                if (adapter.getSelectedCount() == adapter.getCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
    }

    private void setupListView() {
        // Pull-to-refresh calls requestData(true), which restarts from the first page. Load-more
        // calls requestData(false), which continues from nextCursor.
        refreshView.setKeepHeaderLayout(true);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.enableLoadMore();
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(true);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                requestData(false);
            }
        });
        listView = refreshView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);
        adapter = new StoreAdapter(getActivity(), false);
        refreshView.setAdapter(adapter);

        // 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int ePosition, long rowId) {
                // Rows reporting id -1 are skipped before their view tag is read as a
                // StoreAdapter.ViewHolder.
                if (rowId != -1) {
                    Object data = ((StoreAdapter.ViewHolder) view.getTag()).data;
                    // In edit mode a tap only flips selection. The adapter's listener then updates
                    // the button labels.
                    if (editMode) {
                        if (!adapter.isSelected(data)) {
                            adapter.select(data);
                        } else {
                            adapter.deselect(data);
                        }
                    } else {
                        if (data == null) return;
                        if (data instanceof CollectInfoItem) { // 合集
                            CollectInfoItem item = (CollectInfoItem) data;
                            // For a video collection, the code looks for the episode whose pNumber
                            // matches the locally recorded play position. Both coursePlayInfo and
                            // detailBean are filled from the database in the 101 handler, so
                            // without them it opens the collection without a starting episode.
                            if (item.type == 1) { //视频
                                VideoBean bean = null;
                                if (item.coursePlayInfo != null && item.detailBean != null) {
                                    for (VideoBean tmpBean : item.detailBean.videoList) {
                                        if (tmpBean.pNumber == item.coursePlayInfo.pNumber) {
                                            bean = tmpBean;
                                            break;
                                        }
                                    }
                                }
                                if (bean != null && !TextUtils.isEmpty(bean.mid)) {
                                    VDetail.startWithMid(getActivity(), item.plid, bean.mid);
                                } else {
                                    VDetail.start(getActivity(), item.plid);
                                }
                                Analytics.onEvent(getActivity(), "mfp_tabCollectionView", null);
                            } else if (item.type == 3) { // 音频
                                if (TextUtils.isEmpty(item.plid)) {
                                    ToastUtil.show(R.string.audio_collect_no_data);
                                } else {
                                    CollectDetailActivity.start(getActivity(), item.plid);
                                }
                            }
                        } else if (data instanceof CollectVideoInfoItem) {// 单视频
                            CollectVideoInfoItem item = (CollectVideoInfoItem) data;
                            // Single videos open directly at their mid. Single audio items pass a
                            // bundle flag marking that the item comes from the single-store list.
                            if (item.type == 1) { //视频
                                VDetail.startWithMid(getActivity(), item.plid, item.mid);
                                Analytics.onEvent(getActivity(), "mfp_tabSingleView", null);
                            } else if (item.type == 3) { // 音频
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("audio_bundle_store_single", true);
                                AudioDetail.startWithBundle(getActivity(), item.plid, item.mid,
                                        StoreFragment.class.getSimpleName(), bundle);
                            }
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-press outside edit mode selects that one row and goes through the same
                // confirm-and-delete path as edit mode. Cancelling the dialog clears the selection
                // again. In edit mode the long-press is not consumed.
                if (id == -1) {
                    return false;
                }
                Object data = ((StoreAdapter.ViewHolder) view.getTag()).data;
                if (!editMode) {
                    adapter.select(data);
                    showDeleteConfirm();
                    if (storeType == 2) {
                        Analytics.onEvent(getActivity(), "mfp_singleDelete", null);
                    } else if (storeType == 1) {
                        Analytics.onEvent(getActivity(), "mfp_collectionDelete", null);
                    }
                    return true;

                }
                return false;
            }
        });
        adapter.setOnSelectionChangeListener(new StoreAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                // Updates the labels. For example, 2 selected out of 4 shows "select all" and a
                // delete label formatted with 2, while 0 selected disables delete.
                if (selectedCount == adapter.getCount()) {
                    selectAllButton.setText(R.string.favorite_mgr_deselect_all);
                } else {
                    selectAllButton.setText(R.string.favorite_mgr_select_all);
                }
                if (selectedCount == 0) {
                    deleteButton.setText(R.string.playrec_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setText(getString(R.string.playrec_mgr_delete2, selectedCount));
                    deleteButton.setEnabled(true);
                }
            }
        });

        // The spinner stays up until updateList, showEmptyView or an error state replaces it.
        loadingView.showLoading();

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes straight to a server refresh and skips the local database load.
                loadingView.showLoading();
                requestData(true);
            }
        });
    }

    private void initData() {
        // Must exist before updateLoadState, because the load it starts ends in updateList, which
        // writes to dataList.
        dataList = new ArrayList<Object>();
        updateLoadState(VopenApp.isLogin());
    }

    private void startLoadTask() {
        // Above API 11 the task runs on the app's executor rather than the default one. API 11
        // itself and lower use plain execute(). Each new LoadStoreTask cancels any unfinished
        // earlier one in its constructor.
        if (Build.VERSION.SDK_INT > 11) {
            new LoadStoreTask().executeOnExecutor(VopenApp.getExecutor());
        } else {
            new LoadStoreTask().execute();
        }
    }

    public boolean hasData() {
        return dataList != null && dataList.size() > 0;
    }

    /**
     * Public so that the host can re-run loading after a login change. Logging out disables both
     * pull-to-refresh and load-more.
     */
    public void updateLoadState(boolean isLogin) {
        if (isLogin) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            refreshView.disableLoadMore();
        }
        // If the current type's empty view is visible, the list and spinner are brought back
        // before the reload starts, so the result has somewhere to appear.
        if ((storeType == 2 && emptySingleView.getVisibility() == View.VISIBLE) || (storeType == 1 && emptySetView.getVisibility() == View.VISIBLE)) {
            showListView();
            loadingView.showLoading();
        }
        startLoadTask();
    }

    private void requestData(boolean isRefresh) {
        // Resetting the cursor to "" makes the 101 handler treat the response as the first page
        // and replace the list instead of appending.
        if (isRefresh) {
            nextCursor = "";
            refreshView.enableLoadMore();
        }
        // Any pending list request is cancelled first, so a stale page cannot arrive after a newer
        // request and be appended.
        NetworkManager.getInstance().cancel(this, 101);
        NetworkManager.getInstance().get(this, 101, null, StoreRequestParams.buildUrl(nextCursor, storeType, Integer.MAX_VALUE));
    }

    private void syncToServer(List localItems) {
        // Nothing to upload means nothing is sent, and no list request is issued from here either.
        if (localItems == null || localItems.size() == 0) {
            return;
        }
        List<StoreSyncBean> syncItems = new ArrayList<StoreSyncBean>();
        // Collections send their plid, while single items send their mid in the same plid field.
        // Objects of any other class are left out of the upload.
        for (Object obj : localItems) {
            StoreSyncBean item = new StoreSyncBean();
            if (obj instanceof CollectInfoItem) {
                CollectInfoItem data = (CollectInfoItem) obj;
                item.plid = data.plid;
                item.type = data.type;
                item.storeTime = data.storeTime;
                syncItems.add(item);
            } else if (obj instanceof CollectVideoInfoItem) {
                CollectVideoInfoItem data = (CollectVideoInfoItem) obj;
                item.plid = data.mid;
                item.type = data.type;
                item.storeTime = data.storeTime;
                syncItems.add(item);
            }
        }
        syncedItems = localItems;
        // An earlier pending sync is cancelled. The 103 handler refetches the list whatever the
        // result and clears the local table only on code 200.
        NetworkManager.getInstance().cancel(this, 103);
        HashMap<String, String> params = new HashMap<String, String>();
        String playJson = GsonHolder.getGson().toJson(syncItems);
        params.put("playJson", playJson);
        params.put("storeType", String.valueOf(storeType));
        NetworkManager.getInstance().post(this, 103, null, ApiUrls.URL_SYNC_STORE, params, null);

    }

    private void showDeleteConfirm() {
        DialogUtil.showConfirmDialog(getActivity(), R.string.favorite_delete_confirm_msg, 0,
                R.string.delete_delete2, R.string.cancel, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        deleteSelected();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        adapter.clearSelection();
                        dialog.dismiss();
                    }
                });
    }

    private void deleteSelected() {
        // Empty selection returns before anything is deleted or requested.
        deleteCount = adapter.getSelectedCount();
        List<Object> selectedList = adapter.getSelectedItems();
        if (selectedList.size() == 0) {
            return;
        }
        // Local mode deletes from the table matching storeType and reports success at once,
        // without a network call.
        if (localOnly) {
            if (storeType == 2) {
                DownloadDao.deleteSingleStores(getActivity(), selectedList, VopenApp.getAccount(), VopenApp.isLogin());
            } else {
                DownloadDao.deleteCollectionStores(getActivity(), selectedList, VopenApp.getAccount(), VopenApp.isLogin());
            }
            onDeleteSuccess();
        } else {
            StringBuilder sb = new StringBuilder();
            // Builds "id_type" pairs joined by commas. For example, a collection with plid A and
            // type 1 plus a single item with mid B and type 3 give "A_1,B_3,", and the trailing
            // comma is removed below.
            for (Object obj : selectedList) {
                if (obj instanceof CollectInfoItem) {
                    CollectInfoItem data = (CollectInfoItem) obj;
                    String id = data.plid;
                    sb.append(id).append("_").append(data.type).append(",");
                } else if (obj instanceof CollectVideoInfoItem) {
                    CollectVideoInfoItem data = (CollectVideoInfoItem) obj;
                    String id = data.mid;
                    sb.append(id).append("_").append(data.type).append(",");
                }
            }
            // If no selected object was a known item class, nothing is posted and the audio flags
            // below are left unchanged.
            if (sb.length() == 0) { // error
                return;
            }
            // The loading dialog opened here is closed by storeActivity.stopLoading at the start
            // of networkCallBack.
            sb.deleteCharAt(sb.length() - 1);
            ((BaseActivity) getActivity()).showLoading(getString(R.string.favorite_delete_wait));

            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("plids_types", sb.toString());
            postParams.put("storeType", String.valueOf(storeType));
            NetworkManager.getInstance().post(this, 102, null, ApiUrls.URL_DELETE_STORE, postParams, null);
        }
        // 当前音频详情中被删除的收藏需要刷新收藏状态
        IDetailBean detailBean = AudioPlayerManager.getInstance().getCurrentDetail();
        // Runs right after the delete starts on either path, without waiting for request 102. A
        // deleted audio collection whose plid equals the current audio detail's plid marks that
        // detail as not stored.
        for (Object obj : selectedList) {
            if (obj instanceof CollectInfoItem) {
                CollectInfoItem data = (CollectInfoItem) obj;

                if (data.type == 3) {
                    if (detailBean != null && data.plid.equals(detailBean.getPlid())) {
                        AudioPlayerManager.getInstance().getCurrentDetail().setStore(false);
                    }
                }
            } else if (obj instanceof CollectVideoInfoItem) {
                // A deleted single audio item is matched by mid against each entry of the current
                // audio detail's content list, and the matching entry is marked not stored.
                CollectVideoInfoItem data = (CollectVideoInfoItem) obj;
                if (data.type == 3) {
                    if (detailBean != null) {
                        for (int i = 0; i < detailBean.getContentList().size(); i++) {
                            IMediaBean subBean = (IMediaBean) detailBean.getContentList().get(i);
                            if (data.mid.equals(subBean.getMid())) {
                                subBean.setStore(false);
                                ((IMediaBean) AudioPlayerManager.getInstance().getCurrentDetail().getContentList().get(i)).setStore(false);
                            }
                        }
                    }
                }
            }
        }
    }

    public void enterEditMode() {
        // Edit mode is entered only when the adapter has rows. Any selection left from earlier
        // decides whether delete starts enabled.
        if (adapter.getCount() > 0) {
            editMode = true;
            editPanel.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(adapter.getSelectedCount() > 0 ? true : false);
            adapter.setEditMode(true);
        }
    }

    public void exitEditMode() {
        editMode = false;
        editPanel.setVisibility(View.GONE);
        // The selection is cleared on exit. If the list is now empty, for example after deleting
        // every row, the empty view replaces it.
        adapter.clearSelection();
        adapter.setEditMode(false);
        if (dataList == null || dataList.size() == 0) {
            showEmptyView();
        }
    }

    private void updateList(List list, boolean isResetList) {
        // A null list changes nothing, so the loading view keeps its current state.
        if (list != null) {
            if (isResetList) {
                // The refresh snackbar appears only when replacing a non-empty list, not on the
                // first load.
                if (dataList.size() > 0) {
                    // 弹出刷新提示
                    SnackbarHelper.show(getActivity(), R.string.refresh_suc, rootView);
                }
                dataList.clear();
            }
            // 数据内容
            dataList.addAll(list);

            // A reset hands the whole dataList to the adapter. An append hands over only the new
            // page, because the adapter already holds the earlier rows.
            if (isResetList) {
                adapter.setData(dataList);
            } else {
                adapter.appendData(list);
            }
            if (dataList.size() > 0) {
                loadingView.hide();
            } else {
                showEmptyView();
            }
            storeActivity.updateActionBarVisibility();
        }
    }

    private void showListView() {
        // Each stored type has its own empty view, so only the one for this fragment's type is
        // toggled.
        if (storeType == 2) {
            emptySingleView.setVisibility(View.GONE);
        }
        if (storeType == 1) {
            emptySetView.setVisibility(View.GONE);
        }
        refreshView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        if (storeType == 2) {
            emptySingleView.setVisibility(View.VISIBLE);
        }
        if (storeType == 1) {
            emptySetView.setVisibility(View.VISIBLE);
        }
        loadingView.hide();
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute(int taskCode) {

    }

    @Override
    public void networkCallBack(int taskCode, Bundle bundle, NetResponse result) {
        // Runs for every task code. It closes the delete loading dialog and ends any pull or
        // load-more animation before the specific handling.
        storeActivity.stopLoading();
        refreshView.onRefreshComplete();
        switch (taskCode) {
            case 101: { // 获取收藏列表
                if (result.code == 200) {
                    refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                    Type listType;
                    // Single items parse as CollectVideoInfoItem and collections as
                    // CollectInfoItem. The click and delete code depends on these classes.
                    if (storeType == 2) {
                        listType = new TypeToken<List<CollectVideoInfoItem>>() {
                        }.getType();
                    } else {
                        listType = new TypeToken<List<CollectInfoItem>>() {
                        }.getType();
                    }
                    List list = result.parseData(listType);
                    if (list != null) {
                        // 读取本地播放记录
                        if (storeType == 1) {
                            // Each collection is enriched from the local database with its play
                            // position, its video or audio detail, and a formatted play-record
                            // string when a position exists.
                            for (CollectInfoItem item : (List<CollectInfoItem>) list) {
                                if (item.type == 1) {
                                    item.coursePlayInfo = DownloadDao.getCoursePlayInfo(getActivity(), item.plid);
                                    item.detailBean = DownloadDao.getVideoDetail(getActivity(), item.plid);
                                } else if (item.type == 3) {
                                    item.audioDetailBean = DownloadDao.getAudioDetail(getActivity(), item.plid);
                                    item.coursePlayInfo = DownloadDao.getCoursePlayInfo(getActivity(), item.plid);
                                }
                                if (item.coursePlayInfo != null) {
                                    item.mStrPlayRecord = DateUtils2.formatPlayRecord(item.coursePlayInfo);
                                }
                            }
                        }
                    }
                    localOnly = false;
                    // The reset flag must be computed from the cursor used for this request,
                    // before nextCursor is overwritten with the response's value.
                    updateList(list, TextUtils.isEmpty(nextCursor));
                    nextCursor = result.getCursor();
                    // An empty returned cursor means no further page, so load-more is turned off.
                    if (TextUtils.isEmpty(nextCursor)) {
                        refreshView.disableLoadMore();
                    } else {
                        refreshView.enableLoadMore();
                    }
                } else if (result.code == -1) {
                    showLoadError(true);
                } else {
                    showLoadError(false);
                }
            }
            break;

            case 102: {// 取消收藏
                if (result.code == 200) {
                    onDeleteSuccess();
                } else {
                    SnackbarHelper.show(getActivity(), R.string.net_close_error, rootView);
                }
            }
            break;

            case 103: {// 数据同步
                // Local rows are cleared only after the server accepts them, so a failed sync
                // leaves them for the next attempt. The list is refetched in both cases.
                if (result.code == 200) {
                    if (storeType == 1) {
                        DownloadDatabase.clearCollectionStores(getActivity());
                    } else {
                        DownloadDatabase.clearSingleStores(getActivity());
                    }
                }
                requestData(true);
            }
            break;
        }
    }

    @Override
    public void onCancelled(int taskCode) {

    }

    private void onDeleteSuccess() {
        // Uses the count captured in deleteSelected.
        SnackbarHelper.showText(getActivity(), getString(R.string.favorite_delete_toast, deleteCount), rootView);
        // The selected items are removed while the adapter still holds the selection, before
        // storeActivity.exitEditMode runs.
        dataList.removeAll(adapter.getSelectedItems());
        adapter.setData(dataList);
        storeActivity.exitEditMode();
        storeActivity.updateActionBarVisibility();
    }

    private void showLoadError(boolean isNetException) {
        refreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
        // With rows already shown, the list stays and a snackbar explains the failure. With no
        // rows, the loading view shows a full-screen error.
        if (dataList.size() > 0) {
            loadingView.hide();
            if (isNetException) {
                SnackbarHelper.show(getActivity(), R.string.net_close_error, rootView);
            } else {
                SnackbarHelper.show(getActivity(), R.string.no_data_try_later, rootView);
            }
        } else {
            if (isNetException) {
                loadingView.showNetError();
            } else {
                loadingView.showError();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask delivers onCancelled instead of onPostExecute, so handleLoaded
        // never runs against a destroyed view.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    // local store task
    private class LoadStoreTask extends AsyncTask<Object, Void, List> {

        public LoadStoreTask() {
            // Any unfinished earlier load is cancelled and this task takes its place, so only the
            // newest local load reaches handleLoaded.
            if (loadTask != null && loadTask.getStatus() != Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected List doInBackground(Object... params) {
            return queryLocalStore(params);
        }

        @Override
        protected void onPostExecute(List result) {
            handleLoaded(result);
        }

        /**
         * Runs on the background thread and reads the single-item or collection table, depending
         * on storeType.
         */
        protected List<Object> queryLocalStore(Object... args) {
            List<Object> storeList = new ArrayList<Object>();
            if (storeType == 2) {
                storeList.addAll(DownloadDao.getSingleStores(getActivity()));
            } else {
                storeList.addAll(DownloadDao.getCollectionStores(getActivity()));
            }
            return storeList;
        }

        protected void handleLoaded(List<Object> result) {
            // Logged out, the local entries are shown as they are, even when empty, which leads to
            // the empty view.
            if (!VopenApp.isLogin()) { // not login
                localOnly = true;
                updateList(result, true);
            } else if (!VopenApp.getInstance().isNetworkAvailable()) {
                localOnly = true;
                if (result.size() > 0) {
                    updateList(result, true);
                } else {
                    loadingView.showNetError();
                }
                storeActivity.showTip(R.string.network_error);
            } else if (result == null || result.size() == 0) {
                requestData(true);
            } else {
                syncToServer(result);
            }
            loadTask = null;
        }
    }
}
