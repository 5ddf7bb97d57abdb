/*
 * Shows the sub-items of one plan group in a bottom sheet and opens the matching player when one
 * is tapped. The presenter is created in the constructor, and it is released when the dialog is
 * cancelled or dismissed. `onInitData` turns off pulling, sets up the adapter and calls
 * `reload(true)`, which asks the presenter for the first page. Results come back through the
 * `PlanMenuCallback` sub-item methods. These append the items and save the cursor that
 * `onLoadMore` sends next. The playing-track highlight is read from `AudioManager` at start and
 * each time the window gets focus back.
 */
package com.netease.vopen.feature.newplan.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.newplan.adapter.PlanMenuSubAdapter;
import com.netease.vopen.feature.newplan.beans.PlanMenuInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuItemBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuSubItemBean;
import com.netease.vopen.feature.newplan.callback.PlanMenuCallback;
import com.netease.vopen.feature.newplan.presenter.PlanMenuPresenter;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 计划一级分组合集选择弹窗
 */

public class PlanMenuSubItemDialog extends BaseRecyclerViewDialog<PlanMenuSubItemBean>
        implements PlanMenuSubAdapter.OnSubItemClickListener, PlanMenuCallback {
    private TextView countText;
    private ImageView closeButton;

    private PlanMenuPresenter presenter;
    /**
     * These ids are set after the superclass constructor returns, but they are used only from
     * `onInitData` and `requestData`, which run later from `onCreate`.
     */
    private int groupId;
    private int totalCount;
    private int planId;
    /**
     * Passed to the adapter as its initial index. A value of 2 also makes the dialog close itself
     * after it launches a player.
     */
    private int actionType = 1;
    /**
     * 显示播放中标记
     */
    private boolean showPlayingFlag = false;

    public PlanMenuSubItemDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initPresenter();
    }

    public PlanMenuSubItemDialog(Context context, int groupId, int planId, int totalCount, int actionType) {
        this(context, groupId, planId, totalCount, actionType, false);
    }

    public PlanMenuSubItemDialog(Context context, int groupId, int planId, int totalCount,
                                 int actionType, boolean showPlayingFlag) {
        // Delegating to the theme constructor builds the views and the presenter before the ids
        // below are stored.
        this(context, R.style.BottomSheetDialogTheme);
        this.groupId = groupId;
        this.planId = planId;
        this.totalCount = totalCount;
        this.actionType = actionType;
        this.showPlayingFlag = showPlayingFlag;
    }

    public void initPresenter() {
        presenter = new PlanMenuPresenter(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The presenter is released on either cancel or dismiss, so no result is delivered after
        // the dialog has gone.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (presenter != null) {
                    presenter.release();
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (presenter != null) {
                    presenter.release();
                }
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter<PlanMenuSubItemBean> createAdapter() {
        return new PlanMenuSubAdapter(getContext());
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        countText = rootView.findViewById(R.id.plan_menu_dialog_count);
        closeButton = rootView.findViewById(R.id.plan_menu_dialog_close);
    }

    @Override
    protected void onInitData() {
        // Pull-to-refresh is turned off, so `onRefresh` is never triggered. Only load-more and
        // `reload` fetch data.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        ((PlanMenuSubAdapter) adapter).setOnSubItemClickListener(this);
        //如果是播放中要显示播放中标识
        ((PlanMenuSubAdapter) adapter).setHighlightEnabled(showPlayingFlag);
        ((PlanMenuSubAdapter) adapter).setInitialIndex(actionType);

        reload(true);
        // The total shown comes from the constructor argument, not from the number of items
        // loaded.
        countText.setText(String.format(getContext().getResources().getString(R.string.new_plan_menu_total_count),
                TextUtil.formatCount(totalCount)));
        closeButton.setOnClickListener(view -> dismiss());
        updatePlayingState();
    }

    /**
     * 计划分组列表弹窗中，刷新播放状态
     */
    public void updatePlayingState() {
        // When audio is playing, the media id is split and its first two parts are passed to the
        // adapter as plid and rid. The code expects at least three parts. When nothing is playing,
        // both are cleared to "" and the list is redrawn.
        String mediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        if (!TextUtils.isEmpty(mediaId) && AudioManager.getInstance().isPlaying()) {
            String[] ids = MediaIdUtil.splitMediaId(mediaId);
            String plid = ids[0];
            String rid = ids[1];
            String qid = ids[2];
            if (adapter instanceof PlanMenuSubAdapter) {
                ((PlanMenuSubAdapter) adapter).setPlid(plid);
                ((PlanMenuSubAdapter) adapter).setRid(rid);
                ((PlanMenuSubAdapter) adapter).notifyDataSetChanged();
            }
        } else {
            if (adapter instanceof PlanMenuSubAdapter) {
                ((PlanMenuSubAdapter) adapter).setPlid("");
                ((PlanMenuSubAdapter) adapter).setRid("");
                ((PlanMenuSubAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes the highlight when focus returns, for example after the player opened by a tap
        // is closed while the dialog is still showing.
        if (hasFocus) {
            updatePlayingState();
        }
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void onLoadMore() {
        requestData();
    }

    @Override
    protected void requestData() {
        // The cursor is "" on the first load, and after that it is whatever the last successful
        // load returned.
        presenter.loadSubItems(groupId, planId, nextCursor);
    }

    @Override
    public void onMenuInfoSuc(PlanMenuInfoBean data) {

    }

    @Override
    public void onMenuInfoErr(int code, String errMsg) {

    }

    @Override
    public void onMenuItemsSuc(List<PlanMenuItemBean> items, String cursor) {

    }

    @Override
    public void onMenuItemsErr(int code, String errMsg) {

    }

    @Override
    public void onMenuLastLearnSuc(PlanMenuLastLearnBean data) {

    }

    @Override
    public void onMenuLastLearnErr(int code, String errMsg) {

    }

    @Override
    public void onSubItemsSuc(List<PlanMenuSubItemBean> items, String cursor) {
        // Null items only end the refresh and hide the spinner. Otherwise the items are appended,
        // and `updateData` shows the empty view if the list is still empty.
        refreshLayout.onRefreshComplete();
        hideLoading();
        if (items != null) {
            refreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
            updateData(items, false);
            nextCursor = cursor;
            // An empty cursor means no further page is expected, and the refresh view is told
            // which end it is ready at according to that.
            if (TextUtils.isEmpty(nextCursor)) {
                refreshLayout.isReadyAtTop();
            } else {
                refreshLayout.isReadyAtBottom();
            }
        }
    }

    @Override
    public void onSubItemsErr(int code, String errMsg) {
        refreshLayout.onRefreshComplete();
        refreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // Code -1 shows the error view, whose retry calls `reload(true)`. Any other code shows a
        // toast and falls back to the empty view only when nothing has been loaded yet, so rows
        // already shown stay visible.
        if (code == -1) {
            if (hasLoadingState()) {
                showErrorView();
            }
        } else {
            ToastUtil.showShortToast(R.string.no_data_try_later);
            if (items != null && items.size() == 0 && hasLoadingState()) {
                showEmptyView();
            }
        }
    }


    @Override
    public void onSubItemClick(PlanMenuSubItemBean subItem) {
        // 点击跳转到播放页的统计参数
        GalaxyBean outerGalaxy = GalaxyBean.obtain();
        // The default column is used unless the owning activity is a `BaseActivity` with its own
        // outer galaxy bean. In that case its column and current point replace the default.
        outerGalaxy.setColumn("一万分钟计划");
        if (getOwnerActivity() instanceof BaseActivity) {
            GalaxyBean actGalaxy = ((BaseActivity) getOwnerActivity()).getActOuterGalaxy();
            if (actGalaxy != null) {
                outerGalaxy.setColumn(actGalaxy.getColumn());
                outerGalaxy.setRecPt(((BaseActivity) getOwnerActivity()).getActCurrentPt());
            }
        }

        int contentType = subItem.getContentType();
        switch (contentType) {
            // Type 6 opens the audio player and type 2 opens the free video page; any other type
            // does nothing. In both cases an empty plid does nothing, and an empty rid starts the
            // plan without naming a specific item.
            case 6:
                String plid = subItem.getPlid();
                String rid = subItem.getRid();
                if (!TextUtils.isEmpty(plid)) {
                    if (!TextUtils.isEmpty(rid)) {
                        //播放指定课程
                        AudioLauncher.Companion.start(getContext(), plid, rid, outerGalaxy);
                    } else {
                        AudioLauncher.Companion.start(getContext(), plid, outerGalaxy);
                    }
                    //自动关闭
                    if (actionType == 2) {
                        dismiss();
                    }

                }
                break;
            case 2:
                String firstPlid = subItem.getPlid();
                String firstRid = subItem.getRid();
                if (!TextUtils.isEmpty(firstPlid)) {
                    if (!TextUtils.isEmpty(firstRid)) {
                        //播放指定课程
                        FreeVideoActivity.start(getContext(), firstPlid, firstRid, outerGalaxy);
                    } else {
                        // The video page takes "" in place of a missing rid, while the audio
                        // launcher above uses its overload without a rid.
                        FreeVideoActivity.start(getContext(), firstPlid, "", outerGalaxy);
                    }
                    //自动关闭
                    if (actionType == 2) {
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.plan_menu_sub_item_dialog_layout;
    }

}
