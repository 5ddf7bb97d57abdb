/*
 * Shows the downloaded items of one course, audio or plan, read from the local download database,
 * and lets the user play them or delete them. onCreateView reads the course id and type, loads the
 * matching detail bean, builds the views and starts a LoadTask. LoadTask queries the database in
 * the background and fills the adapter. Deletion goes through confirmDelete, then deleteSelected,
 * then DeleteTask, which deletes files, re-queries, and closes the screen when nothing is left.
 * The loadTask and deleteTask fields each hold the latest task, whose constructor cancels an
 * unfinished earlier one, and the code casts its host activity to DownloadedActivity throughout.
 * Taps and list exposures are reported to analytics.
 */
package com.netease.vopen.feature.download.done;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.feature.download.bean.DownloadItem;
import com.netease.vopen.feature.download.done.CourseDownloadedListAdapter.ViewHolder2;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailRequester;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.exposure.ListViewEvTracker;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadedFrag extends BaseFragment {
    private View rootView;
    private View loadingPage;
    private SimpleDraweeView loadingImage;
    private View contentPage;
    private View scanTip;
    private View emptyView;
    private ListView listView;
    private LinearLayout editPanel;
    private TextView selectButton;
    private TextView deleteButton;
    /**
     * Set by the LoadTask constructor and cleared in onItemsLoaded; a newer LoadTask cancels an
     * older one that has not finished.
     */
    private LoadTask loadTask;
    /**
     * Set by the DeleteTask constructor; a newer DeleteTask cancels an older unfinished one, and
     * onDestroy cancels it if still running.
     */
    private DeleteTask deleteTask;

    private CourseDownloadedListAdapter adapter;
    /**
     * True between enterEditMode and exitEditMode; decides whether a row tap toggles its selection
     * or opens playback.
     */
    private boolean editMode;
    private String courseId;
    private View headMoreView;
    /**
     * Course detail chosen by courseType in onCreateView; its media type drives the header text,
     * the header click rules and the exposure type in buildEvBean.
     */
    private IDetailBean detailBean;

    /**
     * Exposure tracker over the adapter's detail list, driven by list scrolling and by the
     * fragment being shown or hidden.
     */
    public ListViewEvTracker<DownloadItem> galaxyTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_downloaded, container, false);
        // courseType 0 loads a course detail and 1 loads an audio detail; any other value loads a
        // plan detail.
        int courseType = getArguments().getInt("courseType");
        courseId = getArguments().getString("courseId");
        if (courseType == 0) {
            detailBean = DbUtils.getCourseDetail(getActivity(), courseId);
        } else if (courseType == 1) {
            detailBean = DbUtils.getAudioDetail(getActivity(), courseId);
        } else {
            detailBean = DbUtils.getPlanDetail(getActivity(), courseId);
        }
        // bindViews must run before setupViews, which uses the bound fields. detailBean must
        // already be set because the adapter and header read it.
        bindViews();
        setupViews();
        loadItems(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here means onPostExecute, which touches the adapter and the activity, is not
        // called for an unfinished task after the fragment is destroyed, per the AsyncTask
        // contract.
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindViews() {
        loadingPage = rootView.findViewById(R.id.downloaded_loading_page);
        loadingImage = (SimpleDraweeView) rootView.findViewById(R.id.downloaded_loading_sdv);
        contentPage = rootView.findViewById(R.id.downloaded_content_page);
        scanTip = rootView.findViewById(R.id.downloaded_scantip);
        emptyView = rootView.findViewById(R.id.downloaded_empty);
        listView = (ListView) rootView.findViewById(R.id.downloaded_list);
        editPanel = (LinearLayout) rootView.findViewById(R.id.downloaded_edit_panel);
        selectButton = (TextView) rootView.findViewById(R.id.downloaded_select_btn);
        deleteButton = (TextView) rootView.findViewById(R.id.downloaded_delete_btn);
    }

    private void setupViews() {
        // loading页
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithResourceId(R.drawable.bg_loading)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        loadingImage.setController(controller);
        // 其他
        scanTip.setVisibility(View.GONE);


        adapter = new CourseDownloadedListAdapter(getActivity(), detailBean,false);
        headMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.head_download_more, null);
        // The header row has a fixed height of 50dp, converted to pixels for this device.
        headMoreView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(getActivity(), 50)));
        // Media types 1 and 3 use the audio wording for the "download more" header.
        if(detailBean.getMediaType() == 1 || detailBean.getMediaType() == 3) {
            TextView textView = (TextView)headMoreView.findViewById(R.id.download_more);
            textView.setText(R.string.download_more_audio);
        }
        // The header takes list position 0, so every list position is one above the adapter index,
        // and the click handler corrects for this.
        listView.addHeaderView(headMoreView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder2 holder2 = (ViewHolder2) view.getTag();
                if (holder2 == null) {
                    return;
                }
                DownloadInfo info = holder2.item;
                if (info == null) {
                    return;
                }
                // Converts the list position to an adapter index, so with one header a tap on list
                // row 3 becomes index 2. That index is used as the report offset and by ridAt.
                position -= listView.getHeaderViewsCount();

                if (editMode) {
                    if (adapter.isSelected(info)) {
                        adapter.deselectItem(info);
                    } else {
                        adapter.selectItem(info);
                    }
                } else {
                    // Carries the fragment's column and current page point to the screen being
                    // opened, as the source of the visit.
                    GalaxyBean _rec_galaxy_bean = GalaxyBean.obtain();

                    _rec_galaxy_bean.setColumn(getFragOuterColumn());
                    _rec_galaxy_bean.setRecPt(getFragCurrentPt());
                    // Dispatch on the row's own media type: 0 video, 1 audio, 3 micro-lesson, 4
                    // album. Any other value makes the tap do nothing.
                    int type = info.mediaType;
                    switch (type) {
                        case 0://视频
                            FreeVideoActivity.startFromDownLoadNew(getActivity(), info.courseId, info.pNumber, _rec_galaxy_bean);
                            // Video playback starts regardless. The click report is sent only when
                            // the detail is a DetailBean whose video list holds a video with the
                            // same pNumber, and its id is that video's mid.
                            if(detailBean != null && detailBean instanceof DetailBean
                                    && ((DetailBean) detailBean).videoList != null
                                    && ((DetailBean) detailBean).videoList.size() > 0) {
                                List<VideoBean> videoBeans = ((DetailBean) detailBean).videoList;
                                for (VideoBean bean : videoBeans) {
                                    if (bean.pNumber == info.pNumber) {
                                        RCCBean rccBean = new RCCBean();
                                        rccBean.column = CourseDownloadedFrag.this.getFragOuterColumn();
                                        rccBean._pt = CourseDownloadedFrag.this.getFragCurrentPt();
                                        rccBean.offset = String.valueOf(position);
                                        rccBean.id = bean.mid;
                                        rccBean.type = String.valueOf(info.mediaType);
                                        rccBean.rid = ridAt(position);
                                        rccBean.pay_type = "free";
                                        rccBean.layout_type = "S";
                                        GalaxyReporter.reportRcc(rccBean);
                                        break;
                                    }
                                }
                            }
                            break;
                        case 1://音频
                            // For audio, playback and the report both need an AudioBean with a
                            // matching pNumber. Without one the tap has no effect, and break
                            // leaves the loop after the first match.
                            if(detailBean != null && detailBean instanceof AudioDetailBean) {
                                List<AudioBean> audioBeans = ((AudioDetailBean)detailBean).audioList;
                                for (AudioBean bean : audioBeans) {
                                    if (bean.pNumber == info.pNumber) {
                                        AudioLauncher.Companion.start(CourseDownloadedFrag.this.getActivity(), bean.pid, bean.mid, _rec_galaxy_bean);
                                        RCCBean rccBean = new RCCBean();
                                        rccBean.column = CourseDownloadedFrag.this.getFragOuterColumn();
                                        rccBean._pt = CourseDownloadedFrag.this.getFragCurrentPt();
                                        rccBean.offset = String.valueOf(position);
                                        rccBean.id = bean.mid;
                                        rccBean.type = String.valueOf(info.mediaType);
                                        rccBean.rid = ridAt(position);
                                        rccBean.pay_type = "free";
                                        rccBean.layout_type = "S";
                                        GalaxyReporter.reportRcc(rccBean);
                                        break;
                                    }
                                }
                            }
                            break;
                        case 3://微课
                            // The course id string is parsed as an int for the micro-lesson
                            // screen.
                            MinitesVideoActivity.start(getActivity(), Integer.valueOf(info.courseId), info.pNumber);
                            // Micro-lessons and albums report the course id itself as the id, not
                            // a per-episode id.
                            RCCBean rccBean = new RCCBean();
                            rccBean.column = CourseDownloadedFrag.this.getFragOuterColumn();
                            rccBean._pt = CourseDownloadedFrag.this.getFragCurrentPt();
                            rccBean.offset = String.valueOf(position);
                            rccBean.id = String.valueOf(info.courseId);
                            rccBean.type = String.valueOf(info.mediaType);
                            rccBean.rid = ridAt(position);
                            rccBean.pay_type = "free";
                            rccBean.layout_type = "S";
                            GalaxyReporter.reportRcc(rccBean);
                            break;
                        case 4://专辑
                            PlanAudioDetail.start(getActivity(), Integer.valueOf(info.courseId), info.pNumber);
                            RCCBean rccBean1 = new RCCBean();
                            rccBean1.column = CourseDownloadedFrag.this.getFragOuterColumn();
                            rccBean1._pt = CourseDownloadedFrag.this.getFragCurrentPt();
                            rccBean1.offset = String.valueOf(position);
                            rccBean1.id = String.valueOf(info.courseId);
                            rccBean1.type = String.valueOf(info.mediaType);
                            rccBean1.rid = ridAt(position);
                            rccBean1.pay_type = "free";
                            rccBean1.layout_type = "S";
                            GalaxyReporter.reportRcc(rccBean1);
                            break;
                    }
                }
            }
        });
        // Keeps both buttons in step with the selection. With 5 rows and 5 selected, the button
        // reads "deselect all". With 0 selected, delete is disabled. With 3 selected, the delete
        // label carries the count 3.
        adapter.setCountListener(new CourseDownloadedListAdapter.SelectionCountListener() {
            @Override
            public void onSelectionCountChanged(int total) {
                if (total == adapter.getCount()) {
                    selectButton.setText(R.string.download_mgr_deselect_all);
                } else {
                    selectButton.setText(R.string.download_mgr_select_all);
                }
                if (total == 0) {
                    deleteButton.setText(R.string.download_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setText(getString(R.string.download_mgr_delete2, total));
                    deleteButton.setEnabled(true);
                }
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select / deselect all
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
                confirmDelete();
            }
        });
        editPanel.setVisibility(View.GONE);
        // Outside edit mode a long press selects just that row and asks to delete it at once.
        // Returning true consumes the press so no tap follows. In edit mode it returns false and
        // the normal tap handling applies.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode && view.getTag() != null) {
                    DownloadInfo info = ((ViewHolder2) view.getTag()).item;
                    adapter.selectItem(info);
                    confirmDelete();
                    return true;
                } else {
                    return false;
                }
            }
        });

        headMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the header only shows an error, since picking more downloads
                // needs the server.
                if (!NetworkUtil2.isNetworkAvailable(VopenApplicationLike.context())) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else {

                    // Media types other than 2 and 3 open the download picker directly. Types 2
                    // and 3 need a logged-in user who has joined the plan and whose lock status is
                    // at most 1, as reported by PlanDetailRequester.
                    if (detailBean.getMediaType() != 2 && detailBean.getMediaType() != 3) {
                        OpenEventRecorder.trackEvent(CourseDownloadedFrag.this.getActivity(), "mclp_cacheMore_click", null);

                        ((DownloadedActivity)getActivity()).showSelectDown();
                    } else {
                        if (LoginHelper.isLoggedIn()) {
                            // The plan id string is parsed as an int for the detail request.
                            new PlanDetailRequester().loadDetail(Integer.valueOf(detailBean.getPlid()), new PlanDetailRequester.PlanDetailCallback() {
                                @Override
                                public void onPlanDetailRequestCallBack(int what, Object object) {
                                    PlanDetailBean planDetailBean = (PlanDetailBean) object;
                                    // A null response, a plan not joined, or a lock status above 1
                                    // (for example 2) all show the "join plan first" toast instead
                                    // of the picker.
                                    if (planDetailBean != null && planDetailBean.isJoined() && planDetailBean.getLockStatus() <= 1) {
                                        OpenEventRecorder.trackEvent(CourseDownloadedFrag.this.getActivity(), "mclp_cacheMore_click", null);

                                        ((DownloadedActivity)getActivity()).showSelectDown();
                                    }else {
                                        ToastUtil.showShortToast(R.string.plan_need_enter);
                                    }
                                }

                                @Override
                                public void onPlanDetailRequestCallBackError(int what, NetResponse object) {
                                    // A failed request is treated like not having joined the plan.
                                    ToastUtil.showShortToast(R.string.plan_need_enter);
                                }
                            });
                        } else {
                            ToastUtil.showShortToast(R.string.plan_need_enter);
                        }
                    }
                }
            }
        });


        // The tracker is built over the list returned by getDetailList, and buildEvBean turns each
        // tracked item and its position into an exposure record.
        galaxyTracker = new ListViewEvTracker<DownloadItem>(listView, adapter.getDetailList(), "CourseDownloadedFrag");
        galaxyTracker.setProvider(new ListViewEvTracker.EvBeanProvider<DownloadItem>() {
            @Override
            public EVBean createBean(DownloadItem detail, int position) {
                return buildEvBean(detail, position);
            }
        });
        // Only onScroll matters for exposure tracking, so scroll state changes are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (galaxyTracker != null) {
                    galaxyTracker.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Returns the refresh time of the item at the given adapter index as a string, used as the
     * request id in click reports. An index out of range, a null item or any exception falls back
     * to the current time. For example, with 3 items, index 3 yields the current time.
     */
    private String ridAt(int index) {
        try {
            List<DownloadItem> allItems = adapter.getDetailList();
            if (index < 0 || index >= allItems.size()) {
                return String.valueOf(System.currentTimeMillis());
            } else {
                DownloadItem item = allItems.get(index);
                if (item == null) {
                    return String.valueOf(System.currentTimeMillis());
                } else {
                    return String.valueOf(item.getEVRefreshTime());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(System.currentTimeMillis());
        }
    }


    /**
     * Its constructor registers the new task in loadTask and cancels an unfinished predecessor, so
     * only the newest load updates the adapter. The query runs off the main thread, and
     * onPostExecute hands the result to onItemsLoaded on the main thread.
     */
    class LoadTask extends AsyncTask<Void, Void, List<DownloadInfo>> {

        public LoadTask() {
            if (loadTask != null && loadTask.getStatus() != Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected List<DownloadInfo> doInBackground(Void... params) {

            return queryItems();
        }

        @Override
        protected void onPostExecute(List<DownloadInfo> result) {
            onItemsLoaded(result);
        }

        protected List<DownloadInfo> queryItems() {
            // Copies the database result into a new ArrayList before handing it to the adapter.
            return new ArrayList<>(DbUtils.getDownloadedItems(getActivity(), courseId));
        }

        protected void onItemsLoaded(List<DownloadInfo> result) {
            // When the fragment is no longer attached there is no activity to update, so the
            // result is dropped.
            if (getActivity() == null) {
                return;
            }
            // Replaces the adapter rows with the new query result, and showContentPage swaps the
            // loading page for the list.
            adapter.updateData(result, false);
            showContentPage();
            // New rows replace the ones a selection referred to, so the host is asked to leave
            // edit mode.
            if (editMode) {
                ((DownloadedActivity) getActivity()).exitEdit();
            }
            ((DownloadedActivity) getActivity()).refreshEditButtonVisibility();
            ((DownloadedActivity) getActivity()).fillSdcardsContainer();
            // Clearing the field lets the next LoadTask skip cancelling a task that has already
            // finished.
            loadTask = null;
        }
    }

    /**
     * Takes one list of "courseId_pNumber" keys, deletes those downloads, and returns the course's
     * remaining downloaded items.
     */
    class DeleteTask extends AsyncTask<List<String>, Void, List<DownloadDatabase.DownloadInfo>> {

        /**
         * Set to the number of keys passed to doInBackground.
         */
        int deletedCount = 0;

        public DeleteTask() {
            if (deleteTask != null && deleteTask.getStatus() != Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        @Override
        protected List<DownloadDatabase.DownloadInfo> doInBackground(List<String>... params) {
            return deleteAndQuery(params);
        }

        @Override
        protected void onPostExecute(List<DownloadDatabase.DownloadInfo> result) {
            onDeleteFinished(result);
        }

        protected List<DownloadInfo> deleteAndQuery(List<String>[] params) {
            // With no argument nothing is deleted, but the remaining items are still queried.
            if (params.length > 0) {
                deletedCount = params[0].size();
                DbUtils.deleteDownloadFiles(getActivity(), params[0], true);
            }
            // Runs off the main thread after the deletion, so the returned list already leaves out
            // the deleted downloads.
            return new ArrayList<>(DbUtils.getDownloadedItems(getActivity(), courseId));
        }

        protected void onDeleteFinished(List<DownloadInfo> result) {
            if (getActivity() == null) {
                return;
            }
            LoadingDialog.create(getActivity(), R.string.delete_success, ToastStyle.SUCCESS).show();
            // A null result is treated the same as an empty one.
            if (result == null || result.size() <= 0) {
                // 没有记录了，退出界面
                getActivity().finish();
            } else {
                adapter.updateData(result, false);
                showContentPage();

                if (editMode) {
                    ((DownloadedActivity)getActivity()).exitEdit();
                }
                ((DownloadedActivity)getActivity()).refreshEditButtonVisibility();
                // The adapter is updated from the delete result, then a LoadTask runs as well,
                // because only LoadTask also refreshes the host's SD card container.
                reloadItems();
            }
        }
    }

    /**
     * Sure deletes the current selection. Cancel clears it, so a row selected by a long press does
     * not stay selected.
     */
    private void confirmDelete() {
        DialogTool.showConfirmDialogByResIds(getActivity(), R.string.downloaded_delete_confirm_title, R.string.download_delete_confirm_msg1, R.string.sure, R.string.cancel, new DialogTool.OnSureCancelListener() {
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
        // Dismisses the app's download-result notification before the selected items are deleted.
        VopenApplicationLike.getInstance().dismissDownloadResultNotification();
        List<DownloadInfo> selected = adapter.getSelectedItems();
        List<String> pInfoList = new ArrayList<String>();
        for (DownloadInfo info : selected) {
            // Each key joins course id and part number, so course "123" part 4 becomes "123_4".
            pInfoList.add(info.courseId + "_" + info.pNumber);
        }

        showLoadingPage();
        // Above API 11 the task runs on the application's executor; otherwise the default execute
        // is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            new DeleteTask().executeOnExecutor(VopenApplicationLike.getExecutor(), pInfoList);
        } else {
            new DeleteTask().execute(pInfoList);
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

    /**
     * Shows the loading page first only when asked; the list is then replaced when the LoadTask
     * finishes.
     */
    public void loadItems(boolean showLoading) {
        if (showLoading) {
            showLoadingPage();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadTask().execute();
        }
    }

    /**
     * Same background reload as loadItems, but it never shows the loading page, so the current
     * list stays visible.
     */
    public void reloadItems() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadTask().executeOnExecutor(VopenApplicationLike.getExecutor());
        } else {
            new LoadTask().execute();
        }
    }

    /**
     * The delete button starts enabled only if something is already selected, and the host hides
     * its SD card info while editing.
     */
    public void enterEditMode() {
        editMode = true;
        editPanel.setVisibility(View.VISIBLE);
        ((DownloadedActivity) getActivity()).showSdInfo(false);
        deleteButton.setEnabled(adapter.getSelectedCount() > 0);
        adapter.setEditMode(true);
    }

    /**
     * Clears any selection so none carries over to the next time edit mode is entered, and shows
     * the host's SD card info again.
     */
    public void exitEditMode() {
        editMode = false;
        editPanel.setVisibility(View.GONE);
        ((DownloadedActivity) getActivity()).showSdInfo(true);
        adapter.clearSelection();
        adapter.setEditMode(false);
    }

    public boolean hasItems() {
        return adapter.getCount() > 0;
    }

    /**
     * Only refreshes the rows when the adapter has at least one item.
     */
    public void notifyAdapter() {
        if (adapter != null && adapter.getCount() != 0) {
            adapter.notifyDataSetChanged();
        }
    }

    public ListViewEvTracker<DownloadItem> getExposureTracker() {
        return galaxyTracker;
    }

    /**
     * Tracker errors are caught and printed so that exposure reporting cannot break showing the
     * fragment.
     */
    @Override
    protected void onFragShow() {
        super.onFragShow();
        try {
            if (galaxyTracker != null) {
                galaxyTracker.onShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragHidden(long dur) {
        super.onFragHidden(dur);
        try {
            if (galaxyTracker != null) {
                galaxyTracker.onHidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one exposure record for an item at a position. The id is the item's refresh time,
     * while ids is the plan id of the whole course, not a per-item value. Any exception yields
     * null.
     */
    private EVBean buildEvBean(DownloadItem item,int position) {
        try {
            EVBean bean = new EVBean();
            bean.column = getFragOuterColumn();
            bean.id = String.valueOf(item.getEVRefreshTime());
            bean._pt = getFragCurrentPt();
            GalaxyBean _rec_bean = getFragOuterGalaxy();
            if (_rec_bean != null) {
                bean._rec_pt = _rec_bean.getRecPt();
            }
            // When no recommendation point came from the outer Galaxy bean, or it was empty, the
            // previous page point is used instead.
            if (bean.isRecPtEmpty()) {
                bean._rec_pt = getFragPrePt();
            }

            bean.ids = detailBean.getPlid();
            bean.offsets = String.valueOf(position);
            bean.pay_types = "free";

            // media type of the course -> exposure type
            int mediaType = detailBean.getMediaType();
            // Maps the course media type to the exposure type: 0 gives 2, 1 gives 6, 2 gives 122
            // and 3 gives 123. Any other media type leaves types unset.
            switch (mediaType) {
                case 0:
                    bean.types = String.valueOf(2);
                    break;
                case 1:
                    bean.types = String.valueOf(6);
                    break;
                case 2:
                    bean.types = String.valueOf(122);
                    break;
                case 3:
                    bean.types = String.valueOf(123);
                    break;
            }
            bean.layout_types = "S";
            // Shown duration in milliseconds: an item whose exposure began 1500 ms ago reports
            // "1500".
            bean.dus = String.valueOf(System.currentTimeMillis() - item.getEVBeginTime());
            UiLog.logInfo("CourseDownloadedFrag", "evBean: " + bean.toString());
            return bean;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
