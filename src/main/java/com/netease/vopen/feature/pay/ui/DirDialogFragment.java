/*
 * Shows a paid course's directory as a scrolling column of DirGroupView chapter groups, picking
 * video, audio or article chapters by contentType. Data may come before or after the view exists:
 * setData stores it and rebuilds only if the layout is already there, and onCreateView always
 * builds from what is stored. Choosing an item in any group passes it to the outside listener and
 * then dismisses the dialog.
 */
package com.netease.vopen.feature.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.ui.views.DirGroupView;

import java.util.List;

/**
 * The full directory of a paid course, chapter by chapter; choosing an item hands it to the
 * listener and closes the dialog.
 */
public class DirDialogFragment extends DialogFragment {

    private PayCourseBean courseBean;
    private PayMusicInfo currentMusic;
    /**
     * Video is the default, and getChapters also falls back to the video chapters for any unknown
     * type.
     */
    private int contentType = PayCourseBean.CONTENT_TYPE_VIDEO;
    private DirGroupView.DirGroupListener chooseListener;
    private LinearLayout groupLayout;
    /**
     * Stored only; bindGroups does not use it.
     */
    private List<PlanItemProgressBean> planProgress;

    public void setOnChooseListener(DirGroupView.DirGroupListener listener) {
        this.chooseListener = listener;
    }

    /** The study-plan progress of the course's items, as the player loaded it. */
    public void setMusicList(List<PlanItemProgressBean> planProgress) {
        this.planProgress = planProgress;
    }

    /** contentType picks the chapters: 1 video, 2 audio, 4 article. */
    public void setData(PayCourseBean courseBean, PayMusicInfo currentMusic, int contentType) {
        this.courseBean = courseBean;
        this.currentMusic = currentMusic;
        this.contentType = contentType;
        // groupLayout is null before onCreateView and after onDestroyView, so the rebuild waits
        // for the view to exist.
        if (groupLayout != null) {
            bindGroups();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        groupLayout = new LinearLayout(inflater.getContext());
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(groupLayout);
        // Building here covers data set before the view existed.
        bindGroups();
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the layout makes a later setData just store its data instead of filling a
        // detached view.
        groupLayout = null;
    }

    private void bindGroups() {
        // Clearing first means repeated setData calls replace the groups instead of adding a
        // second copy.
        groupLayout.removeAllViews();
        List<PayCourseBean.ChapterBean> chapters = getChapters();
        // No course, or a null chapter list, leaves the dialog empty.
        if (chapters == null) {
            return;
        }
        for (PayCourseBean.ChapterBean chapter : chapters) {
            DirGroupView groupView = new DirGroupView(groupLayout.getContext());
            groupView.setData(chapter, currentMusic);
            groupView.setListener(new DirGroupView.DirGroupListener() {
                @Override
                public void onChoose(PayMusicInfo bean) {
                    // With no listener a choice still closes the dialog.
                    if (chooseListener != null) {
                        chooseListener.onChoose(bean);
                    }
                    // The state-loss variant lets the dialog close even after the host has saved
                    // its state, where plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            });
            groupLayout.addView(groupView);
        }
    }

    private List<PayCourseBean.ChapterBean> getChapters() {
        if (courseBean == null) {
            return null;
        }
        // For example, contentType 2 gives the audio chapters and 4 the article chapters; 1 or any
        // other value gives the video chapters.
        switch (contentType) {
            case PayCourseBean.CONTENT_TYPE_AUDIO:
                return courseBean.getAudioChapterList();
            case PayCourseBean.CONTENT_TYPE_ARTICLE:
                return courseBean.getArticleChapterList();
            default:
                return courseBean.getMovieChapterList();
        }
    }
}
