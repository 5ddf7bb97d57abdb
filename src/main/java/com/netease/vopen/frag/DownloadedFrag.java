/*
 * The list of finished downloads, with a loading page, a content page and an empty view.
 * LoadDetailTask reads the finished downloads in the background and deletes database records whose
 * local file is missing. It looks up one course detail per plid and hands the list and the details
 * to DownloadAdapter. Edit mode, switched by enterEditMode and exitEditMode, turns row taps into
 * selection; the confirm dialog runs a DeleteTask, which deletes the selected items and then calls
 * reload(). The code casts the host to MyDownloadActivity throughout, so the fragment must be
 * hosted by that activity.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.adapter.DownloadAdapter;
import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.activity.MyDownloadActivity;
import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.DownloadDatabase.DownloadItem;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.file.AssetUtil;
import com.netease.vopen.util.file.FileUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已经下载列表页
 */
public class DownloadedFrag extends BaseFragment {
    /**
     * Inflated fresh in every onCreateView, unlike the download header.
     */
    private View rootView;

    private View loadingPage;
    private SimpleDraweeView loadingImage;
    private View contentPage;
    private View scanTip;
    private ImageView closeTip;
    private View emptyView;
    private ListView listView;
    private LinearLayout editPanel;
    private TextView selectButton;
    private TextView deleteButton;

    private DownloadAdapter adapter;
    /**
     * When true, row taps toggle selection instead of opening content, and long presses are not
     * consumed.
     */
    private boolean editMode;

    /**
     * Each constructor of LoadDetailTask and DeleteTask stores itself here after cancelling an
     * unfinished predecessor; onDestroy cancels both.
     */
    private LoadDetailTask loadDetailTask;
    private DeleteTask deleteTask;

    // CREATE AND INIT
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_downloaded, container, false);
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled AsyncTasks skip onPostExecute, so a destroyed fragment never applies a result
        // to the adapter or casts a missing activity.
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (loadDetailTask != null && loadDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadDetailTask.cancel(true);
            loadDetailTask = null;
        }
    }

    private void initViews() {
        loadingPage = rootView.findViewById(R.id.downloaded_loading_page);
        loadingImage = (SimpleDraweeView) rootView.findViewById(R.id.downloaded_loading_sdv);
        contentPage = rootView.findViewById(R.id.downloaded_content_page);
        scanTip = rootView.findViewById(R.id.downloaded_scantip);
        closeTip = (ImageView) rootView.findViewById(R.id.downloaded_close_tip);
        emptyView = rootView.findViewById(R.id.downloaded_empty);
        listView = (ListView) rootView.findViewById(R.id.downloaded_list);
        editPanel = (LinearLayout) rootView.findViewById(R.id.downloaded_edit_panel);
        selectButton = (TextView) rootView.findViewById(R.id.downloaded_select_btn);
        deleteButton = (TextView) rootView.findViewById(R.id.downloaded_delete_btn);
    }

    private void initListeners() {
        // bg anim
        ImageRequest req = ImageRequestBuilder
                .newBuilderWithResourceId(R.drawable.bg_loading).build();
        AbstractDraweeController requestController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(req).setAutoPlayAnimations(true).build();
        loadingImage.setController(requestController);

        // list view
        adapter = new DownloadAdapter(getActivity(), false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
                // Each row's ViewHolder carries the group of download items and the course detail
                // that the adapter bound to it.
                final List<DownloadItem> items = ((DownloadAdapter.ViewHolder) v.getTag()).items;
                final IDetailBean detail = ((DownloadAdapter.ViewHolder) v.getTag()).detail;
                if (items == null || adapter == null) {
                    return;
                }
                if (editMode) {
                    // In edit mode a tap toggles the selection of the row's whole item group.
                    if (adapter.isSelected(items)) {
                        adapter.deselect(items);
                    } else {
                        adapter.select(items);
                    }
                } else {
                    // 不可直接播放
                    if (detail == null
                            || detail.getContentCount() != 1
                            || detail.getMediaType() == 2
                            || detail.getMediaType() == 3) {
                        if (detail != null) {
                            DownloadedActivity.start(getActivity(), 0, detail);
                            Map<String, String> datas = new HashMap<String, String>();
                            datas.put("seriesID", detail.getPlid());
                            datas.put("seriesName", detail.getTitle());
                            datas.put("videoType", detail.getType());
                            Analytics.onEvent(getActivity(), "ocp_seriesView", datas);
                        }
                    } else {
                        // A single-content course plays directly. Video plays its first item, and
                        // audio plays the AudioBean whose pNumber matches the first item. Any
                        // other media type, for example 4 with one content, does nothing on tap.
                        if (detail.getMediaType() == 0) {
                            DownloadItem item = items.get(0);
                            if (item == null) {
                                ToastUtil.show("操作失败");
                                return;
                            }
                            PlayerActivity.start(getActivity(), item.plid, item.pNumber);
                            // The cast requires video details to be DetailBean instances.
                            Analytics.onCourseEvent(getActivity(), "ocp_courseView", (DetailBean) detail, item.pNumber);
                        }else if(detail.getMediaType() == 1){
                            AudioDetailBean adb = (AudioDetailBean) detail;
                            // If no AudioBean has a matching pNumber, the loop ends and nothing
                            // plays.
                            for(AudioBean ab : adb.audioList){
                                if(ab.pNumber == items.get(0).pNumber){
                                    AudioDetail.startLocal(getActivity(), ab.pid, ab.mid, CourseDownloadedFrag.class.getSimpleName(), true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
        adapter.setOnSelectionChangedListener(new DownloadAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selectCount) {
                // select btn
                if (selectCount == adapter.getTotalCount()) {
                    selectButton.setText(R.string.download_mgr_deselect_all);
                } else {
                    selectButton.setText(R.string.download_mgr_select_all);
                }
                // delete btn
                if (selectCount == 0) {
                    deleteButton.setText(R.string.download_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setText(getString(R.string.download_mgr_delete2, selectCount));
                    deleteButton.setEnabled(true);
                }
            }
        });

        // edit panel
        selectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A full selection toggles to none; any partial or empty selection toggles to all.
                if (adapter.getSelectedCount() == adapter.getTotalCount()) {
                    adapter.deselectAll();
                } else {
                    adapter.selectAll();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
        // The edit panel starts hidden and appears only in enterEditMode.
        editPanel.setVisibility(View.GONE);

        // scan tip
        if (AppSettings.isScanTipEnabled(getActivity())) {
            scanTip.setVisibility(View.VISIBLE);
        } else {
            scanTip.setVisibility(View.GONE);
        }
        closeTip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scanTip.setVisibility(View.GONE);
                AppSettings.disableScanTip(getActivity());
            }
        });

        // long click
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Outside edit mode, a long press selects the row's group and asks for delete
                // confirmation at once. Returning true consumes the press; in edit mode it is not
                // consumed.
                if (!editMode) {
                    List<DownloadItem> items = ((DownloadAdapter.ViewHolder) view.getTag()).items;
                    adapter.select(items);
                    showDeleteConfirm();
                    return true;
                }
                return false;
            }
        });
    }

    private void showDeleteConfirm() {
        DialogUtil.showConfirmDialog(getActivity(), R.string.downloaded_delete_confirm_title,
                R.string.download_delete_confirm_msg1, R.string.sure,
                R.string.cancel, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        // Confirming runs the deletion; cancelling clears every selection,
                        // including one made earlier in edit mode.
                        deleteSelected();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        adapter.deselectAll();
                        dialog.dismiss();
                    }
                });
    }

    // 删除选中item
    private void deleteSelected() {
        // The result notification is cleared before the selected items are read and the loading
        // page is shown while DeleteTask runs.
        VopenApp.getInstance().cancelResultNotification();
        List<DownloadItem> items = adapter.getSelectedItems();
        showLoading();
        deleteFiles(items);
    }

    private void deleteFiles(List<DownloadItem> files) {
        List<String> dataList = new ArrayList<String>();
        for (DownloadItem item : files) {
            // Each item becomes a key of plid and pNumber joined by an underscore; plid "A1" with
            // pNumber 3 gives "A1_3".
            dataList.add(item.plid + "_" + item.pNumber);
        }
        // The app executor is used only above API 11; API 11 and older use execute().
        if (Build.VERSION.SDK_INT > 11) {
            new DeleteTask().executeOnExecutor(VopenApp.getExecutor(), dataList);
        } else {
            new DeleteTask().execute(dataList);
        }
    }

    private void showLoading() {
        loadingPage.setVisibility(View.VISIBLE);
        contentPage.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingPage.setVisibility(View.GONE);
        contentPage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyOrContent() {
        // Re-counts finished downloads in the database on the calling thread. A count of zero
        // shows the empty view inside the content page.
        if (DownloadDao.getDownloadedCount(getActivity()) == 0) {
            loadingPage.setVisibility(View.GONE);
            contentPage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            showContent();
        }
    }

    /**
     * 加载下载好的数据
     */
    public void loadData(boolean delay) {
        // The delay flag only decides whether the loading page is shown first; the task runs
        // either way.
        if (delay) {
            showLoading();
        }
        if (Build.VERSION.SDK_INT >= 11) {
            new LoadDetailTask().executeOnExecutor(VopenApp.getExecutor());
        } else {
            new LoadDetailTask().execute();
        }
    }

    /**
     * 加载下载列表
     */
    public void reload() {
        // Unlike loadData, this never shows the loading page, so the current list stays visible
        // until the new result arrives.
        if (Build.VERSION.SDK_INT >= 11) {
            new LoadDetailTask().executeOnExecutor(VopenApp.getExecutor());
        } else {
            new LoadDetailTask().execute();
        }
    }

    // 切换到编辑模式
    public void enterEditMode() {
        editMode = true;
        editPanel.setVisibility(View.VISIBLE);
        ((MyDownloadActivity) getActivity()).setSdInfoVisible(false);

        // delete button
        deleteButton.setEnabled(adapter.getSelectedCount() > 0);
        adapter.setEditMode(true);
    }

    // 退出编辑模式
    public void exitEditMode() {
        editMode = false;
        editPanel.setVisibility(View.GONE);
        ((MyDownloadActivity) getActivity()).setSdInfoVisible(true);
        // Selections are cleared when edit mode ends, so the next edit session starts empty.
        adapter.deselectAll();
        adapter.setEditMode(false);
    }

    // 是否有下载好的数据
    public boolean hasData() {
        // Reflects the result the adapter last received, not a fresh database count.
        return adapter.getCount() > 0;
    }

    /** Puts the detail of the item's course, chosen by media type; other types get no entry. */
    private void putDetail(Map<String, IDetailBean> details, DownloadItem item) {
        // Keyed by plid, so every item of one course shares a single detail; the callers check the
        // key first, so each course is looked up once per task.
        switch (item.mediaType) {
            case 0:
                details.put(item.plid, DownloadDao.getVideoDetail(getActivity(), item.plid));
                break;
            case 1:
                details.put(item.plid, DownloadDao.getAudioDetail(getActivity(), item.plid));
                break;
            case 3:
            case 4:
                details.put(item.plid, DownloadDao.getLiveDetail(getActivity(), item.plid));
                break;
            default:
                break;
        }
    }

    class DeleteTask extends AsyncTask<List<String>, Void, List<DownloadItem>> {
        int deletedCount = 0;
        /**
         * Each task fills its own map in the background and hands it to the adapter in
         * onPostExecute.
         */
        Map<String, IDetailBean> detailMap = new HashMap<String, IDetailBean>();

        public DeleteTask() {
            // A running earlier delete is cancelled, which also skips its result and its follow-up
            // reload.
            if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        @Override
        protected List<DownloadItem> doInBackground(List<String>... lists) {
            return deleteAndQuery(lists);
        }

        protected List<DownloadItem> deleteAndQuery(List<String>... lists) {
            // Only the first key list is used; with no argument nothing is deleted and the list is
            // just reloaded.
            if (lists.length > 0) {
                List<String> deleteItems = lists[0];
                deletedCount = deleteItems.size();
                DownloadDao.deleteDownloads(getActivity(), lists[0], true);
            }

            // Re-reads the remaining finished downloads after deletion so that the adapter gets
            // the current list.
            List<DownloadItem> data = DownloadDao.queryDownloads(getActivity(), true);
            for (DownloadItem info : data) {
                if (!detailMap.containsKey(info.plid)) {
                    putDetail(detailMap, info);
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<DownloadItem> lists) {
            applyResult(lists);
        }

        protected void applyResult(List<DownloadItem> result) {
            Activity activity = getActivity();
            // A result that arrives after the fragment has detached is dropped.
            if (activity != null) {
                adapter.setData(result, detailMap, false);
                // An empty result re-checks the database count before choosing between the empty
                // view and the content page.
                if (result.size() == 0) {
                    showEmptyOrContent();
                } else {
                    showContent();
                }
                if (editMode) {
                    ((MyDownloadActivity) getActivity()).exitEditMode();
                }
                ((MyDownloadActivity) getActivity()).updateActionBar();
                // After the success toast, reload() starts a LoadDetailTask. That task also drops
                // records whose files are gone and calls updateSpaceInfo, which this task does
                // not.
                LoadingDialog.make(getActivity(), R.string.delete_success, ToastStyle.SUCCESS)
                        .show();
                reload();
            }
        }
    }

    class LoadDetailTask extends AsyncTask<Void, Void, List<DownloadItem>> {
        Map<String, IDetailBean> detailMap = new HashMap<String, IDetailBean>();

        public LoadDetailTask() {
            if (loadDetailTask != null && loadDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadDetailTask.cancel(true);
                loadDetailTask = null;
            }
            loadDetailTask = this;
        }

        @Override
        protected List<DownloadItem> doInBackground(Void... params) {
            return queryValidItems(params);
        }

        protected List<DownloadItem> queryValidItems(Void... params) {
            // For each item, a path lookup interrupted by InterruptedException skips the item: it
            // is neither shown nor deleted. An item whose file exists is kept; otherwise its
            // database record is deleted so it does not come back.
            List<DownloadItem> data = DownloadDao.queryDownloads(getActivity(), true);
            List<DownloadItem> validItems = new ArrayList<DownloadItem>();
            // 本地文件不存在的记录直接删除
            for (DownloadItem info : data) {
                String path = "";
                try {
                    path = AssetUtil.getLocalPath(getActivity(), info.plid, info.pNumber, true, info.getFormat());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                boolean isValid = FileUtils.isFileExist(path);
                if (isValid) {
                    validItems.add(info);
                } else {
                    DownloadDatabase.deleteRecord(getActivity(), info.plid, info.pNumber);
                }
            }
            // Details are looked up only for items that passed the file check.
            for (DownloadItem info : validItems) {
                if (!detailMap.containsKey(info.plid)) {
                    putDetail(detailMap, info);
                }
            }

            return validItems;
        }

        @Override
        protected void onPostExecute(List<DownloadItem> lists) {
            applyResult(lists);
        }

        protected void applyResult(List<DownloadItem> result) {
            Activity activity = getActivity();
            if (activity != null) {
                adapter.setData(result, detailMap, false);
                if (result.size() == 0) {
                    showEmptyOrContent();
                } else {
                    showContent();
                }
                if (editMode) {
                    ((MyDownloadActivity) getActivity()).exitEditMode();
                }
                ((MyDownloadActivity) getActivity()).updateActionBar();
                ((MyDownloadActivity) getActivity()).updateSpaceInfo();
                // The field is cleared only when the result is applied; a detached fragment leaves
                // it set to this finished task.
                loadDetailTask = null;
            }
        }
    }
}
