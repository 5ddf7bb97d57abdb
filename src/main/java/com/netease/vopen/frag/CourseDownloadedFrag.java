/*
 * Lists the downloaded items of one course and lets the user play them or delete them.
 * onCreateView reads the course detail from DownloadDao according to the "courseType" argument,
 * wires the views, and starts a LoadTask that reads the items on a background executor. A tap
 * plays an item according to its media type, or toggles its selection in edit mode. A long press
 * selects one item and asks for confirmation. DeleteTask removes the selected items, reads the
 * remaining ones, and either refreshes the list or finishes the activity when nothing is left.
 * Each task registers itself in a field and cancels any unfinished earlier one, and onDestroy
 * cancels both. The host must be a DownloadedActivity, because its methods are called through
 * casts.
 */
package com.netease.vopen.frag;

import android.annotation.SuppressLint;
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
import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.adapter.DownloadedAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase.DownloadItem;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.minites.MinitesVideoActivity;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.plan.PlanDetailLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个课程的已下载列表
 */
public class CourseDownloadedFrag extends BaseFragment {

    /**
     * Adapter rows exclude the list header, so its count is the number of downloaded items.
     */
    private DownloadedAdapter adapter;
    private ListView listView;
    private View loadingPage;
    private View contentPage;
    private View scanTip;
    private View emptyView;
    private SimpleDraweeView loadingImage;
    private LinearLayout editPanel;
    /**
     * True between enterEditMode and exitEditMode. In this mode taps toggle selection, and long
     * presses are ignored.
     */
    private boolean editMode;
    private TextView selectButton, deleteButton;
    private View headView;

    /**
     * Loaded once in onCreateView; the adapter, the header text and the click handlers all read
     * it.
     */
    private IDetailBean course;
    private String courseId;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_downloaded, container,
                false);

        // int type = 0: course;
        // int type = 1: audio;
        // int type = 2: plan;
        int courseType = this.getArguments().getInt("courseType");
        courseId = this.getArguments().getString("courseId");
        // A missing "courseType" reads as 0 and loads video detail; any value other than 0 or 1
        // loads plan detail.
        if (0 == courseType) {
            course = DownloadDao.getVideoDetail(getActivity(), courseId);
        } else if (1 == courseType) {
            course = DownloadDao.getAudioDetail(getActivity(), courseId);
        } else {
            course = DownloadDao.getPlanDetail(getActivity(), courseId);
        }
        // Views must be found before initListView wires them, and the adapter must exist before
        // loadData's results arrive.
        initViews();
        initListView();
        loadData(true);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so a result arriving after destruction does
        // not touch the views.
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
        loadingImage = (SimpleDraweeView) rootView
                .findViewById(R.id.downloaded_loading_sdv);
        contentPage = rootView.findViewById(R.id.downloaded_content_page);
        scanTip = rootView.findViewById(R.id.downloaded_scantip);
        emptyView = rootView.findViewById(R.id.downloaded_empty);
        listView = (ListView) rootView.findViewById(R.id.downloaded_list);
        editPanel = (LinearLayout) rootView
                .findViewById(R.id.downloaded_edit_panel);
        selectButton = (TextView) rootView
                .findViewById(R.id.downloaded_select_btn);
        deleteButton = (TextView) rootView
                .findViewById(R.id.downloaded_delete_btn);
    }

    @SuppressLint("NewApi")
    private void initListView() {
        // The loading page shows the bg_loading resource through Fresco with animation autoplay
        // on.
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(
                R.drawable.bg_loading).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setAutoPlayAnimations(true).build();
        loadingImage.setController(controller);
        scanTip.setVisibility(View.GONE);

        adapter = new DownloadedAdapter(getActivity(), course, false);
        // The header is 50dp tall, converted to pixels for this screen.
        headView = getLayoutInflater(null).inflate(R.layout.head_download_more,
                null);
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(getActivity(), 50)));
        // 如果是音频，修改head文案
        if (course.getMediaType() == 1 || course.getMediaType() == 3) {
            // Courses with media type 1 or 3 get the audio wording in the header.
            TextView tv = (TextView) headView.findViewById(R.id.download_more);
            tv.setText(R.string.download_more_audio);
        }
        // The header is added before setAdapter, an order older Android versions require. It also
        // takes list position 0, so position no longer matches the adapter index.
        listView.addHeaderView(headView);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // The item is taken from the row's ViewHolder tag instead of the position, because
                // the header shifts positions. Rows without a tag are ignored.
                DownloadedAdapter.ViewHolder vhd = (DownloadedAdapter.ViewHolder) v
                        .getTag();
                if (vhd != null) {
                    DownloadItem di = vhd.downloadItem;
                    if (di != null) {
                        if (editMode) {
                            if (adapter.isSelected(di)) {
                                adapter.deselect(di);
                            } else {
                                adapter.select(di);
                            }
                        } else {
                            // Media type 0 plays video, 1 searches the course audio list for the
                            // same pNumber, 3 opens the short video screen, and 4 opens plan
                            // audio. Other types do nothing. Cases 3 and 4 need pid to hold a
                            // decimal integer.
                            switch (di.mediaType) {
                                // 视频
                                case 0:
                                    PlayerActivity.start(getActivity(),
                                            di.pid, di.pNumber);
                                    break;
                                // 公开课音频
                                case 1:
                                    // This assumes the course is an AudioDetailBean whenever the
                                    // item's media type is 1.
                                    List<AudioBean> beans = ((AudioDetailBean) course).audioList;
                                    for (AudioBean bean : beans) {
                                        if (bean.pNumber == di.pNumber) {
                                            AudioDetail.startLocal(
                                                    getActivity(),
                                                    bean.pid, bean.mid,
                                                    CourseDownloadedFrag.class
                                                            .getSimpleName(),
                                                    true);
                                            // This break leaves only the loop, so the first audio
                                            // with a matching pNumber is opened.
                                            break;

                                        }
                                    }
                                    break;
                                // 微课
                                case 3:
                                    MinitesVideoActivity.start2(getActivity(), Integer
                                            .valueOf(di.pid), di.pNumber);
                                    break;
                                // 计划音频
                                case 4:
                                    PlanAudioDetail.start(getActivity(),
                                            Integer.valueOf(di.pid),
                                            di.pNumber,
                                            CourseDownloadedFrag.class
                                                    .getSimpleName());
                                    break;
                            }
                        }
                    }
                }
            }
        });
        adapter.setOnSelectChangeListener(new DownloadedAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(int selected) {
                // When every row is selected, the button offers "deselect all"; otherwise it
                // offers "select all".
                if (selected == adapter.getCount()) {
                    selectButton.setText(R.string.download_mgr_deselect_all);
                } else {
                    selectButton.setText(R.string.download_mgr_select_all);
                }
                // With nothing selected, delete is disabled. Otherwise the label includes the
                // count, for example 3 selected formats download_mgr_delete2 with 3.
                if (selected == 0) {
                    deleteButton.setText(R.string.download_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setText(getString(R.string.download_mgr_delete2,
                            selected));
                    deleteButton.setEnabled(true);
                }
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between selecting everything and clearing the selection, matching the
                // label set above.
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

        // The edit panel stays hidden until enterEditMode.
        editPanel.setVisibility(View.GONE);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // Works only outside edit mode and on a row with a tag. It selects that single
                // item and asks to delete it; returning true consumes the press so no tap follows.
                // Cancelling the dialog clears the selection again.
                if (!editMode && v.getTag() != null) {
                    DownloadItem di = ((DownloadedAdapter.ViewHolder) v
                            .getTag()).downloadItem;
                    adapter.select(di);
                    showDeleteConfirm();
                    return true;
                }
                return false;
            }
        });
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the select page is not opened.
                if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
                    ToastUtil.showToast(R.string.network_error);
                    return;
                }
                // 如果是音频公开课，直接进入选择页面，不需要判断是否加入计划
                if (course.getMediaType() == 2
                        || course.getMediaType() == 3) {
                    // For media types 2 and 3 the user must be logged in and in the plan. The plan
                    // detail must show joined with a lock status of at most 1; for example, a lock
                    // status of 2 only shows the "need to join" toast.
                    if (VopenApp.isLoggedIn()) {
                        PlanDetailLoader loader = new PlanDetailLoader();
                        loader.loadPlanDetail(course.getPlid(),
                                new PlanDetailLoader.PlanCallback() {

                                    @Override
                                    public void onSuccess(int reqType, Object code) {
                                        PlanDetailBean data = (PlanDetailBean) code;
                                        if (data == null
                                                || !data.isJoined()
                                                || data.getLockStatus() > 1) {
                                            ToastUtil.showToast(
                                                    R.string.plan_need_enter);
                                        } else {
                                            Analytics.onEvent(getActivity(),
                                                    "mclp_cacheMore_click",
                                                    null);
                                            ((DownloadedActivity) getActivity())
                                                    .showSelectFragment();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int reqType,
                                            NetResponse code) {
                                        // A failed plan request is treated like not having joined.
                                        ToastUtil.showToast(R.string.plan_need_enter);
                                    }
                                });
                    } else {
                        ToastUtil.showToast(R.string.plan_need_enter);
                    }
                    return;
                }
                // Other media types go straight to the select page without a plan check.
                Analytics.onEvent(getActivity(), "mclp_cacheMore_click", null);
                ((DownloadedActivity) getActivity())
                        .showSelectFragment();
            }
        });
    }

    private void showDeleteConfirm() {
        // Confirm deletes the current selection; cancel clears it, which also undoes a long-press
        // selection.
        DialogUtil.showConfirmDialog(getActivity(),
                R.string.downloaded_delete_confirm_title,
                R.string.download_delete_confirm_msg1, R.string.sure,
                R.string.cancel, new DialogUtil.DialogCallback() {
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
        // The app's result notification is cancelled before deleting.
        VopenApp.getInstance().cancelResultNotification();
        List<DownloadItem> items = adapter.getSelectedItems();
        List<String> keys = new ArrayList<String>();
        for (DownloadItem item : items) {
            // Each selected item becomes a key of pid and pNumber joined by "_", for example pid
            // "7" and pNumber 2 give "7_2".
            keys.add(item.pid + "_" + item.pNumber);
        }
        // The loading page hides the list until DeleteTask finishes.
        showLoading();
        if (Build.VERSION.SDK_INT > 11) {
            // Newer API levels run the task on the app's shared executor; older ones use the
            // default execute.
            new DeleteTask().executeOnExecutor(VopenApp.getExecutor(),
                    keys);
        } else {
            new DeleteTask().execute(keys);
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

    /**
     * Same as reloadData, but it can first switch to the loading page.
     */
    public void loadData(boolean isShowPage) {
        if (isShowPage) {
            showLoading();
        }
        if (Build.VERSION.SDK_INT >= 11) {
            new LoadTask().executeOnExecutor(VopenApp.getExecutor(),
                    new Void[]{});
        } else {
            new LoadTask().execute(new Void[]{});
        }
    }

    public void reloadData() {
        if (Build.VERSION.SDK_INT >= 11) {
            new LoadTask().executeOnExecutor(VopenApp.getExecutor(),
                    new Void[]{});
        } else {
            new LoadTask().execute(new Void[]{});
        }
    }

    /**
     * Each field holds the latest started task of its kind. The constructors replace it, and
     * onDestroy cancels whatever is still unfinished.
     */
    private LoadTask loadTask;
    private DeleteTask deleteTask;

    class LoadTask extends AsyncTask<Void, Integer, List<DownloadItem>> {
        /**
         * Any unfinished earlier load is cancelled, so only the latest load shows its result.
         */
        public LoadTask() {
            if (loadTask != null
                    && loadTask.getStatus() != Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected List<DownloadItem> doInBackground(Void... params) {
            // Reads the course's downloaded items off the main thread.
            return DownloadDao.getDownloadedItems(getActivity(), courseId);
        }

        @Override
        protected void onPostExecute(List<DownloadItem> result) {
            showItems(result);
        }

        protected void showItems(List<DownloadItem> items) {
            // Skipped when detached. Otherwise it fills the adapter, leaves delete mode through
            // the host, and has the host update its delete button and check storage.
            if (getActivity() != null) {
                adapter.setItems(items, false);
                showContent();
                if (editMode) {
                    ((DownloadedActivity) getActivity())
                            .exitDeleteMode();
                }
                ((DownloadedActivity) getActivity()).updateDeleteButton();
                ((DownloadedActivity) getActivity()).checkStorage();
                // Cleared only after a result is shown, so a later LoadTask finds no task to
                // cancel.
                loadTask = null;
            }
        }
    }

    class DeleteTask extends AsyncTask<List<String>, Integer, List<DownloadItem>> {
        /**
         * Set to the number of keys passed to the task.
         */
        int count = 0;

        public DeleteTask() {
            // As in LoadTask, a newer delete cancels an unfinished earlier one.
            if (deleteTask != null
                    && deleteTask.getStatus() != Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        @Override
        protected List<DownloadItem> doInBackground(List<String>... params) {
            return deleteFiles(params);
        }

        @Override
        protected void onPostExecute(List<DownloadItem> result) {
            onDeleted(result);
        }

        protected List<DownloadItem> deleteFiles(List<String>... params) {
            // Only the first list of keys is deleted. The remaining items are then re-read on the
            // same background thread.
            if (params.length > 0) {
                count = params[0].size();
                DownloadDao.deleteItems(getActivity(), params[0], true);
            }
            return DownloadDao.getDownloadedItems(getActivity(), courseId);
        }

        protected void onDeleted(List<DownloadItem> items) {
            if (getActivity() != null) {
                // The success toast is shown whether or not items remain.
                LoadingDialog.make(getActivity(),
                        R.string.delete_success,
                        ToastStyle.SUCCESS).show();
                // Null or empty means the course has no downloads left, so the activity is
                // finished.
                if (items != null && items.size() > 0) {
                    adapter.setItems(items, false);
                    showContent();
                    if (editMode) {
                        ((DownloadedActivity) getActivity())
                                .exitDeleteMode();
                    }
                    ((DownloadedActivity) getActivity()).updateDeleteButton();
                    // This starts one more LoadTask, which reads the list again and also runs the
                    // host's storage check.
                    reloadData();
                } else {
                    getActivity().finish();
                }
            }
        }
    }

    /** 进入多选模式 */
    public void enterEditMode() {
        // Delete starts enabled only when something is already selected, and the host's empty view
        // is hidden while editing.
        editMode = true;
        editPanel.setVisibility(View.VISIBLE);
        ((DownloadedActivity) getActivity()).setEmptyVisible(false);
        deleteButton.setEnabled(adapter.getSelectedCount() > 0);
        adapter.setEditMode(true);
    }

    /** 退出多选模式 */
    public void exitEditMode() {
        editMode = false;
        editPanel.setVisibility(View.GONE);
        ((DownloadedActivity) getActivity()).setEmptyVisible(true);
        // The selection is cleared on exit, so re-entering starts with nothing selected.
        adapter.clearSelection();
        adapter.setEditMode(false);
    }

    /** 是否有已下载的内容 */
    public boolean hasItems() {
        // The header is not counted, since this asks the adapter rather than the list.
        return adapter.getCount() > 0;
    }

    public void refreshAdapter() {
        // Does nothing before the adapter exists or while it is empty.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        adapter.notifyDataSetChanged();
    }
}
