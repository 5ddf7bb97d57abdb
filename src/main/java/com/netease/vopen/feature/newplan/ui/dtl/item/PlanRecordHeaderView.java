/*
 * Binds a StudyDtlBean to the study-record header: a progress bar of today's study against the
 * day's promise, and a text pair that switches to a finished state once the promise is met. It
 * also fills a horizontal seven-day sign-in strip driven by WeekAdapter, the top three ranking
 * avatars and an optional notice line. initViews wires the views, the strip's spacing and the
 * make-up sign-in flow. bindStudyDtl then fills the views and stores the bean that the click
 * handlers read later. Tapping a make-up day shows either a tip dialog or a confirmation dialog
 * whose confirm button calls onMakeupConfirm and reports a click event.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.WeekAdapter;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text2.SpanUtil;
import com.netease.vopen.widget.progress.SCProgressBar;

import java.util.ArrayList;
import java.util.List;

public class PlanRecordHeaderView extends PlanBaseView {

    private static final String TAG = PlanHeaderView.class.getSimpleName();

    /**
     * 开课通知布局
     */
    public TextView updateTv;

    /**
     * 进度条、学习目标
     */
    public SCProgressBar progressBar;
    public TextView studyTimeTv;
    public TextView studyTargetTv;

    /**
     * 七日学习日历
     */
    public RecyclerView sevenDaysRecycler;
    public WeekAdapter signAdapter;

    /**
     * 排行榜
     */
    public View rankLayout;
    public SimpleDraweeView rankImg1, rankImg2, rankImg3;

    /**
     * Notice text. Only bindStudyDtl reads it, so call setRemindContent before binding.
     */
    private String remindContent;

    public PlanRecordHeaderView(Context context) {
        super(context);
    }

    public PlanRecordHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanRecordHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_record_item_header;
    }

    @Override
    protected void initViews() {
        updateTv = (TextView) findViewById(R.id.newplan_course_update_tv);

        // 进度条、学习目标
        progressBar = (SCProgressBar) findViewById(R.id.scProgressBar);

        studyTimeTv = (TextView) findViewById(R.id.study_time_tv);
        studyTargetTv = (TextView) findViewById(R.id.study_target_tv);
        // The target text is clickable in both states, but onClick forwards the tap only once
        // today's goal is met.
        studyTargetTv.setOnClickListener(this);

        // 七日学习日历
        sevenDaysRecycler = (RecyclerView) findViewById(R.id.seven_days_recyclerView);
        sevenDaysRecycler.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager signLayoutManager = new LinearLayoutManager(this.getContext());
        signLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        sevenDaysRecycler.setLayoutManager(signLayoutManager);
        sevenDaysRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Seven 30dp cells are spread across the window after 6dp of padding on each side.
                // The leftover width is split into eight gaps, and each cell takes one gap as its
                // left offset. For example, a 1080px window at 3px per dp gives (1080 - 36 - 630)
                // / 8 = 51.75, cast to 51px.
                int space = (int) ((DeviceUtil.getWindowWidth(getContext()) - DeviceUtil.dpToPx(getContext(), 6) * 2 - DeviceUtil.dpToPx(getContext(), 30) * 7) / 8f);
                outRect.left = space;
            }
        });
        // The adapter is created once here. bindStudyDtl later hands it the bean and refreshes it.
        signAdapter = new WeekAdapter(true);
        signAdapter.setOnItemClickListener(new WeekAdapter.OnItemClickListener() {
            @Override
            /*** 点击 补签 ***/
            public void onItemClick(View itemView, StudyDtlBean.SignListBean signListBean, boolean canSign) {
                // Three checks run in order before any dialog opens: the day's sign type, the
                // canSign flag, then today's progress.
                int type = signListBean.getSignType();
                if (type != 3) return; // 仅 可以补签 才可以点击
                // 已经签到过，不允许重复扫码
                if (canSign) return;
                // With no bound bean the progress check is skipped and the confirmation dialog
                // opens directly.
                if (dtlBean != null) {
                    int todayDuration = dtlBean.getTodayStudyDuration();
                    int todayPromiseDuration = dtlBean.getTodayStudyPromiseDuration();
                    // This is the negation of the finished test in bindStudyDtl, so the tip shows
                    // whenever the header is not finished. For example, 1800 against a promise of
                    // 3600 shows the tip, and so does 0 against 0.
                    if ((todayDuration == 0) || (todayDuration < todayPromiseDuration)) {
                        // 提示：完成目标学习时长后才可以补签
                        showMakeupTipDialog();
                        return;
                    }
                }
                // 补签
                showMakeupDialog(signListBean);
            }
        });
        sevenDaysRecycler.setAdapter(signAdapter);

        // 排行榜
        rankLayout = findViewById(R.id.newplan_rankLayout);
        // The ranking block may be absent, and the avatar fields then stay null.
        if (rankLayout != null) {
            rankLayout.setOnClickListener(this);
            rankImg1 = (SimpleDraweeView) findViewById(R.id.newplan_rank_img01);
            rankImg2 = (SimpleDraweeView) findViewById(R.id.newplan_rank_img02);
            rankImg3 = (SimpleDraweeView) findViewById(R.id.newplan_rank_img03);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.study_target_tv:
                // This fires only in the finished state: some study today that reaches the promise;
                // equality counts as reached.
                if (dtlBean != null && dtlBean.getTodayStudyDuration() > 0 && dtlBean.getTodayStudyDuration() >= dtlBean.getTodayStudyPromiseDuration()) {
                    if (headerListener != null) headerListener.onTargetClick();
                }
                break;
            case R.id.newplan_rankLayout:
                if (headerListener != null) headerListener.onRankClick();
                break;
        }
    }

    /**
     * The bean from the last bindStudyDtl call. Before the first bind, the target click does
     * nothing and the make-up flow skips its progress check.
     */
    private StudyDtlBean dtlBean;

    @Override
    public void setData(PlanItem item) {
        // Null items and data of other types are ignored.
        if (item == null || item.data == null) return;
        if (!(item.data instanceof StudyDtlBean)) return;
        StudyDtlBean data = (StudyDtlBean) item.data;
        bindStudyDtl(data);
    }

    public void setRemindContent(String content) {
        remindContent = content;
    }

    public void bindStudyDtl(StudyDtlBean data) {
        if (data == null) return;
        dtlBean = data;

        // 学习进度条、打卡
        int today = dtlBean.getTodayStudyDuration();
        int target = dtlBean.getTodayStudyPromiseDuration();
        // Progress is today / target as a float, capped at 1 and animated, so 1800 of 3600
        // animates to 0.5. A zero target makes the division infinite, and the cap turns that into
        // 1. With no study today the bar is set to 0 without animation.
        if (today > 0) {
            float pro = today / (target * 1f);
            if (pro >= 1) pro = 1;
            progressBar.animateProgress(pro);
        } else {
            progressBar.setProgress(0f);
        }
        // The finished state needs some study today that reaches the promise, with equality
        // counting. It swaps in fixed texts, a larger size, the green color and a trailing arrow.
        if ((today > 0) && (today >= target)) {
            studyTimeTv.setText("今日已学完");
            studyTargetTv.setText("去炫耀");
            studyTargetTv.setTextSize(13);
            studyTargetTv.setTextColor(getResources().getColor(R.color.color_43b478));
            studyTargetTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.np_icon_arrow), null);
        } else {
            // In the unfinished state, each minute count is the duration divided by 60 with
            // truncation. SpanUtil highlights that number in green inside each formatted string.
            String todayMinutes = String.valueOf(dtlBean.getTodayStudyDuration() / 60);
            String todayStr = getContext().getString(R.string.new_plan_dtl_today_study, todayMinutes);
            List<SpanUtil.SpanInfo> spanInfos = new ArrayList<>();
            spanInfos.add(new SpanUtil.SpanInfo(todayMinutes, -1, Color.parseColor("#43B478"), true));
            studyTimeTv.setText(SpanUtil.buildSpannable(getContext(), todayStr, spanInfos));

            studyTargetTv.setTextSize(11);
            studyTargetTv.setTextColor(getResources().getColor(R.color.color_999999));
            String targetMinutes = String.valueOf(dtlBean.getTodayStudyPromiseDuration() / 60);
            String targetStr = getContext().getString(R.string.new_plan_dtl_today_target, targetMinutes);
            spanInfos = new ArrayList<>();
            spanInfos.add(new SpanUtil.SpanInfo(targetMinutes, -1, Color.parseColor("#43B478"), true));
            studyTargetTv.setText(SpanUtil.buildSpannable(getContext(), targetStr, spanInfos));

            // Clears the arrow the finished state may have set, so a rebind does not keep it.
            studyTargetTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // 七日签到
        signAdapter.setStudyDtl(dtlBean);
        signAdapter.notifyDataSetChanged();

        // 排行榜
        if (dtlBean.getOrderList() != null && dtlBean.getOrderList().size() >= 3) {
            String host1 = dtlBean.getOrderList().get(0).getPhoto();
            String host2 = dtlBean.getOrderList().get(1).getPhoto();
            String host3 = dtlBean.getOrderList().get(2).getPhoto();

            ImageLoader.displayImage(rankImg1, host1, 1);
            ImageLoader.displayImage(rankImg2, host2, 1);
            ImageLoader.displayImage(rankImg3, host3, 1);
        }

        // Empty or null notice text hides the line.
        if (updateTv != null) {
            if (!TextUtils.isEmpty(remindContent)) {
                updateTv.setVisibility(View.VISIBLE);
                updateTv.setText(remindContent);
                updateTv.setSelected(true);
            } else {
                updateTv.setVisibility(View.GONE);
            }
        }
    }

    public void setOnHeaderListener(PlanRecordHeaderView.RecordHeaderListener listener) {
        headerListener = listener;
    }

    /*** 点击补签，完成学习目标后再签到 ***/
    private void showMakeupTipDialog() {
        // Single-button tip. Only the sure callback dismisses the dialog, and the cancel callback
        // is left empty.
        DialogTool.showTipDialog(getContext(), "完成今日学习计划后，可以获得一次7天内的补签机会", "知道了",
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
    }

    /*** 点击补签，已完成学习目标 ***/
    private void showMakeupDialog(StudyDtlBean.SignListBean signBean) {
        if (signBean == null) return;

        // dateNum is split by decimal digits: the last two digits give the day and the two before
        // them give the month.
        int month = ((signBean.getDateNum() / 100) % 100);
        int day = (signBean.getDateNum() % 100);

        StringBuffer sb = new StringBuffer();
        // The month and day are printed as plain integers, with no leading zero.
        sb.append("已完成今日学习计划，确认补签").append(month).append("月").append(day).append("日漏掉的打卡？");
        DialogTool.showSelectDialog(getContext(), sb.toString(), "确认", "再想想", new DialogTool.OnSureCancelListener() {
            @Override
            public void onSure(Dialog dialog) {
                // The dialog is dismissed before the listener runs. The click event is then
                // reported whether or not a listener is set.
                dialog.dismiss();
                if (headerListener != null) headerListener.onMakeupConfirm(signBean);
                sendClickEvent("确定补签弹窗 - 确定按钮");
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends one analytics entry with a fixed page and tag. Only the pm label varies between calls.
     */
    public void sendClickEvent(String pm) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "计划主页";
        entryxBean._pm = pm;
        entryxBean.tag = "计划主页点击确定";
        GalaxyReporter.reportEntryx(entryxBean);
    }

    /**
     * onTargetClick fires only in the finished state, and onMakeupConfirm fires only after the
     * confirmation dialog's confirm button.
     */
    public interface RecordHeaderListener {

        // 进度条点击
        void onTargetClick();

        // 七日签到补签
        void onMakeupConfirm(StudyDtlBean.SignListBean signBean);

        // 排行榜点击
        void onRankClick();
    }

    private RecordHeaderListener headerListener;
}
