/*
 * Builds the header area above the mini-video page's comment list and fills it from the playing
 * content. initUI creates four header views (pay info, source, content directory and comment sort
 * toggle) and adds them to headViews in that order. Only then does it call super.initUI, and
 * getHeadViews hands back that same list. refreshInfo reads the current plan and content from the
 * presenter given through setPresenter, so it does nothing until such a presenter exists. It then
 * reloads comments for that content, using the sort order the toggle last chose.
 */
package com.netease.vopen.video.minites;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.mcmt.MinitesCmtFragment;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.pay.view.PayInfoView;
import com.netease.vopen.view.LoadingImageView;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Minites Video Info Fragment
 */
public class MitsVideoInfoFragment extends MinitesCmtFragment {

    private MinitesDirView dirView = null;
    private PayInfoView payInfoView = null;
    private TextView sourceNameView;
    private LoadingImageView sourceLogoView;
    private View sourceLayout = null;
    private View sortLayout = null;

    /**
     * Source of all plan and content state; it stays null until setPresenter is called.
     */
    protected MinitesPlayListener presenter;

    private List<View> headViews = new ArrayList<View>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // refreshInfo casts getActivity() to MinitesVideoActivity, so attaching to any other
        // activity is rejected here at attach time.
        if (!(activity instanceof MinitesVideoActivity)) {
            throw new IllegalStateException("This fragment should attach to MinitesVideoActivity only!");
        }
    }

    @Override
    public void initUI(View layout) {

        dirView = (MinitesDirView) MinitesDirView.inflate(VopenApp.appContext, R.layout.minites_info_dirall_layout,
                null);
        dirView.setOnChooseMoreListenr(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // presenter is used without a null check, so setPresenter must have run before the
                // user can tap.
                presenter.showAllContent();
                Analytics.onEvent(getContext(), "pvd_allcontent_click", null);
            }
        });

        dirView.setOnChooseVideoListsner(new MinitesDirView.OnVideoChooseListener() {
            @Override
            public void onVideoChosen(PlanContentBean cb) {
                // Choosing the content that is already playing does nothing; any other choice
                // opens MinitesVideoActivity for that content in the same plan.
                if (cb.getContentId() != presenter.getCurrentContentId()) {
                    MinitesVideoActivity.start(getActivity(), presenter.getPlanId(), cb.getContentId());
                }
            }
        });

        payInfoView = new PayInfoView(getContext());
        payInfoView.refreshViews();

        sourceLayout = LinearLayout.inflate(VopenApp.appContext, R.layout.minites_source_layout, null);
        sourceNameView = (TextView) sourceLayout.findViewById(R.id.name);
        sourceLogoView = (LoadingImageView) sourceLayout.findViewById(R.id.logo_view);

        sortLayout = RelativeLayout.inflate(VopenApp.appContext, R.layout.video_cmt_sort_layout, null);
        RadioGroup sortGroup = (RadioGroup) sortLayout.findViewById(R.id.cmt_sort_content);
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // sort 1 orders comments by time and sort 0 by popularity. Each choice reloads
                // comments for the current id with the new value, and refreshInfo reuses that
                // value later.
                switch (checkedId) {
                case R.id.sort_time:
                    sort = 1;
                    refresh(id, sort);
                    Analytics.onEvent(getContext(), "pvd_time_click", null);
                    break;

                case R.id.sort_hot:
                    sort = 0;
                    refresh(id, sort);
                    Analytics.onEvent(getContext(), "pvd_catalog_click", null);
                    break;
                }
            }
        });

        // This is the order of the list that getHeadViews returns: pay info, source, directory,
        // then the sort bar.
        headViews.add(payInfoView);
        headViews.add(sourceLayout);
        headViews.add(dirView);
        headViews.add(sortLayout);

        // Runs only after headViews holds all four views, so any use of getHeadViews during base
        // setup sees the complete list.
        super.initUI(layout);
    }

    @Override
    protected List<View> getHeadViews() {
        return headViews;
    }

    public void refreshInfo() {
        // Skipped entirely when there is no presenter or no current content, so headers and
        // comments stay as they were.
        if (null != presenter && null != presenter.getCurrentContent()) {
            dirView.show((MinitesVideoActivity) getActivity(), presenter.getPlanDetail(),
                    presenter.getCurrentContent(), true, presenter.getSelectedIndex());
            payInfoView.bindVideo(presenter.getCurrentContent().getTitle(),
                    presenter.getCurrentContent().getDescription());

            // With no source text the source row is made INVISIBLE rather than GONE, so it still
            // keeps its space in the header.
            if (!TextUtils.isEmpty(presenter.getCurrentContent().source)) {
                sourceLayout.setVisibility(View.VISIBLE);
                sourceNameView.setText(presenter.getCurrentContent().source);
                // The same logo view is reused for every content, so it is reset before the new
                // logo is loaded.
                sourceLogoView.reset();
                ImageLoader.displayImage(sourceLogoView, presenter.getCurrentContent().sourceLogo);
            } else {
                sourceLayout.setVisibility(View.INVISIBLE);
            }
            // The header contents changed above, so the merged adapter is told to redraw before
            // comments are reloaded for the current content id.
            mergeAdapter.notifyDataSetChanged();
            refresh(presenter.getCurrentContentId(), sort);
        }
    }

    public void setPresenter(MinitesPlayListener mediaHandle) {
        this.presenter = mediaHandle;
    }

    public void showLoadError() {
        loadingView.showError(false);
    }
}
