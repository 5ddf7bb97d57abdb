/*
 * Shows the user's saved collections or single videos in a pull-to-refresh list, with an edit mode
 * for selecting and deleting entries. Loading starts with an AsyncTask that reads the local
 * collect table. Depending on login and network state, the fragment either shows those rows alone,
 * or uploads them for sync and then fetches the server list page by page with a cursor. Server
 * replies come back through networkCallBack, keyed by request code, and feed updateList, which
 * rebuilds the shared items list behind the adapter. The localOnly flag set along these paths
 * decides whether deletions hit the local database or the server.
 */
package com.netease.vopen.feature.setting;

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
import com.netease.vopen.api.StoreUrls;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.CollectVideoInfoItem;
import com.netease.vopen.beans.StoreSyncBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.CollectInfoItem;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合集、单集收藏页面
 *
 */
@Deprecated
public class StoreFragment extends BaseFragment implements NetworkCallback {

    /**
     * Inflated once and kept across view re-creation, so the list, adapter and loaded data survive
     * when the fragment's view is rebuilt.
     */
    private ViewGroup rootView;

    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout editPanel;
    private TextView selectAllButton, deleteButton;

    /**
     * Holds the selection state that the select-all button, the delete button and the item click
     * handlers all read and change.
     */
    private CollectListAdapter adapter;
    /**
     * The host activity, captured in onAttach; it receives data-change and edit-exit notifications
     * and owns the loading dialog and tip banner.
     */
    private MyStoreActivity storeActivity;

    /**
     * Captured when a delete starts so the success toast can still show the count after an
     * asynchronous server reply.
     */
    private int deleteCount;
    // 下一页索引
    private String nextPageId;
    // 收藏类型
    private int storeType;

    /**
     * While true, a tap toggles selection instead of opening the item, and a long press is not
     * consumed.
     */
    private boolean editMode = false;

    /**
     * The fragment's own list of displayed records; it stays null until the view is first created.
     */
    private List<Object> items;

    /**
     * 是否只有本地数据
     */
    private boolean localOnly;

    /**
     * Holds the database rows last sent by uploadStoreSync.
     */
    private List syncList;

    /**
     * The LoadTask currently running, or null; LoadTask's constructor and onDestroyView use it to
     * cancel a stale task.
     */
    private LoadTask loadTask = null;

    /**
     * Maps the caller's type to the stored store type: 0 becomes 2, the branch the local loader
     * labels as video, and any other value becomes 1, labelled as collection. For example,
     * newInstance(0) stores 2 and newInstance(5) stores 1.
     */
    public static StoreFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        if (type == 0) {
            bundle.putInt("_type", 0x02);
        } else {
            bundle.putInt("_type", 0x01);
        }
        StoreFragment newFragment = new StoreFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MyStoreActivity) {
            storeActivity = (MyStoreActivity) activity;
        } else {
            throw new IllegalArgumentException("this fragment can be only attached to MyStoreActivity");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_store, container, false);
            initViews();
            storeType = getArguments().getInt("_type");
            setupButtons();
            loadInitialData();
        }
        // A retained root view may still sit in its previous container, and Android refuses to add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        refreshListView = rootView.findViewById(R.id.refresh_view);
        loadingView = rootView.findViewById(R.id.loadingview);
        editPanel = rootView.findViewById(R.id.favorite_edit_panel);
        selectAllButton = rootView.findViewById(R.id.favorite_select_btn);
        deleteButton = rootView.findViewById(R.id.favorite_delete_btn);
    }

    /**
     * Sets up the list first, then hides the edit panel until enterEditMode shows it.
     */
    private void setupButtons() {
        setupListView();
        editPanel.setVisibility(View.GONE);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles: when every row is selected, tapping clears the selection; otherwise it
                // selects all.
                if (adapter.getSelectedCount() == adapter.getCount())
                    adapter.clearSelection();
                else
                    adapter.selectAll();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    /**
     * Pull-to-refresh and load-more both go through requestData: true restarts from the first page
     * and false continues from nextPageId.
     */
    private void setupListView() {
        refreshListView.setKeepHeaderLayout(true);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.enableLoadMore();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(true);
            }
        });
        refreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                requestData(false);
            }
        });
        listView = refreshListView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);

        adapter = new CollectListAdapter(getActivity(), false);
        refreshListView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips rows the list reports with id -1, such as header or footer rows, which
                // carry no ViewHolder2 item.
                if (id == -1) {
                    return;
                }
                CollectListAdapter.ViewHolder2 holder2 = (CollectListAdapter.ViewHolder2) view.getTag();
                Object item = holder2.item;
                // In edit mode a tap only toggles selection and never opens the item.
                if (editMode) {
                    if (!adapter.isSelected(item))
                        adapter.selectItem(item);
                    else
                        adapter.deselectItem(item);
                } else {
                    if (item == null) {
                        return;
                    }
                    String plid;
                    if (item instanceof CollectInfoItem) {
                        CollectInfoItem temp = (CollectInfoItem) item;
                        plid = temp.plid;
                        reportGalaxy(plid, position + "", "free", temp.type);
                        // For type 1 collections, the local play history index is matched against
                        // pNumber in the course detail list so playback can resume at the last
                        // watched video. For example, mVideo_index 3 picks the VideoBean with
                        // pNumber 3; without history or detail, the player starts with an empty
                        // mid.
                        if (temp.type == 1) {
                            VideoBean videoItem = null;
                            if (temp.coursePlayInfo != null && temp.detailBean != null) {
                                for (VideoBean v : temp.detailBean.videoList) {
                                    if (v.pNumber == temp.coursePlayInfo.mVideo_index) {
                                        videoItem = v;
                                        break;
                                    }
                                }
                            }
                            if (null != videoItem && !TextUtils.isEmpty(videoItem.mid)) {
                                FreeVideoActivity.start(getActivity(), temp.plid, videoItem.mid, new GalaxyBean().setRecPt("收藏页"));
                            } else
                                FreeVideoActivity.start(getActivity(), temp.plid, "", new GalaxyBean().setRecPt("收藏页"));

                            OpenEventRecorder.trackEvent(getActivity(), "mfp_tabCollectionView", null);
                        } else if (temp.type == 3) {
                            // An entry with an empty plid cannot be launched, so a toast is shown
                            // instead of starting the audio player.
                            if (TextUtils.isEmpty(temp.plid)) {
                                ToastUtil.showShortToast(R.string.audio_collect_no_data);
                            } else {
                                AudioLauncher.Companion.start(getActivity(), temp.plid);
                            }
                        }
                    } else if (item instanceof CollectVideoInfoItem) {
                        CollectVideoInfoItem tempItem = (CollectVideoInfoItem) item;
                        // For single items the reported id is the item's mid, while the player is
                        // still started with both plid and mid.
                        plid = tempItem.mid;
                        reportGalaxy(plid, position + "", "free", tempItem.type);

                        if (tempItem.type == 1) {
                            FreeVideoActivity.start(getActivity(), tempItem.plid, tempItem.mid, new GalaxyBean().setRecPt("收藏页"));

                            OpenEventRecorder.trackEvent(getActivity(), "mfp_tabSingleView", null);
                        } else if (tempItem.type == 3) {
                            AudioLauncher.Companion.start(getActivity(), tempItem.plid, tempItem.mid);
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false outside the item rows, or in edit mode, leaves the long press
                // unconsumed so normal click handling proceeds.
                if (id == -1) {
                    return false;
                }
                Object item = ((CollectListAdapter.ViewHolder2) view.getTag()).item;
                if (editMode) {
                    return false;
                } else {
                    // Selects the pressed row so confirmDelete acts on just that entry; cancelling
                    // the dialog clears the selection again.
                    adapter.selectItem(item);
                    confirmDelete();
                    if (storeType == 2)
                        OpenEventRecorder.trackEvent(getActivity(), "mfp_singleDelete", null);
                    else if (storeType == 1)
                        OpenEventRecorder.trackEvent(getActivity(), "mfp_collectionDelete", null);
                }
                return true;
            }
        });
        adapter.setCountListener(new CollectListAdapter.SelectionCountListener() {
            @Override
            public void onSelectionCountChanged(int selectionCount) {
                // Keeps the buttons in step with the selection. For example, with 5 rows,
                // selecting 3 shows "select all" and a delete label carrying 3; selecting all 5
                // switches to "deselect all"; 0 shows the plain label and disables delete.
                if (selectionCount == adapter.getCount())
                    selectAllButton.setText(R.string.favorite_mgr_deselect_all);
                else
                    selectAllButton.setText(R.string.favorite_mgr_select_all);
                if (selectionCount == 0) {
                    deleteButton.setText(R.string.playrec_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton
                            .setText(getString(R.string.playrec_mgr_delete2, selectionCount));
                    deleteButton.setEnabled(true);
                }
            }
        });

        loadingView.showLoading();
        // Retry always reloads from the first page.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                requestData(true);
            }
        });
    }

    /**
     * Creates the items list before any load can call updateList. Pull-to-refresh is enabled only
     * when the user is logged in.
     */
    private void loadInitialData() {
        items = new ArrayList<Object>();
        refresh(LoginHelper.isLogin());
    }

    /**
     * Above Honeycomb the task runs on the application's shared executor rather than the default
     * serial one.
     */
    private void executeLoadTask() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            new LoadTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadTask().execute();
        }
    }

    /**
     * 是否有记录
     */
    public boolean hasItems() {
        // Returns false both before the first view creation, when items is null, and when the list
        // is empty.
        return items != null && items.size() > 0;
    }

    /**
     * 刷新list
     */
    public void refresh(boolean network) {
        if (network) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            refreshListView.disableLoadMore();
        }
        showContent();
        loadingView.showLoading();
        executeLoadTask();
    }

    private void requestData(boolean refresh) {
        // Resetting nextPageId to empty marks the request as a first-page load; networkCallBack
        // checks that emptiness to decide whether to replace or append.
        if (refresh) {
            nextPageId = "";
            refreshListView.enableLoadMore();
        }
        // Cancelling the pending list request first means only the latest page request can answer.
        NetworkManager.getInstance().cancel(this, 0x65);
        // The page-size argument is Integer.MAX_VALUE; paging still follows the cursor returned by
        // each reply.
        NetworkManager.getInstance().startRequest(this, 0x65, null, StoreUrls.getStoreListUrl(nextPageId, storeType, Integer.MAX_VALUE));
    }

    /**
     * Converts local rows into sync beans: collection items send their plid, single items send
     * their mid in the plid field. Rows of other types are skipped. The result is posted as JSON
     * under request key 0x67, and the list request only follows its reply.
     */
    private void uploadStoreSync(List fromDatabase) {
        if (null == fromDatabase || fromDatabase.size() == 0)
            return;
        List<StoreSyncBean> parameterList = new ArrayList<>();
        for (Object item : fromDatabase) {
            StoreSyncBean bean = new StoreSyncBean();
            if (item instanceof CollectInfoItem) {
                CollectInfoItem tempItem = (CollectInfoItem) item;
                bean.plid = tempItem.plid;
                bean.type = tempItem.type;
                bean.storeTime = tempItem.storeTime;
                parameterList.add(bean);
            } else if (item instanceof CollectVideoInfoItem) {
                CollectVideoInfoItem tempItem = (CollectVideoInfoItem) item;
                bean.plid = tempItem.mid;
                bean.type = tempItem.type;
                bean.storeTime = tempItem.storeTime;
                parameterList.add(bean);
            }
        }
        syncList = fromDatabase;
        NetworkManager.getInstance().cancel(this, 0x67);
        Map<String, String> params = new HashMap<>();
        params.put("playJson", GsonHolder.getGson().toJson(parameterList));
        params.put("storeType", String.valueOf(storeType));
        NetworkManager.getInstance().startPostRequest(this, 0x67, null, ApiEndpoints.syncStoreUrl, params, null);
    }

    private void confirmDelete() {
        DialogTool.showConfirmDialogByResIds(getActivity(), R.string.favorite_delete_confirm_msg, 0,
                R.string.delete_delete2, R.string.cancel, new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(final Dialog dialog) {
                        deleteSelected();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(final Dialog dialog) {
                        adapter.clearSelection();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Returns early with nothing selected. Local-only data is rewritten in the database and
     * finished at once. Otherwise the entries are joined as id_type pairs and posted under key
     * 0x66, finishing in networkCallBack.
     */
    private void deleteSelected() {
        deleteCount = adapter.getSelectedCount();
        List<Object> selected = adapter.getSelectedItems();
        if (selected.size() == 0)
            return;
        if (localOnly) {
            if (storeType == 2)
                DbUtils.setVideoCollects(getActivity(), (List) selected,
                        LoginUserInfo.getUserId(), LoginHelper.isLogin());
            else
                DbUtils.setCourseCollects(getActivity(), (List) selected,
                        LoginUserInfo.getUserId(), LoginHelper.isLogin());
            onDeleteSuccess();
        } else {
            // For example, a collection with plid A and type 1 plus a single item with mid B and
            // type 3 produce "A_1,B_3,"; the trailing comma is then removed.
            StringBuilder builder = new StringBuilder();
            for (Object item : selected) {
                if (item instanceof CollectInfoItem) {
                    CollectInfoItem tempItem = (CollectInfoItem) item;
                    builder.append(tempItem.plid).append("_").append(tempItem.type).append(",");
                } else if (item instanceof CollectVideoInfoItem) {
                    CollectVideoInfoItem tempItem = (CollectVideoInfoItem) item;
                    builder.append(tempItem.mid).append("_").append(tempItem.type).append(",");
                }
            }
            // Returns when no selected entry is of a known item type, so no empty delete request
            // is sent.
            if (builder.length() == 0)
                return;
            builder.deleteCharAt(builder.length() - 1);
            ((BaseActivity) getActivity()).showDialogLoading(getString(R.string.favorite_delete_wait));
            Map<String, String> params = new HashMap<>();
            params.put("plids_types", builder.toString());
            params.put("storeType", String.valueOf(storeType));
            NetworkManager.getInstance().startPostRequest(this, 0x66, null, ApiEndpoints.deleteStoreUrl, params, null);
        }
    }

    /**
     * Edit mode can only start when there are rows; the delete button reflects any selection
     * already held.
     */
    public void enterEditMode() {
        if (adapter.getCount() > 0) {
            editMode = true;
            editPanel.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(adapter.getSelectedCount() > 0);
            adapter.setSelectable(true);
        }
    }

    /**
     * Clears the selection on exit, and falls back to the full empty view when nothing is left to
     * show.
     */
    public void exitEditMode() {
        editMode = false;
        editPanel.setVisibility(View.GONE);
        adapter.clearSelection();
        adapter.setSelectable(false);
        if (items == null || items.size() == 0) {
            showEmptyView();
        }
    }

    /**
     * 更新列表显示
     *
     * @param newRecords 新的记录
     * @param fromHead   是否从头更新
     */
    private void updateList(List newRecords, boolean fromHead) {
        // A failed parse yields null and leaves the list and loading view untouched.
        if (newRecords == null) {
            return;
        }
        // A first-page load replaces the list, and the refresh toast appears only when there were
        // rows before. Later pages append and keep the current selection.
        if (fromHead) {
            if (items.size() > 0)
                ToastUtils.show(getActivity(), R.string.refresh_suc, rootView);
            items.clear();
        }
        items.addAll(newRecords);
        if (fromHead)
            adapter.replaceItems(items);
        else
            adapter.setItemsKeepSelection(items);
        // The empty state is shown through the loading view here, while the list itself stays
        // visible.
        if (items.size() > 0)
            loadingView.hide();
        else
            loadingView.showEmpty(4, R.string.favorite_empty_text,
                    R.string.favorite_empty_desc);
        storeActivity.notifyDataChanged();
    }

    private void showContent() {
        loadingView.hide();
        refreshListView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        loadingView.showEmpty(4, R.string.favorite_empty_text,
                R.string.favorite_empty_desc);
        refreshListView.setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute(int requestKey) {
    }

    @Override
    public void networkCallBack(int requestKey, Bundle paramsBundle, NetResponse response) {
        storeActivity.stopDialogLoading();
        refreshListView.onRefreshComplete();
        switch (requestKey) {
            case 0x65://请求收藏列表
                if (response.code == 200) {
                    refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                    Type type;
                    // The element type depends on storeType: 2 parses single video items, and any
                    // other value parses collection items, which the enrichment loop below casts
                    // to.
                    if (storeType == 2)
                        type = new TypeToken<List<CollectVideoInfoItem>>() {
                        }.getType();
                    else
                        type = new TypeToken<List<CollectInfoItem>>() {
                        }.getType();
                    List records = response.parseList(type);
                    if (records != null && storeType == 1) {
                        //补充合集的播放记录和课程目录信息
                        int size = records.size();
                        for (int i = 0; i < size; ++i) {
                            CollectInfoItem courseInfo = (CollectInfoItem) records.get(i);
                            // Type 1 entries get play history and course detail from the local
                            // database, and type 3 entries get audio detail and play history. A
                            // progress string is derived only when history exists.
                            if (courseInfo.type == 1) {
                                courseInfo.coursePlayInfo = DbUtils.getPlayHistoryItem(getActivity(),
                                        courseInfo.plid);
                                courseInfo.detailBean = DbUtils.getCourseDetail(getActivity(),
                                        courseInfo.plid);
                            } else if (courseInfo.type == 3) {
                                courseInfo.audioDetailBean = DbUtils.getAudioDetail(getActivity(), courseInfo.plid);
                                courseInfo.coursePlayInfo = DbUtils.getPlayHistoryItem(getActivity(), courseInfo.plid);
                            }
                            if (courseInfo.coursePlayInfo != null)
                                courseInfo.mStrPlayRecord =
                                        TimeFormatUtil.describeWatchProgress(courseInfo.coursePlayInfo);
                        }
                    }
                    // Server data is now shown, so deletions from here on go to the server.
                    localOnly = false;
                    // The fromHead check must run before nextPageId is overwritten with the new
                    // cursor, since an empty value means this reply answers a first-page request.
                    updateList(records, TextUtils.isEmpty(nextPageId));
                    nextPageId = response.getCursor();

                    // An empty cursor means no further pages, so load-more is switched off.
                    if (TextUtils.isEmpty(nextPageId)) {
                        refreshListView.disableLoadMore();
                    } else {
                        refreshListView.enableLoadMore();
                    }
                } else if (response.code == -1) {
                    // A response code of -1 is handled as a network failure; any other non-200
                    // code is a general load failure.
                    showLoadError(true);
                } else {
                    showLoadError(false);
                }
                break;
            case 0x66://删除
                if (response.code == 200) {
                    onDeleteSuccess();
                } else {
                    ToastUtils.show(getActivity(), R.string.net_close_error, rootView);
                }
                break;
            case 0x67:
                // A successful sync clears the local table for this store type. Whether or not it
                // succeeded, the server list is then requested from the first page.
                if (response.code == 200){
                    if (storeType == 1){
                        DownloadDatabase.clearCollectCourses(getActivity());
                    }else {
                        DownloadDatabase.clearCollectVideos(getActivity());
                    }
                }
                requestData(true);
                break;
        }
    }

    /**
     * The removal reads the adapter's current selection, so it must run while that selection is
     * still set; the toast uses the count captured before the request.
     */
    private void onDeleteSuccess() {
        ToastUtils.show(getActivity(), getString(R.string.favorite_delete_toast, deleteCount),
                rootView);
        items.removeAll(adapter.getSelectedItems());
        adapter.replaceItems(items);
        storeActivity.exitEdit();
        storeActivity.notifyDataChanged();
    }

    /**
     * With rows already on screen, the list stays and only a toast reports the error; with none,
     * the loading view shows the full-screen error state.
     */
    private void showLoadError(boolean network) {
        refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
        if (items.size() > 0) {
            loadingView.hide();
            if (network)
                ToastUtils.show(getActivity(), R.string.net_close_error, rootView);
            else
                ToastUtils.show(getActivity(), R.string.no_data_try_later, rootView);
        } else {
            if (network)
                loadingView.showNetworkError();
            else
                loadingView.showLoadFailed();
        }
    }

    @Override
    public void onCancelled(int requestKey) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Reads the collect table off the main thread, then decides on the main thread whether to show
     * local rows, sync them, or request the server list.
     */
    private class LoadTask extends AsyncTask<Object, Object, List<Object>> {

        public LoadTask() {
            // Cancelling the previous unfinished task stops its onPostExecute from running, so
            // only the newest task applies its result.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected List<Object> doInBackground(Object... objects) {
            return loadLocalData(objects);
        }

        protected List<Object> loadLocalData(Object... objects) {
            List<Object> fromDatabase = new ArrayList<>();
            // A storeType of 2 reads collected videos; any other value reads collected courses.
            if (storeType == 2) {//视频
                fromDatabase.addAll(DbUtils.getCollectVideos(getActivity()));
            } else {//合集
                fromDatabase.addAll(DbUtils.getCollectCourses(getActivity()));
            }
            return fromDatabase;
        }

        @Override
        protected void onPostExecute(List<Object> objects) {
            onDataLoaded(objects);
        }

        protected void onDataLoaded(List<Object> fromDatabase) {
            // Not logged in: only the local rows are shown. Logged in but offline: local rows are
            // shown if any exist, otherwise the network error. Logged in and online: an empty
            // table goes straight to the server list, and otherwise the rows are synced first.
            if (!LoginHelper.isLogin()) {
                localOnly = true;
                updateList(fromDatabase, true);
            } else if (!NetworkUtil2.isNetworkAvailable()) {
                localOnly = true;
                if (fromDatabase.size() > 0) {
                    updateList(fromDatabase, true);
                } else {
                    loadingView.showNetworkError();
                }
                storeActivity.showTip(R.string.network_error);
            } else {
                if (fromDatabase == null || fromDatabase.size() == 0) {
                    requestData(true);
                } else {
                    uploadStoreSync(fromDatabase);
                }
            }
            // Clears the reference so a finished task is not cancelled by the next one.
            loadTask = null;
        }
    }

    /**
     * Sends a click report for the favorites page; the module label is chosen from storeType, and
     * any value other than 1 reports the single-item label. The rid is the current time in
     * milliseconds, as a string.
     */
    private void reportGalaxy(String id, String offset, String payType, int type) {
        RCCBean rccBean = new RCCBean();
        rccBean._pt = "收藏页";
        if (storeType == 2)
            rccBean._pm = "单集";
        else if (storeType == 1)
            rccBean._pm = "合集";
        else
            rccBean._pm = "单集";
        rccBean.offset = offset;
        rccBean.type = type + "";
        rccBean.layout_type = "S";
        rccBean.id = id;
        rccBean.pay_type = payType;
        rccBean.rid = System.currentTimeMillis() + "";

        GalaxyReporter.reportRcc(rccBean);
    }
}
