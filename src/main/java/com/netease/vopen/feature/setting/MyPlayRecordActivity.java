/*
 * Shows the user's watch history as a list and lets the user open an entry or delete entries in an
 * edit mode. When logged in, the list comes from the server; otherwise it is read from the local
 * database. onResume starts each load. A server reply arrives in networkCallBack under request id
 * 0 and goes to ConvertRecordsTask, while local loads and failed server replies go to
 * LoadLocalRecordsTask; both hand a PlayHistory list to the adapter and switch between the
 * loading, content and empty pages. Deleting removes local course rows directly and, when logged
 * in, posts an id string built in SyncDeleteTask under request id 2, whose reply starts a fresh
 * load. Row clicks and list scrolling also send click and exposure reports built from the outer
 * galaxy bean and the current page tag.
 */
package com.netease.vopen.feature.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.beans.RecordListBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase.PlayHistory;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.setting.beans.RecordPlayInfo;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.exposure.ListViewEvTracker;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements NetworkCallback so replies to startRequest and startPostRequest arrive in
 * networkCallBack; the int passed as the second argument of each request (0 for the list, 2 for
 * deletion) is the result value switched on there.
 */
public class MyPlayRecordActivity extends BaseActivity implements NetworkCallback {
    public static final String TAG = "MyPlayRecordActivity";

    /**
     * Page tag set as the current pt in onCreate and copied into the galaxy beans and reports
     * built when a record is opened.
     */
    public static final String TAG_PT = "历史页";
    public static final String TAG_SCROLL = "SCROLL";
    /**
     * Custom toolbar view holding the recycle and cancel buttons; it is hidden whenever a load
     * ends with no records and shown again when records arrive.
     */
    private View actionBarView = null;
    private View loadingPage;
    private SimpleDraweeView loadingImage;
    private View emptyPage;
    private View contentView;
    private ListView recordList;
    private LinearLayout editPanel;
    private TextView cancelButton = null;
    private TextView selectAllButton;
    private TextView deleteButton;
    private ImageView recycleButton = null;
    private PlayRecordAdapter adapter;
    /**
     * True between enterEditMode and exitEditMode; it decides whether a row click toggles
     * selection or opens the record, and whether back leaves edit mode or closes the screen.
     */
    private boolean inEditMode;
    /**
     * Set once in setupViews from the current time in milliseconds and used as the rid of click
     * reports for records that are not RecordPlayInfo.
     */
    private String sessionId;
    /**
     * Each of these three fields holds the latest task of its kind; the task constructors cancel
     * an older unfinished one and store themselves here, and onDestroy cancels whatever is still
     * running.
     */
    private LoadLocalRecordsTask loadLocalTask;
    private ConvertRecordsTask convertTask;
    private SyncDeleteTask deleteTask;
    String previousPt = "";

    public ListViewEvTracker<PlayHistory> mListViewEv;

    @Deprecated
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyPlayRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the caller's galaxy bean under key_galaxy_bean; the deprecated overload above starts
     * the screen without one.
     */
    public static void startActivity(Context context, GalaxyBean bean) {
        Intent intent = new Intent(context, MyPlayRecordActivity.class);
        intent.putExtra("key_galaxy_bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_playrecord);

        // Set before the views are built so every report made from this screen reads this page tag
        // through getActCurrentPt.
        setActCurrentPt(TAG_PT);

        setupLegacy();

        bindViews();

        setupViews();
    }

    @Override
    protected void onDestroy() {
        previousPt = getActPrePt();

        super.onDestroy();

        // Unfinished tasks are cancelled with interruption; a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so none of their result handlers touches the views
        // of a destroyed activity.
        if (loadLocalTask != null && loadLocalTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadLocalTask.cancel(true);
            loadLocalTask = null;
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

    private void bindViews() {
        loadingPage = findViewById(R.id.playrec_loading_page);
        loadingImage = (SimpleDraweeView) findViewById(R.id.playrec_loading_sdv);
        emptyPage = findViewById(R.id.playrec_empty_page);
        contentView = findViewById(R.id.playrec_content);
        recordList = (ListView) findViewById(R.id.playrec_list);
        editPanel = (LinearLayout) findViewById(R.id.playrec_edit_panel);
        selectAllButton = (TextView) findViewById(R.id.playrec_select_btn);
        deleteButton = (TextView) findViewById(R.id.playrec_delete_btn);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();

        // The button layout is inflated without a parent and added to the toolbar with right
        // gravity and a right margin taken from a dimension resource, so it sits at the trailing
        // edge.
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_delete_button, null);
        recycleButton = (ImageView) actionBarView.findViewById(R.id.bar_recycle);
        cancelButton = (TextView) actionBarView.findViewById(R.id.bar_cancel);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        toolbar.addView(actionBarView, lp);
        recycleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenEventRecorder.trackEvent(MyPlayRecordActivity.this, "mph_delete_click", null);
                // When the list is empty, entering edit mode only shows a tip.
                enterEditMode();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
        // Routing the navigation icon through onBackPressed makes it leave edit mode first instead
        // of closing the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void setupViews() {
        sessionId = System.currentTimeMillis() + "";

        // The loading page shows an animated drawable through Fresco; setAutoPlayAnimations starts
        // the animation without further calls.
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_loading)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setAutoPlayAnimations(true).build();
        loadingImage.setController(controller);

        adapter = new PlayRecordAdapter(this, false);
        recordList.setAdapter(adapter);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The record is taken from the row view's holder tag rather than looked up by
                // position, so the clicked view must be one built by PlayRecordAdapter.
                final PlayHistory record = ((PlayRecordAdapter.PlayRecordViewHolder) view.getTag()).record;
                // In edit mode a click only toggles the row's selection; the adapter's count
                // listener then updates the two panel buttons.
                if (inEditMode) {
                    if (!adapter.isSelected(record)) {
                        OpenEventRecorder.trackEvent(MyPlayRecordActivity.this, "mmph_select_click", null);
                        adapter.selectRecord(record);
                    } else {
                        adapter.deselectRecord(record);
                    }
                } else {
                    // Galaxy bean handed to the course detail screens; column and pt are filled
                    // only when the activity has an outer galaxy bean, otherwise it goes out
                    // empty.
                    GalaxyBean bean = new GalaxyBean();
                    GalaxyBean outGalaxy = getActOuterGalaxy();
                    if (null != outGalaxy) {
                        bean.setColumn(outGalaxy.getColumn());
                        bean.setPt(TAG_PT);
                    }

                    // Records whose clientCommonType is zero or negative are neither opened nor
                    // reported. Local records get 2 or 6 in LoadLocalRecordsTask, and server
                    // records keep the value the server sent.
                    if (record.clientCommonType > 0) {
                        String type = String.valueOf(record.clientCommonType);
                        // Paid records (those with mPay_plid) are reported by course id, others by
                        // mid; a record with plid "P", course id "C" and mid "M" reports "C", and
                        // the same record without a plid reports "M".
                        String contentId = !TextUtils.isEmpty(record.mPay_plid) ? record.mCourse_id
                                : record.mPlay_mid;
                        String pay_type = "free";
                        // Types 141 and 142 open the course detail screen directly, as video and
                        // audio respectively, but only when both the paid plid and the mid are
                        // present; otherwise they fall back to VActionManager like every other
                        // type, and pay_type stays "free".
                        if (record.clientCommonType == 141 ||
                                record.clientCommonType == 142) {
                            if (!TextUtils.isEmpty(record.mPay_plid) && !TextUtils.isEmpty(record.mPlay_mid)) {
                                pay_type = "payed";
                                if (record.clientCommonType == 141) {
                                    // mPlay_position holds the server's playedTime multiplied by
                                    // 1000 in ConvertRecordsTask, so dividing by 1000 passes the
                                    // original value on: playedTime 90 is stored as 90000 and
                                    // passed as 90. Integer.parseInt requires mCourse_id to be a
                                    // decimal integer string.
                                    CourseDtlActivity.gotoVideo(MyPlayRecordActivity.this,
                                            Integer.parseInt(record.mCourse_id), record.mPlay_mid,
                                            record.mPlay_position / 1000, bean);
                                } else if (record.clientCommonType == 142) {
                                    CourseDtlActivity.gotoAudio(MyPlayRecordActivity.this,
                                            Integer.parseInt(record.mCourse_id), record.mPlay_mid,
                                            record.mPlay_position / 1000, bean);
                                }

                            } else {
                                // Action bean built from the record. Only the type, content id,
                                // pid and outer galaxy bean carry values; the other getters return
                                // null or 0, and the setter ignores its argument.
                                VActionManager.performAction(MyPlayRecordActivity.this, new IActionBean() {

                                    @Override
                                    public String getUrl() {
                                        return null;
                                    }

                                    @Override
                                    public int getType() {
                                        return record.clientCommonType;
                                    }

                                    @Override
                                    public String getTitle() {
                                        return null;
                                    }

                                    @Override
                                    public String getTag() {
                                        return null;
                                    }

                                    @Override
                                    public GalaxyBean getBeanOuterGalaxy() {
                                        // Unlike the bean passed to CourseDtlActivity, this one
                                        // puts the page tag in rec_pt rather than pt.
                                        GalaxyBean bean = new GalaxyBean();

                                        GalaxyBean beanGalaxy = getActOuterGalaxy();
                                        if (beanGalaxy != null) {
                                            bean.setColumn(beanGalaxy.getColumn());
                                            bean.setRecPt(TAG_PT);
                                        }

                                        return bean;
                                    }

                                    @Override
                                    public String getContentId() {
                                        return !TextUtils.isEmpty(record.mPay_plid) ? record.mCourse_id
                                                : record.mPlay_mid;
                                    }

                                    @Override
                                    public String getKeyWord() {
                                        return null;
                                    }

                                    @Override
                                    public String getPid() {
                                        // The pid is the paid plid when present, otherwise the
                                        // course id; this is the reverse preference of
                                        // getContentId above.
                                        return TextUtils.isEmpty(record.mPay_plid) ? record.mCourse_id
                                                : record.mPay_plid;
                                    }

                                    @Override
                                    public int getSubscribeid() {
                                        return 0;
                                    }

                                    @Override
                                    public String getPic() {
                                        return null;
                                    }

                                    @Override
                                    public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {
                                    }

                                    @Override
                                    public String getColumn() {
                                        return null;
                                    }
                                });
                            }
                        } else {
                            // Same bean as in the branch above, used for every type other than 141
                            // and 142.
                            VActionManager.performAction(MyPlayRecordActivity.this, new IActionBean() {

                                @Override
                                public String getUrl() {
                                    return null;
                                }

                                @Override
                                public int getType() {
                                    return record.clientCommonType;
                                }

                                @Override
                                public String getTitle() {
                                    return null;
                                }

                                @Override
                                public String getTag() {
                                    return null;
                                }

                                @Override
                                public GalaxyBean getBeanOuterGalaxy() {
                                    GalaxyBean bean = new GalaxyBean();

                                    GalaxyBean beanGalaxy = getActOuterGalaxy();
                                    if (beanGalaxy != null) {
                                        bean.setColumn(beanGalaxy.getColumn());
                                        bean.setRecPt(TAG_PT);
                                    }

                                    return bean;
                                }

                                @Override
                                public String getContentId() {
                                    return !TextUtils.isEmpty(record.mPay_plid) ? record.mCourse_id
                                            : record.mPlay_mid;
                                }

                                @Override
                                public String getKeyWord() {
                                    return null;
                                }

                                @Override
                                public String getPid() {
                                    return TextUtils.isEmpty(record.mPay_plid) ? record.mCourse_id
                                            : record.mPay_plid;
                                }

                                @Override
                                public int getSubscribeid() {
                                    return 0;
                                }

                                @Override
                                public String getPic() {
                                    return null;
                                }

                                @Override
                                public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {
                                }

                                @Override
                                public String getColumn() {
                                    return null;
                                }
                            });
                        }
                        // 通过播放记录获取打点的信息
                        try {
                            // The click report is sent only when a content id was found, with
                            // offset set to the list position. Any exception while building or
                            // sending it is printed and swallowed, so it cannot undo the
                            // navigation already started.
                            if (contentId != null && !contentId.equals("")) {
                                RCCBean rccBean = new RCCBean();
                                GalaxyBean beanGalaxy = getActOuterGalaxy();
                                if (beanGalaxy != null)
                                    rccBean.column = beanGalaxy.getColumn();
                                rccBean.offset = position + "";
                                rccBean._pt = getActCurrentPt();
                                rccBean.id = contentId;
                                rccBean.rid = sessionId;
                                // RecordPlayInfo records use their exposure refresh time as rid,
                                // the same value getEvBean uses as id, instead of the screen's
                                // sessionId.
                                if (record instanceof RecordPlayInfo) {
                                    rccBean.rid = String.valueOf(((RecordPlayInfo) record).getEVRefreshTime());
                                }

                                rccBean.type = type;
                                rccBean.pay_type = pay_type;
                                rccBean.layout_type = "S";
                                rccBean._rec_pt = getOutPt();

                                GalaxyReporter
                                        .reportRcc(rccBean);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
        recordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode, a long press selects just this record and asks for
                // confirmation, so a single entry can be deleted without entering edit mode;
                // cancelling the dialog clears that selection again. In edit mode the press is not
                // consumed.
                if (!inEditMode) {
                    PlayHistory record = ((PlayRecordAdapter.PlayRecordViewHolder) view.getTag()).record;
                    adapter.selectRecord(record);
                    confirmDelete();
                    return true;
                }
                return false;
            }
        });
        adapter.setCountListener(new PlayRecordAdapter.OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                // Button texts are recomputed from the adapter's counts, not from the count
                // argument. With 5 rows and 2 selected, the first button reads select all and the
                // delete button shows the formatted count 2 and is enabled; with none selected,
                // the delete button shows its plain text and is disabled.
                if (adapter.getSelectedCount() == adapter.getCount()) {
                    selectAllButton.setText(R.string.playrec_mgr_deselect_all);
                } else {
                    selectAllButton.setText(R.string.playrec_mgr_select_all);
                }
                if (adapter.getSelectedCount() == 0) {
                    deleteButton.setText(R.string.playrec_mgr_delete);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setText(
                            getString(R.string.playrec_mgr_delete2, adapter.getSelectedCount())
                    );
                    deleteButton.setEnabled(true);
                }
            }
        });
        editPanel.setVisibility(View.GONE);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selection: when every row is selected it is cleared, otherwise all
                // rows are selected.
                if (adapter.getSelectedCount() == adapter.getCount()) {
                    adapter.clearSelection();
                } else {
                    OpenEventRecorder.trackEvent(MyPlayRecordActivity.this,"mmph_selectAll_click", null);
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

        // 曝光事件
        mListViewEv = new ListViewEvTracker<>(recordList, adapter.getRecords());
        mListViewEv.setProvider(new ListViewEvTracker.EvBeanProvider<PlayHistory>() {
            @Override
            public EVBean createBean(PlayHistory item, int position) {
                // If building the exposure bean throws, the provider's default bean is returned
                // instead, so tracking continues.
                try {
                    return getEvBean(item, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.createBean(item, position);
            }
        });
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records load on every resume, not only at creation, so the list is rebuilt each time the
        // screen returns to the foreground.
        loadRecords();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseLegacy();
    }

    private void loadRecords() {
        showLoading();
        // Logged-in users get the server list through requestRecords; everyone else gets the local
        // database through LoadLocalRecordsTask.
        if (LoginHelper.isLogin()) {
            requestRecords();
        } else {
            // Above HONEYCOMB the task runs on the application's executor, and older levels use
            // execute; every task start below follows the same pattern.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                new LoadLocalRecordsTask().executeOnExecutor(VopenApplicationLike.getExecutor());
            } else {
                new LoadLocalRecordsTask().execute();
            }
        }
    }

    private void enterEditMode() {
        // Edit mode needs at least one record; the delete button starts disabled unless some
        // record is already selected.
        if (adapter.getCount() > 0) {
            inEditMode = true;
            recycleButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            editPanel.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(adapter.getSelectedCount() > 0);
            adapter.setEditMode(true);
        } else {
            showTip(R.string.playrec_empty_text);
        }
    }

    private void exitEditMode() {
        // Leaving edit mode always clears the selection, so deleteSelected and the cancel button
        // leave no rows selected.
        inEditMode = false;
        recycleButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        adapter.clearSelection();
        adapter.setEditMode(false);
    }

    private void confirmDelete() {
        // Confirm dialog with a title only (message id 0). Both buttons dismiss it; sure runs
        // deleteSelected, and cancel drops the selection so a row picked by long press does not
        // stay selected.
        DialogTool.showConfirmDialogByResIds(this, R.string.playrec_delete_confirm_title,
                0, R.string.sure, R.string.cancel, new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        OpenEventRecorder.trackEvent(MyPlayRecordActivity.this, "mmph_delete_click", null);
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
        List<String> courseIds = new ArrayList<>();
        // The selection is read first, before exitEditMode at the end of this method clears it.
        List<PlayHistory> remoteRecords = adapter.getSelectedRecords();

        for (PlayHistory record : remoteRecords) {
            // Only m_type 0 and 1 course ids are removed from the local database; paid types 15
            // and 16 are passed on to the server request only.
            if (record.m_type == 0
                    || record.m_type == 1) {
                courseIds.add(record.mCourse_id);
            }
        }
        // 删除本地的数据
        DbUtils.deleteCourses(this, courseIds.toArray(new String[0]));
        // 删除远程的数据
        if (LoginHelper.isLogin()) {
            // When logged in, every selected record, paid ones included, goes to SyncDeleteTask,
            // and the list reloads when the reply to request 2 arrives.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                new SyncDeleteTask().executeOnExecutor(VopenApplicationLike.getExecutor(),
                        remoteRecords);
            } else {
                new SyncDeleteTask().execute(remoteRecords);
            }
        } else {
            // When logged out, the list is reloaded from the database at once so the removed rows
            // disappear.
            loadRecords();
        }
        // The success toast and the exit from edit mode happen right away, without waiting for any
        // server reply.
        LoadingDialog.make(this, R.string.delete_success, ToastStyle.SUCCESS).show();
        exitEditMode();
    }

    /**
     * After each of these three helpers, exactly one of the loading, content and empty pages is
     * visible.
     */
    private void showLoading() {
        loadingPage.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        emptyPage.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingPage.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        emptyPage.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingPage.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only outside edit mode does it close the screen.
        if (inEditMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    // 请求播放记录列表
    private void requestRecords() {
        // Request id 0 routes the reply to the list branch of networkCallBack; no parameters are
        // sent.
        NetworkManager.getInstance().startRequest(this, 0, null, ApiEndpoints.recordListUrl);
    }

    @Override
    public void networkCallBack(int result, Bundle bundle, NetResponse response) {
        switch (result) {
            // 请求观看历史列表
            case 0:
                // A non-200 reply falls back to the local database, so a logged-in user sees
                // locally stored history rather than nothing.
                if (response.code == 200) {
                    // The anonymous TypeToken subclass keeps the generic List<RecordListBean> type
                    // for parsing.
                    Type type = new TypeToken<List<RecordListBean>>() {
                    }.getType();
                    // 解析json并更新界面
                    List<RecordListBean> list = response.parseData(type);
                    // A null or empty list ends the load here: the empty page is shown, edit mode
                    // is left, the toolbar buttons are hidden, and no conversion task starts.
                    if (list != null && !list.isEmpty()) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            new ConvertRecordsTask()
                                    .executeOnExecutor(VopenApplicationLike.getExecutor(), list);
                        } else {
                            new ConvertRecordsTask().execute(list);
                        }
                    } else {
                        showEmpty();
                        if (inEditMode) {
                            exitEditMode();
                        }
                        actionBarView.setVisibility(View.GONE);
                    }

                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        new LoadLocalRecordsTask()
                                .executeOnExecutor(VopenApplicationLike.getExecutor());
                    } else {
                        new LoadLocalRecordsTask().execute();
                    }
                }
                break;
            // Reply to the delete post; the list is reloaded whatever the response code.
            case 2:
                loadRecords();
                break;
        }
    }

    // 向服务器发送删除历史记录请求，然后刷新界面
    private void sendDeleteRequest(String plids_types) {
        // Sends the id string under plids_types with request id 2, so the reply reaches the reload
        // branch of networkCallBack.
        Map<String, String> parames = new HashMap<String, String>(1);
        parames.put("plids_types", plids_types);
        NetworkManager.getInstance().startPostRequest(this, 2, null, ApiEndpoints.recordDeleteUrl,
                parames, null);
    }

    // 在后台拼出要删除的记录，再交给网络请求
    class SyncDeleteTask extends AsyncTask<List<PlayHistory>, Void, String> {

        /**
         * Allows one delete task at a time: an unfinished previous task is cancelled and this
         * instance takes its place in deleteTask.
         */
        public SyncDeleteTask() {
            if (deleteTask != null && deleteTask.getStatus() != Status.FINISHED) {
                deleteTask.cancel(true);
                deleteTask = null;
            }
            deleteTask = this;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected String doInBackground(List<PlayHistory>... params) {
            return buildPlidTypes(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDeleteResult(result);
        }

        /**
         * 把记录拼成以逗号分隔的 id_type 字符串
         */
        @SuppressWarnings("unchecked")
        protected String buildPlidTypes(List<PlayHistory>... params) {
            // Each suffix is the server contentType that produced the record in
            // ConvertRecordsTask: m_type 0 gets _1, m_type 1 gets _5, and paid types use the paid
            // plid with _15 or _16. Records A (m_type 0), B (m_type 1) and paid plid P (m_type 15)
            // give "A_1,B_5,P_15"; records with empty ids are skipped.
            StringBuilder builder = new StringBuilder();
            for (PlayHistory record : params[0]) {
                if (record.m_type == 0) {
                    if (!TextUtils.isEmpty(record.mCourse_id)) {
                        builder.append(record.mCourse_id);
                        builder.append("_1,");
                    }
                } else if (record.m_type == 1) {
                    if (!TextUtils.isEmpty(record.mCourse_id)) {
                        builder.append(record.mCourse_id);
                        builder.append("_5,");
                    }
                } else if ((record.m_type == 15
                        || record.m_type == 16)
                        && !TextUtils.isEmpty(record.mPay_plid)) {
                    builder.append(record.mPay_plid);
                    builder.append("_").append(record.m_type).append(",");
                }
            }
            // Removes the trailing comma; when no record qualified, the result is an empty string,
            // which is still posted.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }

        // 发送删除请求到服务器
        protected void onDeleteResult(String plids) {
            sendDeleteRequest(plids);
        }

    }

    // 把服务器返回的记录转换成本地记录
    class ConvertRecordsTask extends AsyncTask<List<RecordListBean>, Void, List<PlayHistory>> {

        /**
         * Replaces any unfinished conversion task, in the same way as SyncDeleteTask.
         */
        public ConvertRecordsTask() {
            if (convertTask != null && convertTask.getStatus() != Status.FINISHED) {
                convertTask.cancel(true);
                convertTask = null;
            }
            convertTask = this;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected List<PlayHistory> doInBackground(List<RecordListBean>... params) {
            return convertRecords(params);
        }

        // 转换完成后返回数据
        @Override
        protected void onPostExecute(List<PlayHistory> list) {
            showResult(list);
        }

        @SuppressWarnings("unchecked")
        protected List<PlayHistory> convertRecords(List<RecordListBean>... params) {
            // Maps each server item by contentType: 1 becomes m_type 0, 5 becomes m_type 1, and 15
            // and 16 keep their value. Any other contentType is dropped, so the result can be
            // shorter than the input.
            List<PlayHistory> list = new ArrayList<PlayHistory>(params[0].size());
            // 转换服务器返回的记录
            for (RecordListBean recordInfoBean : params[0]) {
                switch (recordInfoBean.contentType) {
                    case 1:
                        PlayHistory record = new PlayHistory();
                        // For this type the plid becomes the course id. The paid cases below store
                        // courseId there and keep plid in mPay_plid, which is what makes the click
                        // path and the delete string treat them as paid.
                        record.mCourse_id = String.valueOf(recordInfoBean.plid);
                        // pnumber=0 且 playcount=1 表示只观看一集，按第1集显示
                        if (recordInfoBean.playcount == 1 && recordInfoBean.pnumber == 0) {
                            record.mVideo_index = 1;
                        } else {
                            record.mVideo_index = recordInfoBean.pnumber;
                        }
                        // Multiplied by 1000 here; the click handler divides by 1000 again before
                        // opening course detail.
                        record.mPlay_position = recordInfoBean.playedTime * 1000;
                        // 播放时间
                        record.mPlay_date = recordInfoBean.recordTime;
                        record.mTitle = recordInfoBean.playTitle;
                        record.mVideo_length = recordInfoBean.duration;
                        record.mVideo_count = recordInfoBean.m3u8UpdatedPlaycount;
                        record.mPlay_mid = recordInfoBean.mid;
                        record.mImg_path = recordInfoBean.imgpath;
                        // 客户端公共参数
                        record.clientCommonType = recordInfoBean.clientCommonType;
                        record.m_type = 0;
                        list.add(record);
                        break;

                    case 5:
                        PlayHistory newrecord = new PlayHistory();
                        // Unlike case 1, pnumber is copied without the single-episode adjustment,
                        // and plid is assigned without String.valueOf.
                        newrecord.mCourse_id = recordInfoBean.plid;
                        newrecord.mVideo_index = recordInfoBean.pnumber;
                        newrecord.mPlay_position = recordInfoBean.playedTime * 1000;
                        newrecord.mVideo_length = recordInfoBean.duration;
                        newrecord.mVideo_count = recordInfoBean.m3u8UpdatedPlaycount;
                        newrecord.mTitle = recordInfoBean.playTitle;
                        newrecord.m_type = 1;

                        newrecord.mImg_path = recordInfoBean.imgpath;
                        newrecord.mPlay_mid = recordInfoBean.mid;
                        newrecord.mPlay_date = recordInfoBean.recordTime;
                        //客户端公共参数
                        newrecord.clientCommonType = recordInfoBean.clientCommonType;
                        list.add(newrecord);
                        break;

                    // 15 视频付费 观看历史
                    case 15:
                        PlayHistory paytype1 = new PlayHistory();
                        paytype1.mCourse_id = String.valueOf(recordInfoBean.courseId);
                        paytype1.mPay_plid = String.valueOf(recordInfoBean.plid);
                        if (recordInfoBean.playcount == 1 && recordInfoBean.pnumber == 0) {
                            paytype1.mVideo_index = 1;
                        } else {
                            paytype1.mVideo_index = recordInfoBean.pnumber;
                        }
                        paytype1.mPlay_position = recordInfoBean.playedTime * 1000;
                        paytype1.mPlay_date = recordInfoBean.recordTime;
                        paytype1.mTitle = recordInfoBean.playTitle;
                        paytype1.mVideo_length = recordInfoBean.duration;
                        paytype1.mVideo_count = recordInfoBean.m3u8UpdatedPlaycount;
                        paytype1.mPlay_mid = recordInfoBean.mid;
                        paytype1.mImg_path = recordInfoBean.imgpath;
                        paytype1.clientCommonType = recordInfoBean.clientCommonType;
                        paytype1.m_type = 15;
                        list.add(paytype1);
                        break;

                    // 16 音频付费 观看历史
                    case 16:
                        PlayHistory paytype2 = new PlayHistory();
                        paytype2.mCourse_id = String.valueOf(recordInfoBean.courseId);
                        paytype2.mPay_plid = String.valueOf(recordInfoBean.plid);
                        paytype2.mVideo_index = recordInfoBean.pnumber;
                        paytype2.mPlay_position = recordInfoBean.playedTime * 1000;
                        paytype2.mVideo_length = recordInfoBean.duration;
                        paytype2.mVideo_count = recordInfoBean.m3u8UpdatedPlaycount;
                        paytype2.mTitle = recordInfoBean.playTitle;
                        paytype2.clientCommonType = recordInfoBean.clientCommonType;
                        paytype2.m_type = 16;
                        paytype2.mImg_path = recordInfoBean.imgpath;
                        paytype2.mPlay_mid = recordInfoBean.mid;
                        paytype2.mPlay_date = recordInfoBean.recordTime;
                        list.add(paytype2);
                        break;

                    default:
                        break;
                }
            }
            return list;
        }

        /**
         * Runs on the UI thread. An empty list shows the empty page, leaves edit mode and hides
         * the toolbar buttons, as the empty-reply branch of networkCallBack does.
         */
        protected void showResult(List<PlayHistory> list) {
            Log.v(TAG, "list.size = " + list.size());
            adapter.updateRecords(list, false);

            if (list.size() > 0) {
                showContent();
                actionBarView.setVisibility(View.VISIBLE);
            } else {
                showEmpty();
                if (inEditMode) {
                    exitEditMode();
                }
                actionBarView.setVisibility(View.GONE);
            }
        }

    }

    // 从本地数据库读取播放记录
    class LoadLocalRecordsTask extends AsyncTask<Object, Void, List<PlayHistory>> {
        /**
         * Keyed by course id; filled on the background thread in loadLocalRecords and handed to
         * the adapter in showResult.
         */
        Map<String, DetailBean> detailCache = new HashMap<String, DetailBean>();
        Map<String, AudioDetailBean> audioDetailCache = new HashMap<String, AudioDetailBean>();

        public LoadLocalRecordsTask() {
            if (loadLocalTask != null && loadLocalTask.getStatus() != Status.FINISHED) {
                loadLocalTask.cancel(true);
                loadLocalTask = null;
            }
            loadLocalTask = this;
        }

        @Override
        protected List<PlayHistory> doInBackground(Object... params) {
            return loadLocalRecords(params);
        }

        @Override
        protected void onPostExecute(List<PlayHistory> list) {
            showResult(list);
        }

        /**
         * Reads the database on the background thread and prunes the list while iterating; removal
         * goes through the iterator, which is what allows deleting during the loop.
         */
        protected List<PlayHistory> loadLocalRecords(Object... params) {
            List<PlayHistory> list = DbUtils.getPlayHistory(VopenApplicationLike.context());
            Iterator<PlayHistory> it = list.iterator();
            // 填充详情缓存
            while (it.hasNext()) {
                PlayHistory model = it.next();
                // Rows of this type without a title are deleted from the database as well as from
                // the list; kept rows get clientCommonType 2 so they can be opened and reported.
                if (model.m_type == 0) {
                    if (TextUtils.isEmpty(model.mTitle)) {
                        DbUtils.deleteCourse(MyPlayRecordActivity.this, model.mCourse_id);
                        it.remove();
                    } else {
                        DetailBean detail = DbUtils.getCourseDetail(MyPlayRecordActivity.this,
                                model.mCourse_id);
                        if (detail != null) {
                            detailCache.put(model.mCourse_id, detail);
                        }
                        model.clientCommonType = 2;
                    }
                } else if (model.m_type == 1) {
                    AudioDetailBean detail = DbUtils.getAudioDetail(MyPlayRecordActivity.this,
                            model.mCourse_id);
                    // An audio row without a detail or audio list is deleted only when its play
                    // date is 0; with a date, it stays listed without a cached detail. Every
                    // m_type 1 row left in the list gets clientCommonType 6.
                    if (detail == null || detail.audioList == null) {
                        if (model.mPlay_date == 0) {
                            DbUtils.deleteCourse(MyPlayRecordActivity.this, model.mCourse_id);
                            it.remove();
                        }
                    } else {
                        audioDetailCache.put(model.mCourse_id, detail);
                    }
                    model.clientCommonType = 6;
                } else {
                    // Rows of any other m_type are dropped from the list but left in the database.
                    it.remove();
                }
            }
            return list;
        }

        /**
         * Switches pages the same way as ConvertRecordsTask.showResult, but also passes both
         * detail caches to the adapter with the records.
         */
        protected void showResult(List<PlayHistory> list) {
            Log.v(TAG, "list.size = " + list.size());
            adapter.updateWithDetails(list, detailCache, audioDetailCache, false);

            if (list.size() > 0) {
                showContent();
                actionBarView.setVisibility(View.VISIBLE);
            } else {
                showEmpty();
                if (inEditMode) {
                    exitEditMode();
                }
                actionBarView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onCancelled(int flag) {
    }

    @Override
    public void onPreExecute(int flag) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the exposure tracker the list is no longer visible when the screen stops.
        if (mListViewEv != null) {
            mListViewEv.onHidden();
        }
    }

    public ListViewEvTracker<PlayHistory> getListViewEv() {
        return mListViewEv;
    }

    /**
     * 曝光监听
     */
    public void addListener() {
        // Without the list there is nothing to track. The scroll listener only logs state changes
        // and forwards every scroll to the exposure tracker.
        if (recordList == null)
            return;

        // watching history list
        recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                UiLog.logInfo(TAG_SCROLL, "scrollState: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListViewEv != null) {
                    mListViewEv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public static final boolean USING_NEW_EV = true;

    public EVBean getEvBean(PlayHistory record, int position) {
        // Only RecordPlayInfo records carry exposure times, so other records produce no bean.
        if (!(record instanceof RecordPlayInfo))
            return null;

        EVBean evBean = new EVBean();
        // This fixed column is used unless an outer galaxy bean exists, in which case that bean's
        // column replaces it.
        evBean.column = "观看历史";
        GalaxyBean galaxyBean = getActOuterGalaxy();
        if (galaxyBean != null)
            evBean.column = galaxyBean.getColumn();

        RecordPlayInfo info = (RecordPlayInfo) record;
        evBean.id = String.valueOf(info.getEVRefreshTime());
        evBean._pt = getActCurrentPt();
        evBean._rec_pt = getOutPt();
        evBean.ids = record.mCourse_id;
        evBean.offsets = String.valueOf(position);

        // Type codes match the click path: free video 2 and audio 6 (as set in
        // LoadLocalRecordsTask), paid video 141 and audio 142. Any other m_type reports its own
        // clientCommonType as free.
        if (record.m_type == 0) {
            evBean.types = String.valueOf(2);
            evBean.pay_types = "free";
        } else if (record.m_type == 1) {
            evBean.types = String.valueOf(6);
            evBean.pay_types = "free";
        } else if (record.m_type == 15) {
            evBean.types = String.valueOf(141);
            evBean.pay_types = "payed";
        } else if (record.m_type == 16) {
            evBean.types = String.valueOf(142);
            evBean.pay_types = "payed";
        } else {
            evBean.types = String.valueOf(record.clientCommonType);
            evBean.pay_types = "free";
        }

        evBean.layout_types = "S";

        // dus is System.currentTimeMillis() minus the record's exposure begin time; a begin time
        // 1500 below the current value gives "1500".
        evBean.dus = String.valueOf(System.currentTimeMillis() - info.getEVBeginTime());
        UiLog.logInfo(TAG_SCROLL, "evBean: " + evBean.toString());
        return evBean;
    }

    @Deprecated
    private void setupLegacy() {
    }

    @Deprecated
    private void releaseLegacy() {
    }

}
