/*
 * Shows one study plan's menu: a header with the plan's info, a list of menu items paged by a
 * cursor, and a dialog of sub-items. onInitData reads the plan id, creates the presenter and
 * starts the first load; requestData only asks for the menu info. onMenuInfoSuc then branches on
 * the plan status: it either shows a deleted state, polls the info again while the status is 3, or
 * binds the header and requests the items. Item replies reach onMenuItemsSuc, which marks the item
 * matching the audio now playing. changePlayerState refreshes that playing audio's ids on each
 * resume, and item clicks report an analytics event before opening video, audio or the sub-item
 * dialog by content type.
 */
package com.netease.vopen.feature.newplan.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.RecyclerEVFragment;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.newplan.adapter.PlanMenuAdapter2;
import com.netease.vopen.feature.newplan.beans.PlanMenuInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuItemBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuSubItemBean;
import com.netease.vopen.feature.newplan.callback.PlanMenuCallback;
import com.netease.vopen.feature.newplan.dialog.PlanMenuSubItemDialog;
import com.netease.vopen.feature.newplan.presenter.PlanMenuPresenter;
import com.netease.vopen.feature.newplan.ui.vh.CourseOrderHeader;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 一万分钟订单详情
 */

public class PlanMenuFragment extends RecyclerEVFragment<PlanMenuItemBean> implements PlanMenuAdapter2.OnItemClickListener, PlanMenuCallback {
    private static final String TAG = "PlanMenuActivity";
    private static final String PLAN_ID = "PLAN_ID";
    /**
     * Set when the info reply reports status 2 or -1 and never cleared; both item callbacks check
     * it so late replies keep the no-data state instead of filling the list.
     */
    private boolean planDeleted;
    private ImageView shareButton;
    private int planId;
    private PlanMenuPresenter planMenuPresenter;
    private CourseOrderHeader headerHolder;
    private TextView midTitle;
    /**
     * Keeps the poll timer from restarting: each tick requests the info again, and every status-3
     * reply comes back through onMenuInfoSuc.
     */
    private boolean refreshTimerStarted;
    private PlanMenuSubItemDialog subItemDialog;
    /**
     * Set true right after show() and false in the dismiss listener; changePlayerState checks it
     * together with isShowing before updating the dialog.
     */
    private boolean subItemDialogShowing = false; // dialog show or not
    /**
     * The first two parts of the playing media id, compared with each item's plid and rid; both
     * are reset to empty strings when nothing is playing.
     */
    private String currentAudioPid;
    private String currentAudioMid;

    /**
     * Re-requests the menu info every 2 seconds over 20 seconds while the plan has status 3. It
     * reads planMenuPresenter, which is only set in onInitData, and it is only started from
     * onMenuInfoSuc after that point.
     */
    private CountDownTimer refreshTimer = new CountDownTimer(20 * 1000, 2 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            planMenuPresenter.loadMenuInfo(planId);
        }

        @Override
        public void onFinish() {
            refreshTimer.cancel();
        }
    };

    /**
     * The plan id travels in the arguments Bundle under PLAN_ID so the framework can restore it
     * with the fragment; onInitData reads it back.
     */
    public static PlanMenuFragment newInstance(int planId) {

        Bundle args = new Bundle();
        args.putInt(PLAN_ID, planId);
        PlanMenuFragment fragment = new PlanMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "PlanMenuFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        shareButton = (ImageView) root.findViewById(R.id.plan_course_order_detail_share);
        // Hidden at bind time; later code only toggles its enabled state.
        shareButton.setVisibility(View.GONE);
        midTitle = (TextView) root.findViewById(R.id.mid_title);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected BaseRecyclerAdapter<PlanMenuItemBean> createAdapter() {
        return new PlanMenuAdapter2(getContext());
    }


    @Override
    protected EVBean createEVBean(Object data, int position) {
        return buildEVBean((PlanMenuItemBean) data, position);
    }

    @Override
    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    protected View createHeaderView() {
        // Reuses one holder so repeated calls return the same view, and the header callbacks
        // (showLoading, bindMenuInfo, bindLastLearn) draw into the view that is actually in the
        // list.
        if (headerHolder == null) {
            headerHolder = new CourseOrderHeader(getContext());
        }
        return headerHolder.getView();
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        // Without arguments planId keeps its int default of 0.
        if (bundle != null) {
            planId = bundle.getInt(PLAN_ID);
        }
        PlanMenuAdapter2 planMenuAdapter2 = (PlanMenuAdapter2) adapter;
        planMenuAdapter2.setOnItemClickListener(this);
        // Pull-to-refresh is off, so loading comes from loadData(true) here and from the cursor in
        // onLoadMore.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Must be created before loadData, because requestData calls the presenter.
        planMenuPresenter = new PlanMenuPresenter(this);
        loadData(true);
    }

    @Override
    protected void showLoading() {
        if (headerHolder != null) {
            headerHolder.showLoading();
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        resetRefreshState();
    }

    /**
     * Builds the exposure event for one item. ids falls back to rid when plid is empty, id holds
     * the item's refresh time, and dus is the time the item has been visible. For example, an item
     * whose begin time was 1500 ms ago gives dus "1500". column and _rec_pt are filled only when
     * the outer galaxy data left them empty.
     */
    protected EVBean buildEVBean(PlanMenuItemBean data, int position) {
        EVBean evBean = new EVBean();
        evBean.fromOuterGalaxy(getFragOuterGalaxy());
        if (evBean.isColumnEmpty()) {
            evBean.column = "一万分钟计划";
        }
        evBean._pt = getFragCurrentPt();
        if (evBean.isRecPtEmpty()) {
            evBean._rec_pt = getFragPrePt();
        }
        evBean.ids = TextUtils.isEmpty(data.getPlid()) ? data.getRid() : data.getPlid();
        evBean.offsets = String.valueOf(position);
        evBean.id = String.valueOf(data.getEVRefreshTime());
        evBean.types = data.getContentType() + "";
        evBean.pay_types = "free";
        evBean.layout_types = "";
        evBean.dus = String.valueOf(System.currentTimeMillis() - data.getEVBeginTime());
        return evBean;
    }

    /**
     * Builds the click event using the same mapping as buildEVBean under singular field names,
     * with no duration.
     */
    private RCCBean createRCCBean(PlanMenuItemBean data, int position) {
        RCCBean rccBean = new RCCBean();
        rccBean.fromOuterGalaxy(getFragOuterGalaxy());
        if (rccBean.isColumnEmpty()) {
            rccBean.column = "一万分钟计划";
        }
        rccBean._pt = getFragCurrentPt();
        if (rccBean.isRecPtEmpty()) {
            rccBean._rec_pt = getFragPrePt();
        }
        rccBean.id = TextUtils.isEmpty(data.getPlid()) ? data.getRid() : data.getPlid();
        rccBean.offset = String.valueOf(position);
        rccBean.rid = String.valueOf(data.getEVRefreshTime());
        rccBean.type = data.getContentType() + "";
        rccBean.pay_type = "free";
        rccBean.layout_type = "";
        return rccBean;
    }

    @Override
    protected void onLoadMore() {
        // An empty cursor means there is no further page to fetch.
        if (TextUtils.isEmpty(cursor)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
            planMenuPresenter.loadMenuItems(planId, cursor);
        }
    }

    @Override
    protected void requestData() {
        planMenuPresenter.loadMenuInfo(planId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_plan_course_order;
    }

    @Override
    public void onResume() {
        super.onResume();
        UiLog.logInfo(TAG, "onResume : changePlayerState ");
        // Re-syncs the playing marker on resume, since playback can change while another screen is
        // in front.
        changePlayerState();
    }

    public void changePlayerState() {
        String currentMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        if (!TextUtils.isEmpty(currentMediaId) && AudioManager.getInstance().isPlaying()) {
            // Only parts 0 and 1 of the split id are kept, as album pid and media mid; part 2 is
            // read but not used.
            String[] splitMid = MediaIdUtil.splitMediaId(currentMediaId);
            String audioPid = splitMid[0];
            String audioMid = splitMid[1];
            String pidType = splitMid[2];
            currentAudioPid = audioPid;
            currentAudioMid = audioMid;
            UiLog.logInfo(TAG, "changePlayerState :  mCurrentAudioPid = " + currentAudioPid + " mCurrentAudioMid = " + currentAudioMid);
            if (adapter instanceof PlanMenuAdapter2) {
                // Marks the matching item in the list already shown, then redraws it.
                setShouldPlayingIndex(adapter.getDataList());
                notifyDataChanged();
            }
            // The dialog is refreshed only while it is on screen, in both branches.
            if (subItemDialog != null && subItemDialog.isShowing() && subItemDialogShowing) {
                subItemDialog.updatePlayingState();
            }
        } else {
            if (subItemDialog != null && subItemDialog.isShowing() && subItemDialogShowing) {
                subItemDialog.updatePlayingState();
            }
            currentAudioPid = "";
            currentAudioMid = "";
            if (adapter instanceof PlanMenuAdapter2) {
                PlanMenuAdapter2 adapter2 = (PlanMenuAdapter2) adapter;
                adapter2.setPlayingItem(null);
                notifyDataChanged();
            }
        }
    }

    @Override
    public void onItemClick(PlanMenuItemBean info, int position) {
        // The report is wrapped so an analytics failure cannot block navigation.
        if (info == null) return;
        try {
            GalaxyReporter.reportRcc(createRCCBean(info, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 2 opens video and needs a plid. Type 6 plays the single track when a rid is present
        // and otherwise opens the album. Types 1 and 13 open the sub-item dialog for the item's
        // directory. Any other type only sends the report.
        switch (info.getContentType()) {
            case 2:
                String pid = info.getPlid();
                String mid = info.getRid();
                if (TextUtils.isEmpty(pid)) return;
                GalaxyBean bean = new GalaxyBean();
                bean.setColumn("一万分钟计划").setRecPt(getFragCurrentPt());
                FreeVideoActivity.start(getContext(), pid, mid, bean);
                break;
            case 6:
                String audioPid = info.getPlid();
                String audioMid = info.getRid();

                if (TextUtils.isEmpty(audioPid)) return;
                GalaxyBean bean1 = new GalaxyBean();
                bean1.setColumn("一万分钟计划").setRecPt(getFragCurrentPt());
                if (!TextUtils.isEmpty(audioMid)) {
                    AudioLauncher.Companion.start(getContext(), audioPid, audioMid, bean1);
                } else {
                    AudioLauncher.Companion.startAlbum(getContext(), audioPid, bean1);
                }
                break;
            case 1:
            case 13:
                showSubItemDialog(info.getDirectoryId(), planId, info.getSubCount(), 1);
                break;
        }
    }

    /**
     * Each call builds a new dialog and replaces the stored reference; the flag follows that
     * dialog through show and dismiss.
     */
    public void showSubItemDialog(int pid, int planId, int subCount, int enterMethod) {
        subItemDialog = new PlanMenuSubItemDialog(getContext(), pid, planId, subCount, enterMethod);
        subItemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                subItemDialogShowing = false;
            }
        });

        subItemDialog.show();
        subItemDialogShowing = true;
    }

    @Override
    public void onMenuInfoSuc(PlanMenuInfoBean info) {
        if (info != null) {
            // Status 2 or -1 is handled as a deleted plan: a no-data state and a toast, with no
            // item request.
            if (info.getPlanStatus() == 2 || info.getPlanStatus() == -1) {
                if (stateView != null) {
                    // 显示已删除状态页
                    stateView.showState(-1, R.string.no_data, -1);
                }
                planDeleted = true;
                ToastUtil.showShortToast(R.string.new_plan_menu_deleted);
                shareButton.setEnabled(false);
                return;
            } else if (info.getPlanStatus() == 3) {
                // Only the first status-3 reply starts polling and binds the header with the
                // loading text; later status-3 replies from ticks do nothing. The return skips
                // item loading until the status changes.
                if (refreshTimer != null && !refreshTimerStarted) {
                    refreshTimer.start();
                    refreshTimerStarted = true;
                    if (headerHolder != null) {
                        headerHolder.bindMenuInfo(info);
                        headerHolder.setLoadingText(getString(R.string.new_plan_menu_loading_text));
                    }
                }
                return;
            } else {
                // Any other status stops polling, binds the header with no loading text, and then
                // requests the page and the first items with the current cursor.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                if (headerHolder != null) {
                    headerHolder.bindMenuInfo(info);
                    headerHolder.setLoadingText("");
                }
                planMenuPresenter.loadMenuPage(2, planId);
                planMenuPresenter.loadMenuItems(planId, cursor);
            }
        } else {
            // A null info reply only disables sharing.
            shareButton.setEnabled(false);
        }
    }

    @Override
    public void onMenuInfoErr(int code, String message) {
        // Code -1 shows the full error page; any other code shows the server message as a toast.
        if (code == -1) {
            showErrorView(); // error page show
        } else {
            ToastUtil.showShortToast(message);
        }
    }

    @Override
    public void onMenuItemsSuc(List<PlanMenuItemBean> dataList, String cursor2) {
        if (planDeleted) {
            if (stateView != null) {
                stateView.showState(-1, R.string.no_data, -1);
            }
            return;
        }
        // Ends the refresh animation before the list is updated.
        refreshView.onRefreshComplete();
        resetRefreshState();
        if (headerHolder != null) {
            headerHolder.hideLoading();
        }
        if (dataList != null) {
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
            // Marks the playing item before the data is handed to the adapter.
            setShouldPlayingIndex(dataList);
            // The first-page flag is computed from the old cursor, before it is replaced on the
            // next line. An empty old cursor means the list is loaded from the start.
            onDataLoaded(dataList, TextUtils.isEmpty(cursor));
            this.cursor = cursor2;
            // Load-more is toggled by the new cursor: an empty value ends paging.
            if (TextUtils.isEmpty(cursor)) {
                refreshView.disableLoadMore();
            } else {
                refreshView.enableLoadMore();
            }
        }
    }

    /**
     * An item is marked when its plid equals the playing pid and its rid equals the playing mid;
     * type-13 items match on plid alone. Each match overwrites the previous one, so the last match
     * wins. For example, with pid "A" and mid "m2", the items (A,m1,6), (A,m2,6) and (A,x,13) mark
     * the second item and then the third. A list with no match leaves the adapter's marker
     * unchanged.
     */
    private void setShouldPlayingIndex(List<PlanMenuItemBean> playMenuAdapter2List) {
        if (playMenuAdapter2List == null) {
            return;
        }
        for (PlanMenuItemBean itemBean : playMenuAdapter2List) {
            if (itemBean == null) {
                continue;
            }
            String plid = itemBean.getPlid();
            String rid = itemBean.getRid();
            if (TextUtils.equals(plid, currentAudioPid)) {
                if (TextUtils.equals(rid, currentAudioMid) || itemBean.getContentType() == 13) {
                    UiLog.logInfo(TAG, "setShouldPlayingIndex :  mCurrentAudioTitle = " + itemBean.getTitle() + "" + (itemBean.getContentType() == 13));
                    if (adapter instanceof PlanMenuAdapter2) {
                        PlanMenuAdapter2 adapter2 = (PlanMenuAdapter2) adapter;
                        adapter2.setPlayingItem(itemBean);
                    }
                }
            }
        }
    }

    @Override
    public void onMenuItemsErr(int code, String message) {
        if (planDeleted) {
            if (stateView != null) {
                stateView.showState(-1, R.string.no_data, -1);
            }
            return;
        }
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // For non -1 codes, a toast is shown, and the empty view appears only if nothing is loaded
        // yet. For -1, the error view replaces the list only during the initial load, so a failed
        // load-more keeps the items already shown.
        if (code != -1) {
            ToastUtil.showShortToast(R.string.no_data_try_later);
            if (dataList != null && dataList.size() == 0 && isLoadingState()) {
                showEmptyView();
            }
        } else {
            if (isLoadingState()) {
                showErrorView();
            }
        }
    }

    @Override
    protected void showEmptyView() {
        // The empty state is drawn inside the header, not in the full-page state view.
        if (headerHolder != null) {
            headerHolder.showNoData();
        }
    }

    @Override
    public void onMenuLastLearnSuc(PlanMenuLastLearnBean lastLearnBean) {
        if (headerHolder != null) {
            headerHolder.bindLastLearn(lastLearnBean);
            notifyDataChanged();
        }
    }

    @Override
    public void onMenuLastLearnErr(int code, String message) {

        if (headerHolder != null) {
            // A failed request clears the header's last-learned section by binding null.
            headerHolder.bindLastLearn(null);
            notifyDataChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (planMenuPresenter != null) {
            planMenuPresenter.release();
        }
        // Nulling the timer makes the null checks in onMenuInfoSuc skip it for any reply that
        // arrives after destroy.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void onSubItemsSuc(List<PlanMenuSubItemBean> subJsonList, String orderCode) {

    }

    @Override
    public void onSubItemsErr(int errorCode, String message) {
    }
}
