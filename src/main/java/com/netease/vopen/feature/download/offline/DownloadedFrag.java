/*
 * Shows the list of finished downloads, lets the user play or open them, and deletes the selected
 * ones. onCreateView builds everything through initViews and then setupViews, and this must happen
 * before refreshList, loadList, the edit-mode calls or hasItems, because they all use the views
 * and adapter created there. Loading and deleting run as AsyncTasks: in the background each lists
 * downloads from the database and fetches one course detail per plid, then on the main thread it
 * pushes both into the adapter and picks the content or empty page. The editMode flag, read by the
 * click handlers and by both tasks, decides whether a tap toggles selection or opens content. Row
 * taps and list exposure also report analytics beans built from the fragment's outer galaxy and
 * page values.
 */
package com.netease.vopen.feature.download.offline;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.download.bean.DownloadItem;
import com.netease.vopen.feature.download.done.DownloadedActivity;
import com.netease.vopen.feature.download.setting.DownloadSettingActivity;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.exposure.ListViewEvTracker;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载列表
 */
public class DownloadedFrag extends BaseFragment {

    /**
     * Root inflated from frag_downloaded; initViews looks up every other view field from it.
     */
    private View rootView;
    /**
     * loadingPage and contentPage are shown one at a time by showLoadingPage, showContentPage and
     * showEmptyPage.
     */
    private View loadingPage;
    private SimpleDraweeView loadingImage;
    private View contentPage;
    /**
     * emptyView and listView both sit inside contentPage; showContentPage shows the list, and
     * showEmptyPage may show this view instead.
     */
    private View emptyView;
    private ListView listView;
    /**
     * Holds the select-all and delete buttons; hidden in setupViews, shown by enterEditMode and
     * hidden again by exitEditMode.
     */
    private LinearLayout editPanel;
    private TextView selectAllButton;
    private TextView deleteButton;
    private DownloadedCourseAdapter adapter;
    /**
     * Tip whose visibility follows AppSettings.shouldShowScanTip; the close icon hides it and
     * calls AppSettings.hideScanTip.
     */
    private View scanTipView;
    private ImageView closeTipView;

    /**
     * Latest delete and load tasks. Each task's constructor cancels an unfinished predecessor and
     * stores itself here, and onDestroy cancels any still running.
     */
    private DeleteTask deleteTask;
    private LoadTask loadTask;

    private boolean editMode;     // 是否为编辑模式，编辑模式下可以勾选列表项进行删除操作

    /**
     * Exposure tracker, created in setupViews and driven by the list's onScroll callback and by
     * onFragHidden.
     */
    public ListViewEvTracker<DownloadItem> exposureTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.frag_downloaded, container, false);
        // initViews must run first, because setupViews uses every view it looks up.
        initViews();
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a task that is still running keeps its onPostExecute from running after the
        // fragment is destroyed, so no stale result reaches the adapter.
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    // 初始化布局控件
    private void initViews() {
        loadingPage = rootView.findViewById(R.id.downloaded_loading_page);
        loadingImage = (SimpleDraweeView) rootView.findViewById(R.id.downloaded_loading_sdv);
        contentPage = rootView.findViewById(R.id.downloaded_content_page);
        emptyView = rootView.findViewById(R.id.downloaded_empty);
        listView = (ListView) rootView.findViewById(R.id.downloaded_list);
        editPanel = (LinearLayout) rootView.findViewById(R.id.downloaded_edit_panel);
        selectAllButton = (TextView) rootView.findViewById(R.id.downloaded_select_btn);
        deleteButton = (TextView) rootView.findViewById(R.id.downloaded_delete_btn);
        scanTipView = rootView.findViewById(R.id.downloaded_scantip);
        // Tapping the tip opens the download settings screen.
        scanTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadSettingActivity.startActivity(getActivity());
            }
        });
        closeTipView = (ImageView) rootView.findViewById(R.id.downloaded_close_tip);
    }

    // 初始化控件
    private void setupViews() {
        // The loading indicator plays the bg_loading resource through Fresco with animation
        // autoplay on, so an animated drawable keeps moving while the loading page shows.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithResourceId(R.drawable.bg_loading)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        loadingImage.setController(controller);

        adapter = new DownloadedCourseAdapter(getActivity(), false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row data comes from the ViewHolder2 tag: entries are the download records behind
                // the row, and detailBean is their course detail, which may be null.
                List<DownloadDatabase.DownloadInfo> infos = ((DownloadedCourseAdapter.ViewHolder2) view.getTag()).entries;
                IDetailBean detailBean = ((DownloadedCourseAdapter.ViewHolder2) view.getTag()).detailBean;
                if (infos != null && adapter != null) {
                    // In edit mode a tap toggles the whole row: removeSelected when isAllSelected
                    // holds for its entries, addSelected otherwise.
                    if (editMode) {
                        if (adapter.isAllSelected(infos)) {
                            adapter.removeSelected(infos);
                        } else {
                            adapter.addSelected(infos);
                        }
                    } else {
                        // 单个内容（媒体类型 2、3 除外）直接播放，其他情况进入下载详情页
                        if (detailBean != null && detailBean.getContentCount() == 1
                                && detailBean.getMediaType() != 2
                                && detailBean.getMediaType() != 3) {
                            // Direct playback passes a fresh GalaxyBean carrying this page's
                            // column and current pt, while the detail-screen path below passes the
                            // outer galaxy.
                            GalaxyBean gbean = GalaxyBean.obtain();
                            gbean.setColumn(getFragOuterColumn());
                            gbean.setRecPt(getFragCurrentPt());
                            // Video plays the first record's plid and episode number; if that
                            // first record is null, only a failure toast shows.
                            if (detailBean.getMediaType() == 0) {
                                DownloadDatabase.DownloadInfo info = infos.get(0);
                                if (info != null) {
                                    FreeVideoActivity.startFromDownLoadNew(getActivity(), info.plid, info.pNumber, gbean);
                                    // The analytics report runs after navigation has started, and
                                    // its exceptions are caught, so a reporting failure cannot
                                    // block playback.
                                    try {
                                        RCCBean rccBean = new RCCBean();
                                        rccBean.fromOuterGalaxy(getFragOuterGalaxy());
                                        rccBean._pt = getFragCurrentPt();
                                        // When the outer galaxy gives no rec pt, the previous
                                        // page's pt is used.
                                        if (rccBean.isRecPtEmpty()) {
                                            rccBean._rec_pt = getFragPrePt();
                                        }
                                        rccBean.offset = String.valueOf(position);
                                        rccBean.id = info.plid;
                                        rccBean.type = String.valueOf(detailBean.getMediaType());
                                        // rid starts as the click time and is replaced by the row
                                        // item's exposure refresh time when position falls inside
                                        // the adapter's list, so click and exposure beans for one
                                        // refresh carry the same value.
                                        rccBean.rid = String.valueOf(System.currentTimeMillis());
                                        List<DownloadItem> items = adapter.getCourseInfos();
                                        if (position >= 0 && position < items.size()) {
                                            DownloadItem downloadItem = items.get(position);
                                            if (downloadItem != null) {
                                                rccBean.rid = String.valueOf(downloadItem.getEVRefreshTime());
                                            }
                                        }
                                        rccBean.pay_type = "free";
                                        rccBean.layout_type = "S";
                                        GalaxyReporter.reportRcc(rccBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.showShortToast("操作失败");
                                }
                            } else if (detailBean.getMediaType() == 1) {
                                for (AudioBean bean : ((AudioDetailBean) detailBean).audioList) {
                                    if (bean.pNumber == infos.get(0).pNumber) {
                                        AudioLauncher.Companion.start(getActivity(), bean.pid, bean.mid, gbean);
                                        try {
                                            RCCBean rccBean = new RCCBean();
                                            rccBean.fromOuterGalaxy(getFragOuterGalaxy());
                                            rccBean._pt = getFragCurrentPt();
                                            if (rccBean.isRecPtEmpty()) {
                                                rccBean._rec_pt = getFragPrePt();
                                            }
                                            rccBean.offset = String.valueOf(position);
                                            rccBean.id = bean.mid;
                                            rccBean.type = String.valueOf(detailBean.getMediaType());
                                            rccBean.rid = String.valueOf(System.currentTimeMillis());
                                            List<DownloadItem> items = adapter.getCourseInfos();
                                            if (position >= 0 && position < items.size()) {
                                                DownloadItem downloadItem = items.get(position);
                                                if (downloadItem != null) {
                                                    rccBean.rid = String.valueOf(downloadItem.getEVRefreshTime());
                                                }
                                            }
                                            rccBean.pay_type = "free";
                                            rccBean.layout_type = "S";
                                            GalaxyReporter.reportRcc(rccBean);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                            }
                        } else {
                            // Rows with a content count other than 1, or with media type 2 or 3,
                            // open the detail screen with request code 0. A null detail does
                            // nothing.
                            if (detailBean != null) {
                                GalaxyBean gbean = getFragOuterGalaxy();
                                DownloadedActivity.startActivityForResult(getActivity(), 0, detailBean, gbean);

                                Map map = new HashMap<>();
                                map.put("seriesID", detailBean.getPlid());
                                map.put("seriesName", detailBean.getTitle());
                                map.put("videoType", detailBean.getType());
                                OpenEventRecorder.trackEvent(getActivity(), "ocp_seriesView", map);

                                try {
                                    RCCBean rccBean = new RCCBean();
                                    rccBean.fromOuterGalaxy(getFragOuterGalaxy());
                                    rccBean._pt = getFragCurrentPt();
                                    if (rccBean.isRecPtEmpty()) {
                                        rccBean._rec_pt = getFragPrePt();
                                    }
                                    rccBean.offset = String.valueOf(position);
                                    // Here the reported id is the series plid, not one episode's
                                    // id.
                                    rccBean.id = detailBean.getPlid();
                                    rccBean.type = String.valueOf(detailBean.getMediaType());
                                    rccBean.rid = String.valueOf(System.currentTimeMillis());
                                    List<DownloadItem> items = adapter.getCourseInfos();
                                    if (position >= 0 && position < items.size()) {
                                        DownloadItem downloadItem = items.get(position);
                                        if (downloadItem != null) {
                                            rccBean.rid = String.valueOf(downloadItem.getEVRefreshTime());
                                        }
                                    }
                                    rccBean.pay_type = "free";
                                    rccBean.layout_type = "S";
                                    GalaxyReporter.reportRcc(rccBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
        adapter.setOnSelectedCountChangedListener(new DownloadedCourseAdapter.OnSelectedCountChangedListener() {
            @Override
            public void onSelectedCountChanged(int selectedCount) {
                // Example: with 5 items in total, selecting all 5 switches the label to
                // deselect-all and the delete button shows the delete2 string formatted with 5; at
                // 0 the plain delete label shows and the button is disabled.
                if (selectedCount == adapter.getTotalItemCount()) {
                    selectAllButton.setText(R.string.download_mgr_deselect_all);
                } else {
                    selectAllButton.setText(R.string.download_mgr_select_all);
                }
                if (selectedCount == 0) {
                    deleteButton.setText(R.string.download_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setText(getString(R.string.download_mgr_delete2, selectedCount));
                    deleteButton.setEnabled(true);
                }
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: when everything is selected it clears the selection,
                // otherwise it selects all.
                if (adapter.getSelectedCount() == adapter.getTotalItemCount()) {
                    adapter.clearSelected();
                } else {
                    adapter.selectAll();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        editPanel.setVisibility(View.GONE);

        if (AppSettings.shouldShowScanTip(getActivity())) {
            scanTipView.setVisibility(View.VISIBLE);
        } else {
            scanTipView.setVisibility(View.GONE);
        }
        closeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTipView.setVisibility(View.GONE);
                AppSettings.hideScanTip(getActivity());
            }
        });

        // Outside edit mode a long press selects the row's entries and asks for delete
        // confirmation at once, returning true so the press is consumed; in edit mode it returns
        // false and leaves the press unconsumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode) {
                    List<DownloadDatabase.DownloadInfo> infos = ((DownloadedCourseAdapter.ViewHolder2) view.getTag()).entries;
                    adapter.addSelected(infos);
                    confirmDelete();
                    return true;
                }
                return false;
            }
        });
        // The tracker receives the adapter's course list at setup and builds each exposure bean
        // through buildEvBean.
        exposureTracker = new ListViewEvTracker<DownloadItem>(listView, adapter.getCourseInfos(), "DownloadedFrag");
        exposureTracker.setProvider(new ListViewEvTracker.EvBeanProvider<DownloadItem>() {
            @Override
            public EVBean createBean(DownloadItem t, int position) {
                return buildEvBean(t, position);
            }
        });
        // Scroll state changes are ignored; only onScroll is forwarded to the exposure tracker.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (exposureTracker != null) {
                    exposureTracker.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Confirming deletes the current selection. Cancelling clears it, which matters after a long
     * press that selected a row without entering edit mode.
     */
    private void confirmDelete() {
        DialogTool.showConfirmDialogByResIds(getActivity(),
                R.string.downloaded_delete_confirm_title,
                R.string.download_delete_confirm_msg1,
                R.string.sure,
                R.string.cancel,
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        deleteSelected();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        adapter.clearSelected();
                        dialog.dismiss();
                    }
                });
    }

    // 删除选中的列表项
    private void deleteSelected() {
        VopenApplicationLike.getInstance().dismissDownloadResultNotification();
        // The selection is read before the loading page covers the list; the background task does
        // the deletion and then the reload.
        List<DownloadDatabase.DownloadInfo> infos = adapter.getSelectedEntries();
        showLoadingPage();
        startDeleteTask(infos);
    }

    private void startDeleteTask(List<DownloadDatabase.DownloadInfo> infos) {
        // Each record becomes a key made of plid, an underscore and the episode number, e.g. plid
        // "P1" with pNumber 3 gives "P1_3"; DbUtils.deleteDownloadFiles receives these keys.
        List<String> downloadIds = new ArrayList<String>();
        for (DownloadDatabase.DownloadInfo info : infos) {
            downloadIds.add(info.plid + "_" + info.pNumber);
        }
        // Above HONEYCOMB the task runs on the app's executor; otherwise the plain execute path is
        // used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            new DeleteTask().executeOnExecutor(VopenApplicationLike.getExecutor(), downloadIds);
        } else {
            new DeleteTask().execute(downloadIds);
        }
    }

    private void showLoadingPage() {
        loadingPage.setVisibility(View.VISIBLE);
        contentPage.setVisibility(View.GONE);
    }

    private void showContentPage() {
        loadingPage.setVisibility(View.GONE);
        contentPage.setVisibility(View.VISIBLE);

        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyPage() {
        // With no downloads, the empty view shows only when there are also no play records;
        // otherwise the content page shows an empty list.
        if (DbUtils.countPlayRecords(getActivity()) == 0) {
            loadingPage.setVisibility(View.GONE);
            contentPage.setVisibility(View.VISIBLE);

            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            showContentPage();
        }
    }

    /**
     * Same as loadList, but it can first cover the content with the loading page, which stays
     * until the task's updateList switches pages.
     */
    public void refreshList(boolean loadingPageVisible) {
        if (loadingPageVisible) {
            showLoadingPage();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadTask().execute();
        }
    }

    /**
     * Starts a LoadTask without the loading page, so the current list stays visible until new data
     * arrives.
     */
    public void loadList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadTask().execute();
        }
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // The host activity must be a MyDownloadActivity, whose SD card info is hidden while
        // editing. From here on, taps toggle selection instead of opening content.
        editMode = true;
        editPanel.setVisibility(View.VISIBLE);
        ((MyDownloadActivity) getActivity()).showSdInfo(false);
        deleteButton.setEnabled(adapter.getSelectedCount() > 0);
        adapter.setCheckable(true);
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // Clearing the selection here keeps it from carrying over into the next edit session or a
        // later long-press delete.
        editMode = false;
        editPanel.setVisibility(View.GONE);
        ((MyDownloadActivity) getActivity()).showSdInfo(true);
        adapter.clearSelected();
        adapter.setCheckable(false);
    }

    public boolean hasItems() {
        // Reads the adapter, so it works only after onCreateView has created it.
        return adapter.getCount() > 0;
    }

    public ListViewEvTracker<DownloadItem> getExposureTracker() {
        return exposureTracker;
    }

    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);
        // Exception-guarded, so a tracker failure cannot break the fragment's hide handling.
        try {
            if (exposureTracker != null) {
                exposureTracker.onHidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EVBean buildEvBean(DownloadItem info, int position) {
        // Any exception, such as a null detail at this position, makes the method return null
        // instead of a bean.
        try {
            EVBean bean = new EVBean();
            bean.column = getFragOuterColumn();
            // The exposure id is the item's refresh time; the click reports reuse the same value
            // as rid.
            bean.id = String.valueOf(info.getEVRefreshTime());
            bean._pt = getFragCurrentPt();
            GalaxyBean gbeanOfChild = getFragOuterGalaxy();
            // rec pt comes from the outer galaxy when present, and from the previous page's pt
            // when it is still empty.
            if(gbeanOfChild != null){
                bean._rec_pt = gbeanOfChild.getRecPt();
            }
            if(bean.isRecPtEmpty()){
                bean._rec_pt = getFragPrePt();
            }
            IDetailBean detailBean = adapter.getDetailBean(position);
            bean.ids = detailBean.getPlid();
            bean.offsets = String.valueOf(position);
            bean.pay_types = "free";
            // 上报类型由列表项类型和媒体类型共同决定
            int itemType = adapter.getItemType(detailBean);
            // Example: itemType 1 with media type 0 gives "2", itemType 0 with media type 1 gives
            // "13", and itemType 2 with media type 3 gives "123"; any other itemType leaves types
            // unset.
            switch (itemType) {
                case 0:
                    if (detailBean.getMediaType() == 0) {
                        bean.types = String.valueOf(1);
                    } else {
                        bean.types = String.valueOf(13);
                    }
                    break;
                case 1:
                    if (detailBean.getMediaType() == 0) {
                        bean.types = String.valueOf(2);
                    } else {
                        bean.types = String.valueOf(6);
                    }
                    break;
                case 2:
                    if (detailBean.getMediaType() == 2) {
                        bean.types = String.valueOf(122);
                    } else {
                        bean.types = String.valueOf(123);
                    }
                    break;
            }
            bean.layout_types = "S";
            // dus is the time since the item's exposure began, e.g. a begin time 1500 ms ago gives
            // "1500".
            bean.dus = String.valueOf(System.currentTimeMillis() - info.getEVBeginTime());
            UiLog.logInfo("DownloadedFrag", "evBean: " + bean.toString());
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Puts the detail of the item's course, chosen by media type; other types get no entry. */
    private void putDetail(Map<String, IDetailBean> details, DownloadDatabase.DownloadInfo item) {
        // Results are keyed by plid, so all episodes of one course share a single detail object.
        switch (item.mediaType) {
            case 0:
                details.put(item.plid, DbUtils.getCourseDetail(getActivity(), item.plid));
                break;
            case 1:
                details.put(item.plid, DbUtils.getAudioDetail(getActivity(), item.plid));
                break;
            // Types 3 and 4 fall through to the same plan-detail lookup.
            case 3:
            case 4:
                details.put(item.plid, DbUtils.getPlanDetail(getActivity(), item.plid));
                break;
        }
    }

    /**
     * Reloads downloads in the background, drops records whose files are gone and gathers one
     * detail per plid; loadTask holds only the newest instance.
     */
    class LoadTask extends AsyncTask<Void, Void, List<DownloadDatabase.DownloadInfo>> {
        /**
         * Filled in doInBackground and read in updateList; AsyncTask orders those two accesses
         * across threads.
         */
        Map<String, IDetailBean> details;

        public LoadTask() {
            details = new HashMap<String, IDetailBean>();

            // Creating a task cancels an unfinished earlier load, so only the latest result
            // reaches the adapter.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected List<DownloadDatabase.DownloadInfo> doInBackground(Void... params) {
            // The database listing is copied into a new list before the loop.
            List<DownloadDatabase.DownloadInfo> data = new ArrayList<>(DbUtils.listDownloads(getActivity(), true));

            // 只保留文件仍存在的记录，文件丢失的记录从数据库中删除
            List<DownloadDatabase.DownloadInfo> fit = new ArrayList<>();
            for (DownloadDatabase.DownloadInfo info : data) {
                String filePath = "";
                // An interrupted file lookup restores the interrupt flag and skips the record,
                // which is then neither kept nor deleted.
                try {
                    filePath = FileUtils.findDownloadedFile(getActivity(), info.plid, info.pNumber, true, info.getFileSuffix());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    continue;
                }
                // A record whose file cannot be found is removed from the database, so it does not
                // show up on later loads.
                if (StorageUtils.fileExists(filePath)) {
                    fit.add(info);
                } else {
                    DownloadDatabase.deleteDownloadRecord(getActivity(), info.plid, info.pNumber);
                }
            }

            for (DownloadDatabase.DownloadInfo info : fit) {
                // containsKey avoids repeated detail queries for several episodes of one plid;
                // plids whose media type adds no entry are queried again for each record.
                if (!details.containsKey(info.plid)) {
                    putDetail(details, info);
                }
            }

            return fit;
        }

        @Override
        protected void onPostExecute(List<DownloadDatabase.DownloadInfo> downloadInfos) {
            updateList(downloadInfos);
        }

        protected void updateList(List<DownloadDatabase.DownloadInfo> data) {
            // getActivity() is null once the fragment is detached, and the result is then dropped
            // without touching views.
            if (getActivity() == null) {
                return;
            }
            adapter.updateDataWithDetails(data, details, false);
            if (data.size() == 0) {
                showEmptyPage();
            } else {
                showContentPage();
            }
            // A reload ends edit mode through the host activity, then refreshes its edit button
            // and SD card views.
            if (editMode) {
                ((MyDownloadActivity) getActivity()).exitEdit();
            }
            ((MyDownloadActivity) getActivity()).refreshEditButtonVisibility();
            ((MyDownloadActivity) getActivity()).fillSdcardsContainer();
            // Cleared only at the end of a completed load; a cancelled task never reaches this
            // line.
            loadTask = null;
        }
    }

    /**
     * Deletes the given download keys, then relists the remaining records with their details; it
     * keeps itself in deleteTask and cancels an unfinished earlier delete.
     */
    class DeleteTask extends AsyncTask<List<String>, Void, List<DownloadDatabase.DownloadInfo>> {
        Map<String, IDetailBean> details;
        int deletedCount;

        public DeleteTask() {
            deletedCount = 0;
            details = new HashMap<String, IDetailBean>();

            if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        @Override
        protected List<DownloadDatabase.DownloadInfo> doInBackground(List<String>... params) {
            // params[0] is the key list from startDeleteTask; with no argument, nothing is deleted
            // and the list is only reloaded.
            if (params.length > 0) {
                deletedCount = params[0].size();
                DbUtils.deleteDownloadFiles(getActivity(), params[0], true);
            }

            List<DownloadDatabase.DownloadInfo> infos = new ArrayList<>(DbUtils.listDownloads(getActivity(), true));
            for (DownloadDatabase.DownloadInfo info : infos) {
                if (!details.containsKey(info.plid)) {
                    putDetail(details, info);
                }
            }

            return infos;
        }

        @Override
        protected void onPostExecute(List<DownloadDatabase.DownloadInfo> downloadInfos) {
            updateList(downloadInfos);
        }

        /**
         * Switches pages and leaves edit mode as LoadTask.updateList does, then also shows a
         * success message.
         */
        protected void updateList(List<DownloadDatabase.DownloadInfo> data) {
            if (getActivity() == null) {
                return;
            }
            adapter.updateDataWithDetails(data, details, false);
            if (data.size() == 0) {
                showEmptyPage();
            } else {
                showContentPage();
            }
            if (editMode) {
                ((MyDownloadActivity) getActivity()).exitEdit();
            }
            ((MyDownloadActivity) getActivity()).refreshEditButtonVisibility();
            LoadingDialog.make(getActivity(), R.string.delete_success, ToastStyle.SUCCESS).show();
            // After a delete the list is loaded again through LoadTask. That pass also drops
            // records whose files are gone.
            loadList();
        }
    }

}
