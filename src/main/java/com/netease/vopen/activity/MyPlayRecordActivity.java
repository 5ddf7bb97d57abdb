/*
 * Shows the user's play history as a list and lets them open an entry or delete entries. Each
 * onResume calls loadRecords. When the user is logged in, it sends request id 0 to the server and
 * converts the returned beans on a ConvertRecordsTask. Otherwise, and also when the server answers
 * with a non-200 code, a LoadRecordsTask reads the local database instead. Deleting passes the
 * plids of the selected video and audio records to DownloadDao.deleteByPlids. For logged-in users
 * it then builds a plids_types string on a DeleteRecordsTask and sends request id 2, and the reply
 * to that request triggers a reload. The editMode flag, together with the adapter's selection,
 * decides whether a tap opens an entry or toggles its selection.
 */
package com.netease.vopen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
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
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.PlayRecordAdapter;
import com.netease.vopen.adapter.PlayRecordAdapter.RecordViewHolder;
import com.netease.vopen.adapter.PlayRecordAdapter.SelectionListener;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.RecordListBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase.PlayRecord;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.INetworkCallback;
import com.netease.vopen.ui.LayoutHelper;
import com.netease.vopen.pay.ui.CourseDtlActivity;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.free.VDetail;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 播放记录
 */
public class MyPlayRecordActivity extends VopenBaseActivity implements
        INetworkCallback {
    // UI
    private View loadingView, emptyView, contentView;
    /**
     * Shows the animated loading drawable that setupList attaches through a Fresco controller.
     */
    private SimpleDraweeView loadingImage;
    private ListView listView;
    private PlayRecordAdapter adapter;
    // 编辑操作栏
    private LinearLayout editPanel;
    private TextView selectAllBtn, deleteBtn;
    /**
     * True between enterEditMode and exitEditMode. It changes what a tap, a long press and the
     * back key do.
     */
    private boolean editMode;

    // DATA
    private LoadRecordsTask loadTask;
    /**
     * Each task's constructor cancels any unfinished task still held in its field and stores
     * itself there, so a newer run replaces an older one. onDestroy cancels whatever is still
     * running.
     */
    private ConvertRecordsTask convertTask;
    private DeleteRecordsTask deleteTask;

    /**
     * Custom toolbar view holding the recycle and cancel buttons. It is hidden whenever the list
     * turns out empty.
     */
    private View actionBarView = null;
    private TextView cancelBtn = null;
    private ImageView recycleBtn = null;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyPlayRecordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_playrecord);
        initViews();
        setupList();
    }

    /**
     * Bound to the window's decor view in initViews.
     */
    private LayoutHelper pageStateHelper;

    /**
     * AsyncTask.cancel makes onCancelled run instead of onPostExecute. That keeps an unfinished
     * task from touching this activity's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (convertTask != null && convertTask.getStatus() != AsyncTask.Status.FINISHED) {
            convertTask.cancel(true);
            convertTask = null;
        }
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    /**
     * Only looks up views and sets up the page-state helper. Listeners and the adapter are
     * attached later in setupList.
     */
    private void initViews() {
        loadingView = findViewById(R.id.playrec_loading_page);
        loadingImage = (SimpleDraweeView) findViewById(R.id.playrec_loading_sdv);
        emptyView = findViewById(R.id.playrec_empty_page);
        contentView = findViewById(R.id.playrec_content);
        listView = (ListView) findViewById(R.id.playrec_list);
        editPanel = (LinearLayout) findViewById(R.id.playrec_edit_panel);
        selectAllBtn = (TextView) findViewById(R.id.playrec_select_btn);
        deleteBtn = (TextView) findViewById(R.id.playrec_delete_btn);
        pageStateHelper = new LayoutHelper();
        pageStateHelper.bind(getWindow().getDecorView());
        pageStateHelper.init();
    }

    /**
     * Adds the delete-button bar to the right end of the inherited toolbar. The recycle icon
     * enters edit mode, the cancel text leaves it, and the navigation icon goes through
     * onBackPressed so edit mode is exited first.
     */
    @Override
    protected void initActionbar() {
        super.initActionbar();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleBtn = (ImageView) actionBarView.findViewById(R.id.bar_recycle);
        cancelBtn = (TextView) actionBarView.findViewById(R.id.bar_cancel);

        // Right margin applied to the bar's Toolbar.LayoutParams, which are right-gravity and full
        // height.
        final int margin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        androidx.appcompat.app.ActionBar.LayoutParams barParam
                = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        barParam.rightMargin = margin;
        toolbar.addView(actionBarView, barParam);

        recycleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(MyPlayRecordActivity.this, "mph_delete_click", null);
                enterEditMode();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets up the loading animation, the adapter, the item click and long-click handlers, the
     * selection listener and the edit panel buttons. It runs once from onCreate.
     */
    private void setupList() {
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_loading).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        loadingImage.setController(controller);

        adapter = new PlayRecordAdapter(this, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter stores a RecordViewHolder as each row's tag, and it carries the
                // PlayRecord and any cached detail beans for that row.
                RecordViewHolder vh = (RecordViewHolder) view.getTag();
                PlayRecord pr = vh.record;
                // In edit mode a tap only toggles selection. The adapter's SelectionListener then
                // refreshes the select-all and delete buttons.
                if (editMode) {
                    // 选中或取消选中
                    if (!adapter.isSelected(pr)) {
                        Analytics.trackEvent(MyPlayRecordActivity.this, "mmph_select_click", null);
                        adapter.select(pr);
                    } else {
                        adapter.deselect(pr);
                    }
                } else {
                    // Video record. A stored mid opens that episode directly. Otherwise the
                    // episode is looked up in the cached DetailBean by pNumber: with pr.number 3,
                    // the VideoBean whose pNumber is 3 supplies its mid. If there is no match or
                    // the mid is empty, only the plid is passed. Without a cached DetailBean
                    // nothing opens.
                    if (pr.type == 0) {
                        if (!TextUtils.isEmpty(pr.mid)) {
                            VDetail.launch(MyPlayRecordActivity.this, pr.plid, pr.mid);
                        } else {
                            DetailBean dtbean = vh.detailBean;
                            Analytics.trackEvent(MyPlayRecordActivity.this, "mph_courseView", dtbean, pr.number);
                            if (dtbean != null) {
                                VideoBean videoBean = null;
                                for (VideoBean p : dtbean.videoList) {
                                    if (p.pNumber == pr.number) {
                                        videoBean = p;
                                        break;
                                    }
                                }
                                if (videoBean != null && !TextUtils.isEmpty(videoBean.mid)) {
                                    VDetail.launch(MyPlayRecordActivity.this, pr.plid, videoBean.mid);
                                } else {
                                    VDetail.launch(MyPlayRecordActivity.this, pr.plid);
                                }
                            }
                        }
                    } else if (pr.type == 1) {
                        // Audio record. Unlike video there is no plid-only fallback. Nothing opens
                        // unless a mid is stored or a cached AudioBean with a matching pNumber has
                        // a non-empty mid.
                        if (!TextUtils.isEmpty(pr.mid)) {
                            AudioDetail.start(MyPlayRecordActivity.this, pr.plid, pr.mid, MyPlayRecordActivity.class.getSimpleName());
                        } else {
                            AudioDetailBean dtbean = vh.audioDetailBean;
                            if (dtbean != null) {
                                AudioBean audioBean = null;
                                for (AudioBean p : dtbean.audioList) {
                                    if (p.pNumber == pr.number) {
                                        audioBean = p;
                                        break;
                                    }
                                }
                                if (audioBean != null && !TextUtils.isEmpty(audioBean.mid)) {
                                    AudioDetail.start(MyPlayRecordActivity.this, pr.plid, audioBean.mid, MyPlayRecordActivity.class.getSimpleName());
                                }
                            } else {
                                return;
                            }
                        }
                    } else if (pr.type == 15 || pr.type == 16) {
                        // For types 15 and 16, plid holds the course id copied from bean.courseId
                        // in ConvertRecordsTask. Integer.parseInt requires it to be numeric.
                        if (!TextUtils.isEmpty(pr.plid)) {
                            CourseDtlActivity.startWithTab(MyPlayRecordActivity.this, Integer.parseInt(pr.plid), 1);
                        }
                    }
                }
            }
        });

        // 长按删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Outside edit mode, a long press selects just this row and asks for confirmation.
                // Returning true consumes the event. If the user cancels, confirmDelete clears
                // this one-row selection.
                if (!editMode) {
                    RecordViewHolder vh = (RecordViewHolder) view.getTag();
                    final PlayRecord pr = vh.record;
                    adapter.select(pr);
                    confirmDelete();
                    return true;
                }
                return false;
            }

        });

        adapter.setSelectionListener(new SelectionListener() {

            @Override
            public void onSelectionChanged(int selectedCount) {
                // The select-all text flips to "deselect all" only when every row is selected. For
                // example, with 5 rows and 2 selected it reads "select all", and the delete button
                // shows the count 2 and is enabled. With 0 selected, delete shows plain text and
                // is disabled.
                if (adapter.getSelectedCount() == adapter.getCount()) {
                    // 全选
                    selectAllBtn.setText(R.string.playrec_mgr_deselect_all);
                } else {
                    // 部分
                    selectAllBtn.setText(R.string.playrec_mgr_select_all);
                }
                if (adapter.getSelectedCount() == 0) {
                    deleteBtn.setText(R.string.playrec_mgr_delete);
                    deleteBtn.setEnabled(false);
                } else {
                    deleteBtn.setText(getString(R.string.playrec_mgr_delete2,
                            adapter.getSelectedCount()));
                    deleteBtn.setEnabled(true);
                }
            }
        });

        // Hidden until enterEditMode shows it.
        editPanel.setVisibility(View.GONE);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts as a toggle: when every row is already selected it clears the selection,
                // otherwise it selects all rows.
                if (adapter.getSelectedCount() == adapter.getCount()) {
                    adapter.clearSelection();
                } else {
                    Analytics.trackEvent(MyPlayRecordActivity.this, "mmph_selectAll_click", null);
                    adapter.selectAll();
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    /**
     * Reloads on every resume, so the list reflects playback that happened on a detail screen
     * opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecords();
    }

    /**
     * Switches to the loading page first. The network callback or the task's onPostExecute later
     * moves to the content or empty page. On SDK versions above 11 the task runs on the app's
     * shared executor through executeOnExecutor, and on older versions it uses plain execute.
     */
    private void loadRecords() {
        showLoading();
        if (VopenApp.isLoggedIn()) {
            // 从服务器读取
            requestRecords();
        } else {
            // 直接从本地数据库读取
            if (Build.VERSION.SDK_INT > 11) {
                loadTask = new LoadRecordsTask();
                loadTask.executeOnExecutor(VopenApp.getExecutor());
            } else {
                loadTask = new LoadRecordsTask();
                loadTask.execute();
            }
        }
    }

    /**
     * Edit mode is refused with a tip when the adapter has no rows. The delete button's enabled
     * state is set from whatever selection already exists.
     */
    private void enterEditMode() {
        if (adapter.getCount() > 0) {
            editMode = true;
            recycleBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            editPanel.setVisibility(View.VISIBLE);
            deleteBtn.setEnabled(adapter.getSelectedCount() > 0);
            adapter.setSelectionMode(true);
        } else {
            showTip(R.string.playrec_empty_text);
        }
    }

    /**
     * Clears the selection before turning selection mode off, so no row keeps a selected state
     * once it returns to normal mode.
     */
    private void exitEditMode() {
        editMode = false;
        recycleBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        adapter.clearSelection();
        adapter.setSelectionMode(false);
    }

    /**
     * Reached both from the delete button in edit mode and from a long press outside it.
     */
    private void confirmDelete() {
        DialogUtil.showConfirmDialog(this,
                R.string.playrec_delete_confirm_title, 0, R.string.sure,
                R.string.cancel, new DialogUtil.DialogCallback() {

                    @Override
                    public void onSure(Dialog dialog) {
                        Analytics.trackEvent(MyPlayRecordActivity.this, "mmph_delete_click", null);
                        deleteSelected();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        // Only a long press outside edit mode leaves a single-row selection
                        // behind, so only that case clears it on cancel. In edit mode the user's
                        // selection is kept.
                        if (!editMode) {
                            adapter.clearSelection();
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Only records of type 0 and 1 go to the local DownloadDao delete. Types 15 and 16 are removed
     * only through the server request built by DeleteRecordsTask.
     */
    private void deleteSelected() {
        List<String> plids = new ArrayList<String>();
        final List<PlayRecord> deletes = adapter.getSelectedRecords();
        for (PlayRecord pr : deletes) {
            if (pr.type != 0 && pr.type != 1) {
                continue;
            }
            plids.add(pr.plid);
        }
        DownloadDao.deleteByPlids(this, plids.toArray(new String[0]));
        // Logged-in users get a reload through networkCallBack once request 2 answers. Logged-out
        // users reload from the database right away.
        if (VopenApp.isLoggedIn()) {
            if (Build.VERSION.SDK_INT > 11) {
                deleteTask = new DeleteRecordsTask();
                deleteTask.executeOnExecutor(VopenApp.getExecutor(), deletes);
            } else {
                deleteTask = new DeleteRecordsTask();
                deleteTask.execute(deletes);
            }
        } else {
            loadRecords();
        }
        LoadingDialog.make(this, R.string.delete_success, ToastStyle.SUCCESS).show();
        // Runs after the selected records have been read, because it clears the adapter's
        // selection.
        exitEditMode();
    }

    /**
     * showLoading, showContent and showEmpty each make exactly one of the three page views
     * visible.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * While editing, back leaves edit mode instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 请求播放记录
     */
    private void requestRecords() {
        // Request id 0. Its result arrives in networkCallBack.
        NetworkManager.getInstance().request(this, 0,
                null, ApiUrls.playRecordList);
    }

    /**
     * 删除播放记录
     */
    private void requestDeleteRecords(String delteString) {
        // Request id 2 sends the comma-joined plid_type string built by
        // DeleteRecordsTask.buildPlidString.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("plids_types", delteString);
        NetworkManager.getInstance().requestWithParams(this, 2,
                null, ApiUrls.deleteRecords, params, null);
    }

    @Override
    public void onPreExecute(int reqId) {

    }

    @Override
    public void networkCallBack(int reqId, Bundle backData, NetResponse response) {
        switch (reqId) {
            case 0:
                // A 200 response is parsed with Gson into a list of RecordListBean.
                if (response.code == 200) {
                    Type type = new TypeToken<List<RecordListBean>>() {
                    }.getType();
                    List<RecordListBean> recordLst = response.parse(type);
                    // A non-empty list is converted off the UI thread. An empty list shows the
                    // empty page, leaves edit mode and hides the delete bar.
                    if (recordLst != null && !recordLst.isEmpty()) {
                        if (Build.VERSION.SDK_INT > 11) {
                            convertTask = new ConvertRecordsTask();
                            convertTask.executeOnExecutor(VopenApp.getExecutor(), recordLst);
                        } else {
                            convertTask = new ConvertRecordsTask();
                            convertTask.execute(recordLst);
                        }
                    } else {
                        showEmpty();
                        if (editMode) {
                            exitEditMode();
                        }
                        actionBarView.setVisibility(View.GONE);
                    }
                } else {
                    // 加载服务器记录失败
                    if (Build.VERSION.SDK_INT > 11) {
                        // Any non-200 response falls back to the local database records.
                        loadTask = new LoadRecordsTask();
                        loadTask.executeOnExecutor(VopenApp.getExecutor());
                    } else {
                        loadTask = new LoadRecordsTask();
                        loadTask.execute();
                    }
                }
                break;
            case 2:
                // Any reply to the delete request, whatever its code, triggers a full reload. For
                // a logged-in user that means a new server request.
                loadRecords();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int reqId) {

    }

    /**
     * 从服务器读取播放记录 并转换
     *
     */
    class ConvertRecordsTask extends AsyncTask<List<RecordListBean>, Void, List<PlayRecord>> {

        /**
         * Cancels an unfinished earlier conversion and registers this task in convertTask, so only
         * the latest server result reaches the list.
         */
        public ConvertRecordsTask() {
            if (convertTask != null && convertTask.getStatus() != Status.FINISHED) {
                convertTask.cancel(true);
                convertTask = null;
            }
            convertTask = this;
        }

        @Override
        protected List<PlayRecord> doInBackground(List<RecordListBean>... param) {
            return convertRecords(param);
        }

        @Override
        protected void onPostExecute(List<PlayRecord> result) {
            showRecords(result);
        }

        /**
         * Maps the server contentType to the local record type: 1 becomes 0, 5 becomes 1, and 15
         * and 16 stay as they are. Any other contentType is dropped. playedTime is multiplied by
         * 1000, so 90 becomes 90000. For 15 and 16, bean.courseId is stored as plid and bean.plid
         * as courseId. The item click reads plid and the delete string reads courseId.
         */
        protected List<PlayRecord> convertRecords(List<RecordListBean>[] param) {
            List<PlayRecord> resultPr = new ArrayList<>(param[0].size());
            for (RecordListBean bean : param[0]) {
                switch (bean.contentType) {
                    case 1:     // 视频
                        PlayRecord pr = new PlayRecord();
                        pr.plid = String.valueOf(bean.plid);
                        // 只有一集且没有分集号时按第一集处理
                        if (bean.playcount == 1 && bean.pnumber == 0) {
                            pr.number = 1;
                        } else {
                            pr.number = bean.pnumber;
                        }
                        pr.playedTime = bean.playedTime * 1000;
                        pr.recordTime = bean.recordTime;
                        pr.title = bean.playTitle;
                        pr.duration = bean.duration;
                        pr.m3u8UpdatedPlaycount = bean.m3u8UpdatedPlaycount;
                        pr.mid = bean.mid;
                        pr.imgPath = bean.imgpath;
                        pr.type = 0;
                        resultPr.add(pr);
                        break;
                    case 5:     // 音频
                        PlayRecord apr = new PlayRecord();
                        apr.plid = bean.plid;
                        apr.number = bean.pnumber;
                        apr.playedTime = bean.playedTime * 1000;
                        apr.duration = bean.duration;
                        apr.m3u8UpdatedPlaycount = bean.m3u8UpdatedPlaycount;
                        apr.title = bean.playTitle;
                        apr.type = 1;
                        apr.imgPath = bean.imgpath;
                        apr.mid = bean.mid;
                        apr.recordTime = bean.recordTime;
                        resultPr.add(apr);
                        break;
                    case 15:
                        PlayRecord livePlayRecord = new PlayRecord();
                        livePlayRecord.plid = String.valueOf(bean.courseId);
                        livePlayRecord.courseId = String.valueOf(bean.plid);
                        if (bean.playcount == 1 && bean.pnumber == 0) {
                            livePlayRecord.number = 1;
                        } else {
                            livePlayRecord.number = bean.pnumber;
                        }
                        livePlayRecord.playedTime = bean.playedTime * 1000;
                        livePlayRecord.recordTime = bean.recordTime;
                        livePlayRecord.title = bean.playTitle;
                        livePlayRecord.duration = bean.duration;
                        livePlayRecord.m3u8UpdatedPlaycount = bean.m3u8UpdatedPlaycount;
                        livePlayRecord.mid = bean.mid;
                        livePlayRecord.imgPath = bean.imgpath;
                        livePlayRecord.type = 15;
                        resultPr.add(livePlayRecord);
                        break;
                    case 16:
                        PlayRecord livePlayRecordVideo = new PlayRecord();
                        livePlayRecordVideo.plid = String.valueOf(bean.courseId);
                        livePlayRecordVideo.courseId = String.valueOf(bean.plid);
                        livePlayRecordVideo.number = bean.pnumber;
                        livePlayRecordVideo.playedTime = bean.playedTime * 1000;
                        livePlayRecordVideo.duration = bean.duration;
                        livePlayRecordVideo.m3u8UpdatedPlaycount = bean.m3u8UpdatedPlaycount;
                        livePlayRecordVideo.title = bean.playTitle;
                        livePlayRecordVideo.type = 16;
                        livePlayRecordVideo.imgPath = bean.imgpath;
                        livePlayRecordVideo.mid = bean.mid;
                        livePlayRecordVideo.recordTime = bean.recordTime;
                        resultPr.add(livePlayRecordVideo);
                        break;
                }
            }
            return resultPr;
        }

        /**
         * Passes the records without detail maps. The rows' cached detail beans therefore come
         * only from whatever the adapter does itself.
         */
        protected void showRecords(List<PlayRecord> records) {
            Log.v("MyPlayRecordActivity", "list.size = " + records.size());
            adapter.setRecords(records, false);
            if (records.size() > 0) {
                showContent();
                actionBarView.setVisibility(View.VISIBLE);
            } else {
                showEmpty();
                if (editMode) {
                    exitEditMode();
                }
                actionBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 从服务器删除播放记录
     *
     */
    class DeleteRecordsTask extends AsyncTask<List<PlayRecord>, Void, String> {

        /**
         * Cancels an unfinished earlier delete task and registers this one in deleteTask.
         */
        public DeleteRecordsTask() {
            if (deleteTask != null && deleteTask.getStatus() != Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        @Override
        protected String doInBackground(List<PlayRecord>... params) {
            return buildPlidString(params);
        }

        @Override
        protected void onPostExecute(String result) {
            requestDeleteRecords(result);
        }

        /**
         * Builds one id_type token per record, skipping records whose id is empty, and joins them
         * with commas. For example, video plid 100, audio plid 200 and a type-15 record with
         * courseId 300 give "100_1,200_5,300_15" once the trailing comma is removed. An empty
         * selection yields "".
         */
        protected String buildPlidString(List<PlayRecord>... param) {
            StringBuilder sb = new StringBuilder();
            for (PlayRecord pr : param[0]) {
                if (pr.type == 0) {
                    if (!TextUtils.isEmpty(pr.plid)) {
                        sb.append(pr.plid).append("_1,");
                    }
                } else if (pr.type == 1) {
                    if (!TextUtils.isEmpty(pr.plid)) {
                        sb.append(pr.plid).append("_5,");
                    }
                } else if (pr.type == 15 || pr.type == 16) {
                    if (!TextUtils.isEmpty(pr.courseId)) {
                        sb.append(pr.courseId).append("_").append(pr.type).append(",");
                    }
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }

        /**
         * Delegates to the activity's method of the same name, which onPostExecute reaches through
         * this task.
         */
        protected void requestDeleteRecords(String delteString) {
            MyPlayRecordActivity.this.requestDeleteRecords(delteString);
        }
    }

    /**
     * 从DB加载播放记录
     *
     */
    class LoadRecordsTask extends AsyncTask<Object, Void, List<PlayRecord>> {

        /**
         * Cancels an unfinished earlier database load and registers this task in loadTask.
         */
        public LoadRecordsTask() {
            if (loadTask != null && loadTask.getStatus() != Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        /**
         * Filled in doInBackground and handed to the adapter in onPostExecute, keyed by plid, so
         * rows can show cached details and the click handler can resolve mids.
         */
        Map<String, DetailBean> detailMap = new HashMap<>();
        Map<String, AudioDetailBean> audioMap = new HashMap<>();

        @Override
        protected List<PlayRecord> doInBackground(Object... params) {
            return loadFromDb(params);
        }

        @Override
        protected void onPostExecute(List<PlayRecord> result) {
            showRecords(result);
        }

        /**
         * Runs off the UI thread. A video record with an empty title is removed from both the
         * database and the list, while a titled one gets its cached DetailBean if present. An
         * audio record keeps its AudioDetailBean when the bean and its audioList exist. Otherwise
         * it is deleted only if recordTime is 0, so a newer record survives without details. Any
         * other type is dropped from the list but left in the database.
         */
        protected List<PlayRecord> loadFromDb(Object... param) {
            // 播放记录 支持视频和音频
            List<PlayRecord> recordLst = DownloadDao.loadPlayRecords(VopenApp.getInstance());
            Iterator<PlayRecord> iter = recordLst.iterator();
            while (iter.hasNext()) {
                PlayRecord pr = iter.next();
                if (pr.type == 0) {
                    if (TextUtils.isEmpty(pr.title)) {
                        DownloadDao.removeDetail(MyPlayRecordActivity.this, pr.plid);
                        iter.remove();
                    } else {
                        DetailBean bean = DownloadDao.loadDetailBean(
                                MyPlayRecordActivity.this, pr.plid);
                        if (bean != null) {
                            detailMap.put(pr.plid, bean);
                        }
                    }
                } else if (pr.type == 1) { // 音频记录
                    AudioDetailBean dtbean = DownloadDao.loadAudioDetail(
                            MyPlayRecordActivity.this, pr.plid);
                    if (dtbean != null && dtbean.audioList != null) {
                        audioMap.put(pr.plid, dtbean);
                    } else {
                        if (pr.recordTime == 0) {
                            DownloadDao.removeDetail(MyPlayRecordActivity.this, pr.plid);
                            iter.remove();
                        }
                    }
                } else {
                    iter.remove();
                }
            }
            return recordLst;
        }

        protected void showRecords(List<PlayRecord> records) {
            Log.v("MyPlayRecordActivity", "list.size = " + records.size());
            // The same empty-or-content switch as the server path, with edit mode exited when
            // nothing remains.
            adapter.setRecords(records, detailMap, audioMap, false);
            if (records.size() > 0) {
                showContent();
                actionBarView.setVisibility(View.VISIBLE);
            } else {
                showEmpty();
                if (editMode) {
                    exitEditMode();
                }
                actionBarView.setVisibility(View.GONE);
            }
        }
    }
}
