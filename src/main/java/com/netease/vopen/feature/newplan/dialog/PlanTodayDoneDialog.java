/*
 * Bottom sheet that fills a fixed-height panel with the user's avatar and nickname, today's and
 * total study minutes, total study days and a horizontal seven-day strip, all taken from a
 * StudyDtlBean. Construction inflates the layout once, binds the views and sets up the recycler,
 * but the data goes into the views only in onCreate through bindData, so studyDtl must be set
 * before the dialog is first shown. The share button sends a tracking event, opens the share
 * screen with the same figures and dismisses the sheet. Subclasses can swap the layout and the
 * height through getLayoutId and getContentHeight.
 */
package com.netease.vopen.feature.newplan.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.ui.activity.PlanShareActivity;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.WeekAdapter;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

public class PlanTodayDoneDialog extends BottomSheetDialog{

    public RecyclerView sevenDaysRecycler;
    public SimpleDraweeView avatar;
    public TextView username;
    public TextView totalDaysText;
    public TextView todayTimeText;
    public TextView totalTimeText;
    public TextView totalMinUnitText;
    protected View rootView;
    public TextView shareButton;
    public ImageView closeButton;
    public WeekAdapter adapter;
    /**
     * Stays null when the single-argument constructor is used; bindData then returns without
     * filling any view.
     */
    public StudyDtlBean studyDtl;

    /**
     * this(context) builds the views before studyDtl is assigned, which works only because the
     * data is bound later in onCreate.
     */
    public PlanTodayDoneDialog(Context context, StudyDtlBean studyDtl) {
        this(context);
        this.studyDtl = studyDtl;
    }

    public PlanTodayDoneDialog(Context context) {
        super(context);
        initContentView();
    }

    /**
     * Inflation, view binding and recycler setup run only while rootView is null, so a second call
     * reuses the same views. The view is detached from any old parent first because Android throws
     * an IllegalStateException when a view that already has a parent is added again by
     * setContentView.
     */
    protected void initContentView() {
        if(rootView==null) {
            rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            bindViews(rootView);
            setupRecycler();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        // The width fills the sheet and the height is fixed by getContentHeight, 336dp by default,
        // instead of wrapping the content.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getContentHeight()));
        setContentView(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData();
    }

    /**
     * Every id looked up here must exist in the layout from getLayoutId. A missing close button or
     * today-time view throws as soon as its listener is set, and the others stay null until
     * bindData uses them.
     */
    protected void bindViews(View root) {
        sevenDaysRecycler = root.findViewById(R.id.seven_days_recyclerView);
        avatar = root.findViewById(R.id.today_plan_avatar);
        username = root.findViewById(R.id.today_plan_username);
        todayTimeText = root.findViewById(R.id.today_plan_today_time);
        totalDaysText = root.findViewById(R.id.today_plan_total_day);
        totalTimeText = root.findViewById(R.id.today_plan_total_time);
        totalMinUnitText = root.findViewById(R.id.today_plan_total_min_tv);
        shareButton = root.findViewById(R.id.today_plan_share);
        closeButton = root.findViewById(R.id.plan_done_dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        todayTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });
    }

    protected void setupRecycler(){
        sevenDaysRecycler.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sevenDaysRecycler.setLayoutManager(layoutManager);
        // Each item gets the same left gap of (windowWidth - 7 * 30dp) / 8. For example, a 1080px
        // window at 3x density gives (1080 - 630) / 8 = 56.25, which is cast down to 56px. Only
        // left offsets are set, so the eighth gap is left as trailing space after the last item.
        sevenDaysRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // spread the seven 30dp items evenly across the screen width
                outRect.left = (int) ((DeviceUtil.getWindowWidth(getContext()) - DeviceUtil.dpToPx(getContext(), 30) * 7) / 8f);
            }
        });
        adapter = new WeekAdapter(false);
        adapter.setOnItemClickListener(new WeekAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, StudyDtlBean.SignListBean bean, boolean isUnFinish) {
            }
        });
        sevenDaysRecycler.setAdapter(adapter);
    }

    public void bindData(){
        // Does nothing when no StudyDtlBean was given, which leaves the views at their layout
        // defaults.
        if(studyDtl==null) {
            return;
        }
        adapter.setStudyDtl(studyDtl);
        adapter.notifyDataSetChanged();
        // Integer.parseInt throws a NumberFormatException if the stored avatar type is null or not
        // numeric.
        ImageLoader.loadAvatar(avatar, LoginUserInfo.getAvatarUrl()
                , Integer.parseInt(LoginUserInfo.getAvatarType()));

        username.setText(LoginUserInfo.getNickName());
        // Both durations are divided by 60 before display, to match the minute unit label set
        // below.
        todayTimeText.setText(String.valueOf((studyDtl.getTodayStudyDuration()) / 60));
        totalDaysText.setText(String.valueOf(studyDtl.getTotalStudyDays()));
        String totalMinStr = TextUtil.formatCount(studyDtl.getTotalStudyDuration() / 60);
        // When the formatted count contains the 万 (ten-thousand) marker, its last character is
        // dropped and the unit label becomes 万分钟, so the marker is not shown twice. This relies on
        // the marker being the final character.
        if (totalMinStr.contains("万")) {
            totalTimeText.setText(totalMinStr.substring(0, totalMinStr.length() - 1));
            totalMinUnitText.setText("万分钟");
        } else {
            totalTimeText.setText(totalMinStr);
            totalMinUnitText.setText("分钟");
        }
        // The listener is set here rather than in bindViews because it reads studyDtl, which has
        // just been checked for null.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ENTRYXBean cBean = new ENTRYXBean();
                cBean.tag = "计划任务弹窗分享按钮";
                cBean._pt = "完成今日任务弹窗";
                cBean._pm = "分享按钮";
                GalaxyReporter.reportEntryx(cBean);

                // Passes the raw, unconverted durations and the same page label that the tracking
                // event uses.
                PlanShareActivity.shareToday(getContext(),
                        studyDtl.getTodayStudyDuration(), studyDtl.getTotalStudyDays(),
                        studyDtl.getTotalStudyDuration(), "完成今日任务弹窗");
                dismiss();
            }
        });
    }

    /**
     * The sheet height is read from the constructor, so an override runs before the subclass's own
     * fields are initialized and must not depend on them.
     */
    protected int getContentHeight() {
        return DeviceUtil.dpToPx(getContext(), 336);
    }

    /**
     * Sends the same page, module and tag values as the share click, as a separate event. Nothing
     * in this class calls it, so the caller decides when the show is reported.
     */
    public void reportDialogShow() {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "完成今日任务弹窗";
        entryxBean._pm = "分享按钮";
        entryxBean.tag = "计划任务弹窗分享按钮";
        GalaxyReporter.reportEntryx(entryxBean);
    }

    /**
     * Like getContentHeight, this is called from the constructor, and any replacement layout must
     * contain every id that bindViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.plan_today_done_dialog_layout;
    }
}
