/*
 * Fragment that lists finished downloads, opens them for playback and deletes the ones the user
 * selects. loadData starts a LoadDownloadedTask. Off the main thread, that task reads the
 * downloaded records, drops any whose file is gone from storage and fetches one detail bean per
 * course id. It then hands the list and details to DownloadedAdapter and shows either the content
 * page or the empty page. Deletion goes through a confirm dialog, after which a
 * DeleteDownloadedTask removes records by "id_pNumber" key, refreshes the adapter and starts a
 * fresh load. The host is cast to MyDownloadActivity and called back for edit state, the edit
 * button and the storage panel; at most one task of each kind is tracked, and both are cancelled
 * in onDestroy.
 */
package com.netease.vopen.feature.download;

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
import com.netease.vopen.app.DownloadPathManager;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.common.BaseFragment;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDb;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.storage.AssetUtil;
import com.netease.vopen.util.storage.SdCardUtil;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.view.toast.ToastHelper;
import com.netease.vopen.view.toast.ToastType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedFrag extends BaseFragment {

    private View rootView;
    private View loadingPage;
    private SimpleDraweeView loadingImage;
    private View contentPage;
    private View scanTip;
    private ImageView closeTipView;
    private View emptyView;
    private ListView listView;

    private LinearLayout editPanel;
    private TextView selectButton;
    private TextView deleteButton;

    private DownloadedAdapter adapter;
    /**
     * True between enterEditMode and exitEditMode. While it is set, a row tap toggles that row's
     * selection instead of opening it, a long press is left unconsumed, and a finished load or
     * delete asks the host to leave edit mode.
     */
    private boolean inEditMode;
    /**
     * Latest delete task. Its constructor cancels any unfinished predecessor before taking this
     * slot, so only one delete result reaches the UI at a time.
     */
    private DeleteDownloadedTask deleteTask;
    /**
     * Latest load task, registered by its constructor in the same way. onLoaded clears it once its
     * result is shown, so onDestroy only cancels a load still in flight.
     */
    private LoadDownloadedTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before setupListeners runs, because every listener and the
        // adapter wiring read these fields.
        rootView = inflater.inflate(R.layout.frag_downloaded, container, false);
        initViews();
        setupListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) makes AsyncTask skip onPostExecute, so a task still running cannot touch
        // views or the host after the fragment is destroyed. Finished tasks need no action.
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        loadingPage = rootView.findViewById(R.id.downloaded_loading_page);
        loadingImage = (SimpleDraweeView) rootView.findViewById(R.id.downloaded_loading_sdv);
        contentPage = rootView.findViewById(R.id.downloaded_content_page);
        scanTip = rootView.findViewById(R.id.downloaded_scantip);
        closeTipView = (ImageView) rootView.findViewById(R.id.downloaded_close_tip);
        emptyView = rootView.findViewById(R.id.downloaded_empty);
        listView = (ListView) rootView.findViewById(R.id.downloaded_list);
        editPanel = (LinearLayout) rootView.findViewById(R.id.downloaded_edit_panel);
        selectButton = (TextView) rootView.findViewById(R.id.downloaded_select_btn);
        deleteButton = (TextView) rootView.findViewById(R.id.downloaded_delete_btn);
    }

    private void setupListeners() {
        // The loading page shows an animated drawable through Fresco, with animations set to play
        // automatically.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_loading).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build();
        loadingImage.setController(controller);

        adapter = new DownloadedAdapter(getActivity(), false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's ViewHolder carries the group of downloads it shows and that course's
                // detail bean. A row with no downloads bound ignores the tap.
                List<DownloadDb.DownloadInfo> downloads = ((DownloadedAdapter.ViewHolder) view.getTag()).downloads;
                IDetailBean detailBean = ((DownloadedAdapter.ViewHolder) view.getTag()).detail;
                if (downloads == null || adapter == null) return;
                // In edit mode the tap only flips the selection state of the whole group, which in
                // turn drives onSelectCountChanged below.
                if (inEditMode) {
                    if (adapter.isSelected(downloads)) {
                        adapter.deselect(downloads);
                    } else {
                        adapter.select(downloads);
                    }
                } else {
                    if (detailBean == null) return;
                    // A course with exactly one content item, and a media type other than 2 or 3,
                    // opens its player directly. Several items, or media type 2 or 3, open
                    // DownloadedActivity for the whole course instead. For example, contentCount 1
                    // with media type 0 launches FreeVideoActivity for the first download's id and
                    // pNumber.
                    if (detailBean.getContentCount() == 1 &&
                        detailBean.getMediaType() != 2 &&
                        detailBean.getMediaType() != 3) {
                        if (detailBean.getMediaType() == 0) {
                            // The course has a single item, so only the first download of the
                            // group is used.
                            DownloadDb.DownloadInfo d = downloads.get(0);
                            if (d != null) {
                                FreeVideoActivity.startFromDownLoad(getActivity(), d.id, d.pNumber);
                                EventTracker.onEvent(getActivity(), "ocp_courseView", (DetailBean) detailBean, d.pNumber);

                                // galaxy
                                RCCBean bean = new RCCBean();
                                // The click record gets the row position as offset, the course id,
                                // the media type as type, and the current time in milliseconds as
                                // rid. The same fields are filled on each of the three open paths.
                                bean._pt = "缓存页";
                                bean.offset = String.valueOf(position);
                                bean.id = d.id;
                                bean.type = String.valueOf(detailBean.getMediaType());
                                bean.rid = String.valueOf(System.currentTimeMillis());
                                bean.pay_type = "free";
                                bean.layout_type = "S";
                                GalaxyReporter.report(bean);

                            } else {
                                // A null first entry cannot be played, so only a failure toast is
                                // shown.
                                ToastUtil.showToast("操作失败");
                            }
                        } else if (detailBean.getMediaType() == 1) {
                            // For audio, the bean is cast to AudioDetailBean and scanned for the
                            // entry whose pNumber matches the downloaded item. The player starts
                            // with that entry's pid and mid; if no entry matches, nothing opens
                            // and nothing is reported.
                            for (AudioBean audioBean : ((AudioDetailBean) detailBean).audioList) {
                                if (audioBean.pNumber == downloads.get(0).pNumber) {
                                    AudioLauncher.Companion.start(getActivity(), audioBean.pid, audioBean.mid);

                                    // galaxy
                                    RCCBean bean = new RCCBean();
                                    bean._pt = "缓存页";
                                    bean.offset = String.valueOf(position);
                                    bean.id = audioBean.mid;
                                    bean.type = String.valueOf(detailBean.getMediaType());
                                    bean.rid = String.valueOf(System.currentTimeMillis());
                                    bean.pay_type = "free";
                                    bean.layout_type = "S";
                                    GalaxyReporter.report(bean);

                                    // Stops at the first match so the player is launched and
                                    // reported once.
                                    break;
                                }
                            }
                        }
                    } else {
                        if (detailBean != null) {
                            // Opens the per-course downloaded screen with request code 0, then
                            // logs a series-view event keyed by plid, title and type.
                            DownloadedActivity.startActivityForResult(getActivity(), 0, detailBean);

                            Map params = new HashMap<>();
                            params.put("seriesID", detailBean.getPlid());
                            params.put("seriesName", detailBean.getTitle());
                            params.put("videoType", detailBean.getType());
                            EventTracker.onEvent(getActivity(), "ocp_seriesView", params);

                            // galaxy
                            RCCBean bean = new RCCBean();
                            bean._pt = "缓存页";
                            bean.offset = String.valueOf(position);
                            bean.id = detailBean.getPlid();
                            bean.type = String.valueOf(detailBean.getMediaType());
                            bean.rid = String.valueOf(System.currentTimeMillis());
                            bean.pay_type = "free";
                            bean.layout_type = "S";
                            GalaxyReporter.report(bean);
                        }
                    }
                }
            }
        });
        adapter.setSelectChangeListener(new DownloadedAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectCountChanged(int count) {
                // The button reads deselect-all only when every item is selected. With 3 of 3
                // selected it offers deselect-all; with 2 of 3 it offers select-all.
                if (count == adapter.getTotalCount()) {
                    selectButton.setText(R.string.download_mgr_deselect_all);
                } else {
                    selectButton.setText(R.string.download_mgr_select_all);
                }
                // Delete is disabled at zero. Otherwise its label is the delete2 string formatted
                // with the count, e.g. 2 selected passes 2 into that format.
                if (count == 0) {
                    deleteButton.setText(R.string.download_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setText(getString(R.string.download_mgr_delete2, count));
                    deleteButton.setEnabled(true);
                }
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the same way the label shows: all selected clears everything, any other
                // count selects everything.
                if (adapter.getSelectedCount() == adapter.getTotalCount()) {
                    adapter.deselectAll();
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
        editPanel.setVisibility(View.GONE);
        // Whether the storage scan tip appears is decided by DownloadPathManager. Closing the tip
        // hides it and records the close there.
        if (DownloadPathManager.isScanTipNeeded(getActivity())) {
            scanTip.setVisibility(View.VISIBLE);
        } else {
            scanTip.setVisibility(View.GONE);
        }
        closeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTip.setVisibility(View.GONE);
                DownloadPathManager.markScanTipClosed(getActivity());
            }
        });

        // Outside edit mode, a long press selects that row's downloads and immediately asks to
        // delete them. Returning true consumes the press. In edit mode it returns false and leaves
        // the event unconsumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!inEditMode) {
                    List<DownloadDb.DownloadInfo> downloads = ((DownloadedAdapter.ViewHolder) view.getTag()).downloads;
                    adapter.select(downloads);
                    showDeleteConfirm();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sure deletes whatever the adapter currently has selected. Cancel clears all selection, which
     * also undoes the single-row selection made by a long press.
     */
    private void showDeleteConfirm() {
        DialogUtil.show(getActivity(), R.string.downloaded_delete_confirm_title,
                R.string.download_delete_confirm_msg1, R.string.sure, R.string.cancel, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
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

    private void deleteSelected() {
        // The selection is taken before the loading page hides the list. The pending
        // download-result notification is dismissed first.
        VopenApplicationLike.getInstance().dismissDownloadResultNotification();
        List<DownloadDb.DownloadInfo> list = adapter.getSelectedList();
        showLoading();
        deleteDownloads(list);
    }

    private void deleteDownloads(List<DownloadDb.DownloadInfo> list) {
        // Records are removed by key id + "_" + pNumber; for example, id "C1" with pNumber 3 gives
        // "C1_3".
        List<String> keys = new ArrayList<String>();
        for (DownloadDb.DownloadInfo d : list) {
            keys.add(d.id + "_" + d.pNumber);
        }
        // Newer platforms run the task on the application's shared executor; older ones use plain
        // execute().
        if (Build.VERSION.SDK_INT > 11) {
            new DeleteDownloadedTask().executeOnExecutor(VopenApplicationLike.getExecutor(), keys);
        } else {
            new DeleteDownloadedTask().execute(keys);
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

    private void showEmpty() {
        // The database count decides even when the task returned an empty list. If any download is
        // still recorded, the content page is shown instead of the empty view.
        int downloaded = DownloadDao.getDownloadCount(getActivity());
        if (downloaded == 0) {
            loadingPage.setVisibility(View.GONE);
            contentPage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            showContent();
        }
    }

    /**
     * With isShowLoading true the list is hidden behind the loading page until onLoaded picks
     * content or empty. The no-argument overload below reloads without changing what is visible.
     */
    public void loadData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        if (Build.VERSION.SDK_INT >= 11) {
            new LoadDownloadedTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadDownloadedTask().execute();
        }
    }

    public void loadData() {
        if (Build.VERSION.SDK_INT >= 11) {
            new LoadDownloadedTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadDownloadedTask().execute();
        }
    }

    public void enterEditMode() {
        // The host hides its storage panel while editing. Delete starts enabled only if something
        // is already selected, because the select listener fires only on changes.
        inEditMode = true;
        editPanel.setVisibility(View.VISIBLE);
        ((MyDownloadActivity) getActivity()).showSdInfo(false);
        deleteButton.setEnabled(adapter.getSelectedCount() > 0);
        adapter.setEditMode(true);
    }

    public void exitEditMode() {
        // Leaving edit mode clears all selection, so nothing stays selected for the next edit
        // session.
        inEditMode = false;
        editPanel.setVisibility(View.GONE);
        ((MyDownloadActivity) getActivity()).showSdInfo(true);
        adapter.deselectAll();
        adapter.setEditMode(false);
    }

    public boolean hasItems() {
        // Counts adapter rows. The host uses this to decide whether to show its edit button.
        return adapter.getCount() > 0;
    }

    /** Puts the detail of the item's course, chosen by media type; other types get no entry. */
    private void putDetail(Map<String, IDetailBean> details, DownloadDb.DownloadInfo item) {
        // Called only from the tasks' doInBackground, so these DAO reads run off the main thread.
        switch (item.type) {
            case 0:
                details.put(item.id, DownloadDao.getCourseDetail(getActivity(), item.id));
                break;
            case 1:
                details.put(item.id, DownloadDao.getAudioDetail(getActivity(), item.id));
                break;
            case 3:
            case 4:
                details.put(item.id, DownloadDao.getPlanDetail(getActivity(), item.id));
                break;
        }
    }

    /**
     * Loads, validates and shows the downloaded list. The constructor registers the task in
     * loadTask, doInBackground works off the main thread, and onLoaded updates the UI.
     */
    class LoadDownloadedTask extends AsyncTask<Void, Void, List<DownloadDb.DownloadInfo>> {

        /**
         * Detail per course id, filled in doInBackground and read in onLoaded after the task
         * completes.
         */
        Map<String, IDetailBean> details = new HashMap<>();

        public LoadDownloadedTask() {
            // A newer load replaces an unfinished older one, so a stale list cannot overwrite a
            // fresh one.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected List<DownloadDb.DownloadInfo> doInBackground(Void... params) {
            List<DownloadDb.DownloadInfo> list = DownloadDao.getDownloadedList(getActivity(), true);
            List<DownloadDb.DownloadInfo> validList = new ArrayList<>();
            for (DownloadDb.DownloadInfo d : list) {
                String path = "";
                // If resolving the file path is interrupted, the record is skipped for this load
                // but kept in the database.
                try {
                    path = AssetUtil.getFilePath(getActivity(), d.id, d.pNumber, true, d.getFileName());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                // A record whose file no longer exists is deleted from the database, so it does
                // not return on later loads.
                if (SdCardUtil.exists(path)) {
                    validList.add(d);
                } else {
                    DownloadDb.deleteDownload(getActivity(), d.id, d.pNumber);
                }
            }
            // Details are fetched once per course id. For example, three episodes of course "C1"
            // cause one lookup.
            for (DownloadDb.DownloadInfo d : validList) {
                if (!details.containsKey(d.id)) {
                    putDetail(details, d);
                }
            }
            return validList;
        }

        @Override
        protected void onPostExecute(List<DownloadDb.DownloadInfo> downloadInfos) {
            onLoaded(downloadInfos);
        }

        protected void onLoaded(List<DownloadDb.DownloadInfo> list) {
            // A detached fragment discards the result.
            if (getActivity() == null) return;
            adapter.setData(list, details, false);
            if (list.size() == 0) {
                showEmpty();
            } else {
                showContent();
            }
            // A reload always ends edit mode through the host. The host then refreshes its edit
            // button and storage panel for the new list.
            if (inEditMode) {
                ((MyDownloadActivity) getActivity()).exitEdit();
            }
            ((MyDownloadActivity) getActivity()).refreshEditButtonVisibility();
            ((MyDownloadActivity) getActivity()).fillSdcardsContainer();
            // Cleared so onDestroy finds nothing to cancel.
            loadTask = null;
        }
    }

    class DeleteDownloadedTask extends AsyncTask<List<String>, Void, List<DownloadDb.DownloadInfo>> {

        int deletedCount = 0;
        Map<String, IDetailBean> details = new HashMap<>();

        public DeleteDownloadedTask() {
            if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        @Override
        protected List<DownloadDb.DownloadInfo> doInBackground(List<String>... params) {
            // params[0] is the key list built by deleteDownloads.
            if (params.length > 0) {
                deletedCount = params[0].size();
                DownloadDao.removeByKeys(getActivity(), params[0], true);
            }
            // The remaining records are read back together with their details so the list can be
            // redrawn right after the delete.
            List<DownloadDb.DownloadInfo> list = DownloadDao.getDownloadedList(getActivity(), true);
            for (DownloadDb.DownloadInfo d : list) {
                if (!details.containsKey(d.id)) {
                    putDetail(details, d);
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<DownloadDb.DownloadInfo> downloadInfos) {
            onDeleted(downloadInfos);
        }

        protected void onDeleted(List<DownloadDb.DownloadInfo> list) {
            if (getActivity() == null) return;
            adapter.setData(list, details, false);
            if (list.size() == 0) {
                showEmpty();
            } else {
                showContent();
            }
            if (inEditMode) {
                ((MyDownloadActivity) getActivity()).exitEdit();
            }
            ((MyDownloadActivity) getActivity()).refreshEditButtonVisibility();
            // After the success toast, loadData runs a full load. That load also prunes records
            // with missing files and refreshes the host's storage panel, which onDeleted does not
            // do itself.
            ToastHelper.makeToast(getActivity(), R.string.delete_success, ToastType.SUCCESS).show();
            loadData();
        }
    }
}
