/*
 * Shows details of the current paid media item below the player: the title, a formatted view
 * count, the description, an item directory, a plan-progress bar and a preview marker. The host
 * must be a PayVideoActivity, because onAttach casts to it. The host pushes data in, and
 * setPlanProgress must come before showCourse, since showCourse reads the stored progress to
 * decide whether to update or hide the progress bar. Choosing an item in the inline directory or
 * in the dialog restarts the host activity for that item. The dialog refuses items that are not
 * previewable when the course is not enabled, and shows a toast instead.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter;
import com.netease.vopen.feature.newplan.ui.activity.MyPlanDtlActivity;
import com.netease.vopen.feature.newplan.ui.vh.PlanStatusBarVH;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.ui.views.DirGroupView;
import com.netease.vopen.feature.pay.ui.views.PayDirView;
import com.netease.vopen.feature.pay.view.PayInfoView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class PayInfoFragment extends BaseFragment {

    private View rootView = null;
    private ImageView tryListenIcon;

    PayInfoView infoView = null;
    PayDirView dirView = null;

    private PayCourseBean courseBean;
    private PayMusicInfo currentMusic;

    private DirDialogFragment dirDialog = null;

    private PayVideoActivity activity;

    private PlanStatusBarVH planProgressView;
    private List<PlanItemProgressBean> planProgress;

    public PayInfoFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if this fragment is attached to any other activity type.
        this.activity = (PayVideoActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with a null parent, so the root view gets no layout params derived from a
        // container.
        this.rootView = inflater.inflate(R.layout.pay_video_info_layout, null);

        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryListenIcon = (ImageView) rootView.findViewById(R.id.try_listen_icon);
        infoView = (PayInfoView) view.findViewById(R.id.pay_info_view);
        dirView = (PayDirView) view.findViewById(R.id.dir_view);

        // Opens the chosen item in the host activity, using its study duration as the start time.
        dirView.setOnChooseVideoListsner(new PayDirView.DirVideoListener() {
            @Override
            public void onChooseVideo(PayMusicInfo bean) {
                PayVideoActivity.start(PayInfoFragment.this.getActivity(), "" + bean.getCourseId(), bean.getMid(), bean.getStudyDuration());
            }
        });
        dirView.setOnChooseMoreListenr(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDirDialog();
            }
        });

        // Builds the plan-progress bar holder from views inside the root layout. Its click opens
        // the plan detail screen and reports a column tag.
        planProgressView = new PlanStatusBarVH.Builder()
                .setView(rootView)
                .build();
        planProgressView.setClickListener(new PlanStatusBarVH.OnStatusClickListener() {
            @Override
            public void onStatusClick(View view) {
                MyPlanDtlActivity.start(getContext());
                GalaxyReporter.reportColumnTag("付费视频", "付费视频点击目标完成进度区");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void reset() {
    }

    public void showCourse(PayCourseBean courseBean, PayMusicInfo currentVideo) {
        // If the fragment is detached or either argument is null, it returns before storing
        // anything, so the previously shown course stays on screen.
        if (getActivity() == null || courseBean == null || currentVideo == null) {
            return;
        }

        this.courseBean = courseBean;
        this.currentMusic = currentVideo;

        // The count text is formatTextCount's output, prefixed with a space and followed by "人观看".
        String hasWatch = " " + TextUtil.formatCount(this.currentMusic.getViewCount()) + "人观看";
        infoView.setInfo(this.currentMusic.getTitle(), hasWatch, this.currentMusic.getDescription());

        // When no progress list is stored, the bar is hidden. Otherwise it shows the entry that
        // matches the current item's mid.
        if (planProgress != null) {
            planProgressView.updateByPlanProgress(PlanProgressPresenter.findProgress(planProgress, currentVideo.getMid()));
        } else {
            if (planProgressView != null) {
                planProgressView.hideContainer();
            }
        }
        dirView.bindData(this.courseBean, this.currentMusic, this.planProgress, true);
        // 没购买的情况下需要显示试听标记
        if (this.courseBean.getCourseInfo().getBuyOrNot() == 1) {
            tryListenIcon.setVisibility(View.GONE);
        } else {
            tryListenIcon.setVisibility(View.VISIBLE);
        }
        // Refreshes the dialog's data on every call. getDirDialog therefore creates the dialog
        // here even if it has never been shown.
        getDirDialog().setData(courseBean, currentVideo, 1);
        StatisticsApi.logPlayEvent(currentMusic.getPid(), currentMusic.getMid(), 141);
    }

    /**
     * Returns true only when progress is stored, the bar exists and is visible, and the cached
     * flag says today's plan is done. The host uses this on back press to decide whether to open
     * the plan-done screen.
     */
    public boolean isPlanCompleted() {
        if (planProgress != null && planProgressView != null && planProgressView.isContainerVisible()) {
            return AppCache.isTodayPlanDone();
        }
        return false;
    }

    /**
     * Removes the single reused dialog in a committed transaction, then shows it again. Any
     * exception from either step is swallowed, so a failure simply shows no dialog.
     */
    public void showDirDialog() {
        try {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(getDirDialog());
            ft.commit();

            getDirDialog().show(activity.getSupportFragmentManager(), "");
        } catch (Exception ex) {

        }
    }

    /**
     * Creates the dialog once and reuses it afterwards. The listener reads courseBean when an item
     * is clicked, so it sees the course most recently passed to showCourse.
     */
    private DirDialogFragment getDirDialog() {
        if (dirDialog == null) {
            dirDialog = new DirDialogFragment();
            dirDialog.setOnChooseListener(new DirGroupView.DirGroupListener() {

                @Override
                public void onChoose(PayMusicInfo bean) {
                    if (PayInfoFragment.this.courseBean.getCourseInfo().enable() || bean.getPreviewAllowed() == 1) {
                        PayVideoActivity.start(PayInfoFragment.this.getActivity(), "" + bean.getCourseId(), bean.getMid(), bean.getStudyDuration());
                    } else {
                        ToastUtil.show(R.string.pay_to_play);
                    }
                }

            });
        }
        return dirDialog;
    }

    /**
     * Only stores the list. It takes effect on the next showCourse call.
     */
    public void setPlanProgress(List<PlanItemProgressBean> planProgress) {
        this.planProgress = planProgress;
    }
}
