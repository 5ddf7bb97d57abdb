/*
 * Shows a plan's content list as a bottom sheet sized to seven twelfths of the cached screen
 * height. The constructor inflates the layout and then calls setupViews. setupViews pulls the
 * contents from the callback, builds a PlanRecyclerAdapter with the click and scroll listeners and
 * selects the playing index. It then hands the adapter and the stored download records to the host
 * activity's plan controller. The listeners reach back into the recyclerView and callback fields,
 * which is why those fields are package-visible.
 */
package com.netease.vopen.wminutes.ui;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.video.minites.MinitesVideoActivity;
import com.netease.vopen.wminutes.PlanDownloadManager;
import com.netease.vopen.wminutes.adapter.PlanRecyclerAdapter;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.List;

public class PlanContentDirDialog extends BottomSheetDialog implements View.OnClickListener {

    private static final String TAG = PlanContentDirDialog.class.getSimpleName();

    private Activity activity;

    private View contentView;
    RecyclerView recyclerView;
    private TextView countView;

    private List<PlanContentBean> planContents;

    private PlanDownloadManager presenter;

    DirDialogCallback callback;

    // Time of the last handled item click, used to ignore rapid repeated clicks.
    static long lastClickTime = 0;

    public PlanContentDirDialog(Activity context, DirDialogCallback callback) {
        super(context);

        activity = context;
        contentView = context.getLayoutInflater().inflate(R.layout.plan_content_dir_fragment_layout, null);

        // Multiplying before dividing keeps precision in integer math: a cached height of 1920
        // gives 13440 / 12 = 1120.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.cachedScreenHeight * 7 / 12));

        this.callback = callback;

        // setupViews must run after callback is assigned, because it reads the plan contents and
        // playing index from it.
        setupViews();

        setContentView(contentView);
    }

    public void setupViews() {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.expandableListView);
        countView = (TextView)contentView.findViewById(R.id.action_header_count);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        if (callback != null) planContents = callback.getPlanContents();

        // With no contents, or a null first entry, setup stops early: no adapter is created, the
        // count text stays unset and the controller is never touched.
        if (planContents == null || planContents.isEmpty()) {
            return;
        }
        // The first entry supplies the course count shown in the header. It is also the bean whose
        // type decides whether item taps close the dialog.
        PlanContentBean planDetail = planContents.get(0);
        if (planDetail == null) {
            return;
        }
        countView.setText( activity.getString(R.string.course_item_course_count, planDetail.contentCount) );

        adapter = new PlanRecyclerAdapter(activity, planContents);
        recyclerView.setAdapter(adapter);

        adapter.setProgressListener(new DirScrollListener(this));

        adapter.setItemClickListener(new DirItemClickListener(this, planDetail));

        setSelectedPosition(callback.getPlayingIndex());

        // Any host other than PlanAudioDetail is cast to MinitesVideoActivity, so a different
        // activity type throws ClassCastException here.
        if (activity instanceof PlanAudioDetail) {
            presenter = ((PlanAudioDetail)activity).getPlanController();
        } else {
            presenter = ((MinitesVideoActivity)activity).getPlanController();
        }
        presenter.setAdapter(adapter);

        // The stored download records for this plan id are passed to the controller along with a
        // fresh read of the callback's contents.
        List<VopenDbApi.DownloadInfo> infoList = DbUtils.getDownloadsByPlid(activity, callback.getPlanId());
        presenter.setPlanData(callback.getPlanContents(), infoList);

    }

    private PlanRecyclerAdapter adapter;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Logger.log(TAG, "DEFAULT CLICK");
    }

    /**
     * Any exception from the adapter is swallowed, including the one raised when setupViews
     * returned before creating it.
     */
    public void setSelectedPosition(int index) {
        try {
            adapter.setPlayingContentId(index);
        } catch (Exception e) {
        }
    }

    /**
     * Implemented by the host. The contents and playing index are read during setup, and
     * onContentSelected receives every handled item tap.
     */
    public interface DirDialogCallback {

        List<PlanContentBean> getPlanContents();

        void onContentSelected(PlanContentBean content);

        int getPlayingIndex();

        String getPlanId();
    }
}
