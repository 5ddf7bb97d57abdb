/*
 * Shows a bottom sheet that lists a plan's contents and lets the user pick one item. The sheet is
 * sized to seven twelfths of the screen height. The constructor inflates the layout and calls
 * initViews. initViews pulls the list from the supplied PlanContentProvider, builds the adapter
 * and wires the scroll and click callbacks back to the provider. It then highlights the provider's
 * current position and gives the adapter to a download helper taken from the host activity, which
 * must be one of the three activity types handled there.
 */
package com.netease.vopen.feature.newplan.wminutes.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.feature.newplan.wminutes.PlanDownloader;
import com.netease.vopen.feature.newplan.wminutes.adapter.PlanContentAdapter;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.List;

/**
 * 万门计划 目录折叠view
 */
@Deprecated
public class PlanContentDirDialog extends BottomSheetDialog implements View.OnClickListener {

    private static final String LOG_TAG = PlanContentDirDialog.class.getSimpleName();

    private Activity activity;
    private PlanContentAdapter adapter;
    private PlanDownloader downloadManager;
    private List<PlanContentBean> planContentBeans;

    private RecyclerView recyclerView;
    private TextView countText;
    private View contentView;
    private PlanContentProvider provider;
    /**
     * Static, so the 500 ms click throttle is shared by every instance of this dialog and is not
     * reset when a new sheet opens.
     */
    private static long lastClickTime = 0;

    public PlanContentDirDialog(final Activity activity, PlanContentProvider controller) {
        super(activity);
        this.activity = activity;
        contentView = activity.getLayoutInflater().inflate(R.layout.plan_content_dir_fragment_layout, null);
        // The multiplication runs before the integer division, so a 1920-pixel display gives 1920
        // * 7 / 12 = 1120 pixels.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.getDisplayHeight(activity) * 7 / 12));
        this.provider = controller;
        initViews();
        setContentView(contentView);
    }

    public void initViews() {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.expandableListView);
        countText = (TextView) contentView.findViewById(R.id.action_header_count);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        if (provider != null) {
            planContentBeans = provider.getPlanContentBeans();
        }

        // With no provider or an empty list, the sheet shows a list with no adapter. Later
        // highlightPosition calls then throw inside their try block and are ignored.
        if (planContentBeans == null || planContentBeans.isEmpty()) {
            return;
        }

        PlanContentBean firstContent = planContentBeans.get(0);
        if (firstContent == null) {
            return;
        }

        // The count shown in the header is read from the first item only.
        countText.setText(activity.getString(R.string.course_item_course_count,
                firstContent.contentCount));

        adapter = new PlanContentAdapter(activity, planContentBeans);
        recyclerView.setAdapter(adapter);
        adapter.setScrollListener(new PlanContentAdapter.OnScrollToListener() {
            @Override
            public void scrollTo(int position) {
                recyclerView.scrollToPosition(position);
            }
        });

        adapter.setClickListener(new PlanContentAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(PlanContentBean planContentBean) {
                // 限制快速点击
                if (System.currentTimeMillis() - lastClickTime <= 500) {
                    return;
                }

                // Whether the sheet stays open depends on the first item's contentType, not on the
                // clicked item's type.
                if (firstContent.contentType == 6) {
                    // 类型 6 选中后不关闭弹窗
                    if (provider != null) {
                        provider.onSelected(planContentBean);
                    }
                } else {
                    if (provider != null) {
                        provider.onSelected(planContentBean);
                    }
                    dismiss();
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
        highlightPosition(provider.getCurrentPosition());

        // The helper that receives the adapter and the download state is chosen by the host
        // activity's class. Any host that fails the first two checks is cast to
        // MinitesVideoActivity.
        if (activity instanceof PlanAudioDetail) {
            downloadManager = ((PlanAudioDetail) activity).getPlanAudioDownloadManager();
        } else if (activity instanceof com.netease.vopen.audio.plan.PlanAudioDetail) {
            downloadManager = ((com.netease.vopen.audio.plan.PlanAudioDetail) activity).getPlanPresenter();
        } else {
            downloadManager = ((MinitesVideoActivity) activity).getVideoDownloadManager();
        }
        downloadManager.setAdapter(adapter);
        // The download records are copied into a new list, then merged with a fresh call to
        // provider.getPlanContentBeans().
        List<DownloadDatabase.DownloadInfo> downloadInfos = new java.util.ArrayList<DownloadDatabase.DownloadInfo>(DbUtils.getDownloadItems(activity, provider.getKeyPlanId()));
        downloadManager.updateData(provider.getPlanContentBeans(), downloadInfos);
    }

    @Override
    public void onClick(View view) {

        // Every view id reaches the default branch, which only writes a log line.
        switch (view.getId()) {
            default:
                UiLog.logInfo(LOG_TAG, "DEFAULT CLICK");
                break;
        }
    }

    /**
     * 设置播放中显示
     */
    public void highlightPosition(int position) {
        try {
            // The value passed here is the provider's position value, forwarded as the playing
            // content id.
            adapter.setPlayingContentId(position);
        } catch (Exception e) {

        }
    }

    public interface PlanContentProvider {
        int getCurrentPosition();

        String getKeyPlanId();

        List<PlanContentBean> getPlanContentBeans();

        void onSelected(PlanContentBean planContentBean);
    }
}
