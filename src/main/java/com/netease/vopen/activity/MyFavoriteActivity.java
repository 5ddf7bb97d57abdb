/*
 * Lists the user's stored favorites in one of two modes, chosen by the _type extra. In PLAY mode,
 * LoadLocalTask reads locally kept entries off the main thread. If there are any, it syncs them to
 * the server as task 103; in either case it then pages the server list as task 101, 20 rows per
 * request by cursor, with pull-to-refresh and load-more. In VIDEO mode it shows the videos of one
 * StorePlayInfo passed in the Intent, with refresh and paging turned off. Both modes share an edit
 * mode for selecting and deleting rows (task 102). After a successful delete, finish returns
 * RESULT_OK, and a parent instance that started this one with request 1001 reloads its list.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.app.Dialog;

import com.netease.vopen.R;
import com.netease.vopen.adapter.FavoriteAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.StorePlayInfo;
import com.netease.vopen.beans.StoreSyncBean;
import com.netease.vopen.beans.StoreVideoInfo;
import com.netease.vopen.db.CollectionDao;
import com.netease.vopen.db.CollectionDb;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net2.RequestManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.json.JsonHelper;
import com.netease.vopen.net.json.ParamEncoder;
import com.netease.vopen.api.UrlBuilder;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteActivity extends BaseActivity implements NetworkCallback {

    /**
     * PLAY pages StorePlayInfo entries from the server; VIDEO shows the StoreVideoInfo rows of one
     * StorePlayInfo taken from the Intent.
     */
    public enum FavoriteType {PLAY, VIDEO}

    LoadingView loadingView;
    /**
     * ActionBar中删除按钮
     */
    private View actionBarView = null;
    private TextView cancelButton = null;
    private ImageView recycleButton = null;
    TextView selectButton, deleteButton;
    /**
     * True while rows are selectable: item taps toggle selection, long presses are ignored and
     * back leaves the mode instead of closing.
     */
    boolean editMode = false;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout editPanel;
    private LinearLayout favoriteEmptyView;

    FavoriteType favoriteType;
    /**
     * Snapshot of the selection size taken when a delete is sent, shown in the success toast.
     */
    private int selectedCount;
    FavoriteAdapter favoriteAdapter;
    /**
     * Backing list handed to the adapter; loadData creates it fresh, a first page clears and
     * refills it, and later pages append.
     */
    private List<Object> favoriteList;

    private StorePlayInfo playInfo;
    /**
     * Paging cursor from the last list reply; empty marks the next reply as a first page, and an
     * empty cursor in a reply turns load-more off.
     */
    private String lastCursor;
    private boolean hasDeleted = false;
    /**
     * Sent with delete requests; set from playInfo.pltype in VIDEO mode, or from the storetype
     * field of each list reply.
     */
    private int storeType;

    /**
     * The current LoadLocalTask or null; a new task cancels an unfinished one, and both
     * syncToServer and onDestroy clear it.
     */
    private LoadLocalTask loadTask = null;

    public static void start(Context context) {
        start(context, MyFavoriteActivity.FavoriteType.PLAY);
    }

    public static void start(Context context, MyFavoriteActivity.FavoriteType type) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        intent.putExtra("_type", type);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MyFavoriteActivity.class);
        intent.putExtra("_type", FavoriteType.PLAY);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * playInfo is optional; without it loadData shows the no-data view.
     */
    public static void startWithVideo(Activity activity, int requestCode, StorePlayInfo playInfo) {
        Intent intent = new Intent(activity, MyFavoriteActivity.class);
        intent.putExtra("_type", FavoriteType.VIDEO);
        if (playInfo != null) {
            intent.putExtra("_play_info", playInfo);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        initViews();
        // Must be read before loadData branches on it; a missing extra gives null, which takes the
        // VIDEO branch.
        favoriteType = (FavoriteType) getIntent().getSerializableExtra("_type");
        initListeners();
        loadData();
    }

    private void initViews() {
        favoriteEmptyView = (LinearLayout) findViewById(R.id.favorite_empty);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_view);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        editPanel = (LinearLayout) findViewById(R.id.favorite_edit_panel);
        selectButton = (TextView) findViewById(R.id.favorite_select_btn);
        deleteButton = (TextView) findViewById(R.id.favorite_delete_btn);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleButton = (ImageView) actionBarView.findViewById(R.id.bar_recycle);
        cancelButton = (TextView) actionBarView.findViewById(R.id.bar_cancel);

        ActionBar.LayoutParams lp = new Toolbar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);

        lp.rightMargin = this.getResources().getDimensionPixelOffset(
                R.dimen.action_bar_delete_margin);

        toolbar.addView(actionBarView, lp);

        recycleButton.setOnClickListener(new RecycleClickListener(this));

        cancelButton.setOnClickListener(new CancelEditClickListener(this));
    }

    private void initListeners() {
        initList();
        // Relies on actionBarView, which initActionbar creates; the delete button and the edit
        // panel start hidden until there is data to act on.
        actionBarView.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        selectButton.setOnClickListener(new SelectAllClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    private void initList() {

        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setKeepHeaderLayout(true);
        refreshListView.enableLoadMore();

        // Set a listener to be invoked when the list should be refreshed.
        refreshListView.setOnRefreshListener(new FavoriteRefreshListener(this));

        refreshListView.setOnLoadMoreListener(new FavoriteLoadMoreListener(this));

        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(1);
        favoriteAdapter = new FavoriteAdapter(this, false);
        refreshListView.setAdapter(favoriteAdapter);
        listView.setOnItemClickListener(new FavoriteItemClickListener(this));
        listView.setOnItemLongClickListener(new FavoriteItemLongClickListener(this));
        favoriteAdapter.setOnSelectListener(new FavoriteSelectListener(this));
        loadingView.showLoading();
        loadingView.setRetryListener(new FavoriteRetryListener(this));
    }

    private void loadData() {
        favoriteList = new ArrayList<Object>();
        if (favoriteType == FavoriteType.PLAY) {
            // Above HONEYCOMB the task runs on the app's shared executor via executeOnExecutor; on
            // older versions the plain execute() path is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                new LoadLocalTask().executeOnExecutor(VopenApp.getExecutor());
            } else {
                new LoadLocalTask().execute();
            }
        } else {
            // The whole list comes from the Intent, so pull-to-refresh is disabled and load-more
            // is turned off below.
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            playInfo = getIntent().getParcelableExtra("_play_info");
            if (playInfo != null) {
                // Deletes in this mode use the course's pltype as storeType.
                storeType = playInfo.pltype;
                setTitleText(playInfo.pTitle);
                favoriteList.addAll(playInfo.storeMovieInfoList);
                refreshListView.disableLoadMore();
                favoriteAdapter.setData(favoriteList);
                if (favoriteList.size() > 0) {
                    actionBarView.setVisibility(View.VISIBLE);
                    loadingView.hide();
                } else {
                    loadingView.showNoData();
                }
            } else {
                loadingView.showNoData();
            }
        }
    }

    private void requestFavorites(boolean isFirst) {
        // A first request resets the cursor, so the reply is treated as page one and replaces the
        // list; load-more is re-enabled in case the last page had turned it off.
        if (isFirst) {
            lastCursor = "";
            refreshListView.enableLoadMore();
        }

        // Cancels any pending list request before issuing the new one, so a refresh and a
        // load-more never both wait on task 101.
        RequestManager.getInstance().cancelRequest(this, 101);
        String url = UrlBuilder.getFavoriteListUrl(lastCursor, 20);
        RequestManager.getInstance().request(this, 101, null, url);
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    private class LoadLocalTask extends AsyncTask<Object, Void, Object> {
        public LoadLocalTask() {
            // Cancels an unfinished task and takes over loadTask, so at most one local load is
            // tracked at a time.
            if (loadTask != null && loadTask.getStatus() != Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadLocalFavorites(params);
        }


        /**
         * Rows saved under the logged-in user are collected first, then rows stored without a
         * user; both sets go into one sync.
         */
        protected List<CollectionDb.CollectionInfo> loadLocalFavorites(Object... params) {

            List<CollectionDb.CollectionInfo> infos = new ArrayList<CollectionDb.CollectionInfo>();
            if (LoginHelper.isLogin()) {
                infos.addAll(CollectionDao.queryByUser(MyFavoriteActivity.this, LoginUserInfo.getUserId()));
            }

            infos.addAll(CollectionDao.queryLocal(MyFavoriteActivity.this));
            return infos;
        }

        @Override
        protected void onPostExecute(Object o) {
            syncToServer((List<CollectionDb.CollectionInfo>) o);
        }

        protected void syncToServer(List<CollectionDb.CollectionInfo> infos) {
            // With no local rows the sync is skipped and the first page is requested directly;
            // otherwise the task 103 callback requests it after the sync.
            if (infos != null && infos.size() > 0) {
                /***向服务器同步本地添加的视频****/
                List<StoreSyncBean> storeSyncBeanList = new ArrayList<StoreSyncBean>();
                for (CollectionDb.CollectionInfo info : infos) {

                    StoreSyncBean storeSyncBean = new StoreSyncBean();

                    storeSyncBean.plid = info.plid;
                    // storeTime is trimmed and parsed with the given pattern into milliseconds
                    // before it is sent.
                    storeSyncBean.storeTime = TimeFormatUtil.parseMillisOrZero(info.storeTime.trim(), "yyyy-MM-dd HH:mm:ss");

                    storeSyncBeanList.add(storeSyncBean);
                }

                String syncJson = JsonHelper.getInstance().toJson(storeSyncBeanList);

                RequestManager.getInstance().request(MyFavoriteActivity.this, 103, null, UrlBuilder.getFavoriteSyncUrl(ParamEncoder.encode(syncJson), 2));
            } else {
                requestFavorites(true);
            }

            loadTask = null;
        }


    }

    final void confirmDelete() {
        DialogUtil.showConfirmDialog(this, R.string.favorite_delete_confirm_msg, 0,
                R.string.delete_delete2, R.string.cancel, new DeleteConfirmListener(this));
    }

    final void deleteSelected() {
        // Taken before the request so the toast count does not depend on later changes to the
        // selection.
        selectedCount = favoriteAdapter.getSelectedCount();
        StringBuilder sb = new StringBuilder();
        // A selected course contributes every stored video's mid, and a selected video contributes
        // its own; for example, a course with m1 and m2 plus a video m3 gives "m1,m2,m3,",
        // trailing comma included.
        for (Object obj : favoriteAdapter.getSelectedItems()) {
            if (obj instanceof StorePlayInfo) {
                for (StoreVideoInfo info : ((StorePlayInfo) obj).storeMovieInfoList) {
                    sb.append(info.mid).append(",");
                }
            } else if (obj instanceof StoreVideoInfo) {
                sb.append(((StoreVideoInfo) obj).mid).append(",");
            }
        }
        showLoading(getString(R.string.favorite_delete_wait));
        RequestManager.getInstance().request(this, 102, null, UrlBuilder.getFavoriteDeleteUrl(sb.toString(), storeType));
    }

    final void enterEditMode() {
        // Edit mode is entered only when the adapter has rows; otherwise only the empty-list tip
        // is shown.
        if (favoriteAdapter.getCount() > 0) {
            editMode = true;
            recycleButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            editPanel.setVisibility(View.VISIBLE);
            // The delete button reflects any selection that already exists; FavoriteSelectListener
            // keeps it updated afterwards.
            deleteButton.setEnabled(favoriteAdapter.getSelectedCount() > 0);
            favoriteAdapter.setEditMode(true);
        } else {
            showTip(R.string.favorite_empty_text);
        }
    }

    final void exitEditMode() {
        editMode = false;
        recycleButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        // Selection is cleared here, so anything that needs the selected items must read them
        // before calling this.
        favoriteAdapter.clearSelection();
        favoriteAdapter.setEditMode(false);
        // Leaving edit mode after deleting the last rows switches to the empty view.
        if (favoriteList == null || favoriteList.size() == 0) {
            showEmptyView();
        }
    }

    @SuppressWarnings("unchecked")
    private void showFavorites(List<StorePlayInfo> list, boolean isFirst) {
        // A success toast shows only when a refresh replaces rows that were already shown, not on
        // the first load.
        if (isFirst) {
            if (favoriteList.size() > 0) {
                ToastUtils.show(this, R.string.main_refresh_succ, R.id.root_layout);
            }
            favoriteList.clear();
        }

        favoriteList.addAll(list);
        if (isFirst) {
            // A first page resets the adapter data; later pages go through updateData with the
            // same accumulated list.
            favoriteAdapter.setData(favoriteList);
        } else {
            favoriteAdapter.updateData(favoriteList);
        }

        if (favoriteList.size() > 0) {
            actionBarView.setVisibility(View.VISIBLE);
            loadingView.hide();
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        // Hides the list, the loading view and the delete button so only the empty layout remains.
        actionBarView.setVisibility(View.GONE);
        favoriteEmptyView.setVisibility(View.VISIBLE);
        loadingView.hide();
        refreshListView.setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute(int taskId) {
    }

    @Override
    public void onCancelled(int taskId) {
    }

    @Override
    public void networkCallBack(int taskId, Bundle parameters, NetResponse response) {
        // Every reply, whatever its task, first drops the loading dialog and ends the
        // pull-to-refresh spinner.
        stopLoading();
        refreshListView.onRefreshComplete();
        switch (taskId) {
            case 101:

                if (response.code == 200) {

                    refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);

                    // An empty body or the literal text "null" means the server has no favorites.
                    if (TextUtils.isEmpty(response.data.toString()) || response.data.toString().equals("null")) {
                        // list is empty
                        showEmptyView();
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response.data.toString());
                        storeType = jsonObject.getInt("storetype");
                        // The storePlayInfoList array is converted back to a string and parsed by
                        // JsonHelper with the List<StorePlayInfo> type from StorePlayInfoListType.
                        List<StorePlayInfo> result = (List<StorePlayInfo>) JsonHelper.getInstance().fromJson(jsonObject.getJSONArray("storePlayInfoList").toString(), new StorePlayInfoListType(this).getType());

                        // The first-page test uses lastCursor before it is overwritten: a refresh
                        // sends "", so the reply replaces the list; the cursor it returns, say c1,
                        // is then sent by the next load-more, whose reply is appended.
                        showFavorites(result, TextUtils.isEmpty(lastCursor));
                        lastCursor = response.getCursor();
                        if (TextUtils.isEmpty(lastCursor)) {
                            refreshListView.disableLoadMore();
                        } else {
                            refreshListView.enableLoadMore();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLoadError(false);
                    }
                } else {
                    // Code -1 is shown as a network error; any other non-200 code is shown as no
                    // data.
                    if (response.code == -1) {
                        showLoadError(true);
                    } else {
                        showLoadError(false);
                    }
                }


                break;
            case 102:

                if (response.code == 200) {
                    hasDeleted = true;
                    ToastUtils.show(this,
                            this.getString(R.string.favorite_delete_toast, selectedCount),
                            (ViewGroup) findViewById(R.id.root_layout));
                    // The selected items are removed while the selection still exists;
                    // exitEditMode below clears it.
                    favoriteList.removeAll(favoriteAdapter.getSelectedItems());
                    favoriteAdapter.setData(favoriteList);
                    exitEditMode();
                } else {
                    ToastUtils.show(this, R.string.net_close_error, R.id.root_layout);
                }

                break;
            case 103:
                if (response.code == 200) {
                    // After a successful sync, both the anonymous and the user's local rows are
                    // cleared so they are not sent again.
                    CollectionDb.clearLocal(MyFavoriteActivity.this);

                    if (LoginHelper.isLogin()) {
                        CollectionDb.clearLocal(MyFavoriteActivity.this, LoginUserInfo.getUserId());
                    }
                }

                // Called whether or not the sync succeeded, so the list loads either way.
                requestFavorites(true);

                break;
        }
    }

    private void showLoadError(boolean isNetErr) {
        refreshListView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);

        // With rows already shown they stay visible and only a toast reports the error; with none,
        // the loading view shows the error and the delete button hides.
        if (favoriteList.size() > 0) {
            loadingView.hide();
            if (isNetErr)
                ToastUtils.show(this, R.string.net_close_error, R.id.root_layout);
            else
                ToastUtils.show(this, R.string.no_data_try_later, R.id.root_layout);
        } else {

            if (isNetErr)
                loadingView.showNetError(true);
            else
                loadingView.showNoData();

            actionBarView.setVisibility(View.GONE);
        }

    }

    @Override
    public void finish() {
        // RESULT_OK tells the caller that something was deleted, which a parent instance uses to
        // reload.
        if (hasDeleted)
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child VIDEO screen opened with request 1001 returns RESULT_OK after deleting, so this
        // list reloads from page one.
        if (resultCode == RESULT_OK && requestCode == 1001) {

            loadingView.showLoading();

            requestFavorites(true);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cancels a local load still in progress, and all requests tagged with this activity, so
        // no callback reaches a destroyed screen.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }

        RequestManager.getInstance().cancelAll(this);
    }

    static class RecycleClickListener implements View.OnClickListener {
        final MyFavoriteActivity activity;

        RecycleClickListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.enterEditMode();
        }
    }

    static class CancelEditClickListener implements View.OnClickListener {
        final MyFavoriteActivity activity;

        CancelEditClickListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.exitEditMode();
        }
    }

    static class SelectAllClickListener implements View.OnClickListener {
        final MyFavoriteActivity activity;

        SelectAllClickListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.favoriteAdapter.isAllSelected()) {
                activity.favoriteAdapter.clearSelection();
            } else {
                activity.favoriteAdapter.selectAll();
            }
        }
    }

    static class DeleteClickListener implements View.OnClickListener {
        final MyFavoriteActivity activity;

        DeleteClickListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.confirmDelete();
        }
    }

    static class FavoriteRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        final MyFavoriteActivity activity;

        FavoriteRefreshListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.requestFavorites(true);
        }
    }

    static class FavoriteLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
        final MyFavoriteActivity activity;

        FavoriteLoadMoreListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMoreListener() {
            activity.requestFavorites(false);
        }
    }

    /** In edit mode a tap selects the row; else a course opens its stored videos, a video plays. */
    static class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
        final MyFavoriteActivity activity;

        FavoriteItemClickListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions include list headers; with one header, tapping position 3 selects adapter
            // index 2, and header taps fall outside the range check.
            int index = position - activity.listView.getHeaderViewsCount();
            if (index < 0 || index >= activity.favoriteAdapter.getCount()) {
                return;
            }
            Object item = activity.favoriteAdapter.getItem(index);
            if (activity.editMode) {
                activity.favoriteAdapter.toggle(index);
            } else if (item instanceof StorePlayInfo) {
                // Opens this screen in VIDEO mode under request 1001 so deletions there trigger a
                // reload here.
                startWithVideo(activity, 1001, (StorePlayInfo) item);
            } else {
                // Any row that is not a StorePlayInfo is treated as a StoreVideoInfo and played by
                // its plid and mid.
                StoreVideoInfo video = (StoreVideoInfo) item;
                FreeVideoActivity.start(activity, video.plid, video.mid, null);
            }
        }
    }

    /** A long press enters edit mode with that row selected. */
    static class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {
        final MyFavoriteActivity activity;

        FavoriteItemLongClickListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            int index = position - activity.listView.getHeaderViewsCount();
            // Ignored in edit mode or on headers; returning false lets the normal click handling
            // take over.
            if (activity.editMode || index < 0 || index >= activity.favoriteAdapter.getCount()) {
                return false;
            }
            activity.enterEditMode();
            activity.favoriteAdapter.toggle(index);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    static class FavoriteSelectListener implements FavoriteAdapter.OnSelectListener {
        final MyFavoriteActivity activity;

        FavoriteSelectListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelectChanged(int selectedCount) {
            activity.deleteButton.setEnabled(selectedCount > 0);
            // The button reads deselect-all only while every row is selected.
            activity.selectButton.setText(activity.favoriteAdapter.isAllSelected()
                    ? R.string.favorite_mgr_deselect_all : R.string.favorite_mgr_select_all);
        }
    }

    static class FavoriteRetryListener implements View.OnClickListener {
        final MyFavoriteActivity activity;

        FavoriteRetryListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadingView.showLoading();
            activity.requestFavorites(true);
        }
    }

    static class DeleteConfirmListener implements DialogUtil.DialogCallback {
        final MyFavoriteActivity activity;

        DeleteConfirmListener(MyFavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSure(Dialog dialog) {
            activity.deleteSelected();
            dialog.dismiss();
        }

        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
        }
    }

    /**
     * The subclass captures List<StorePlayInfo> as a generic type, so JsonHelper can build a typed
     * list from the JSON array.
     */
    static class StorePlayInfoListType extends TypeToken<List<StorePlayInfo>> {
        StorePlayInfoListType(MyFavoriteActivity activity) {
        }
    }
}
