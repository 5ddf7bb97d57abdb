/*
 * Connects the free video page to FreeVideoModel. Each load method forwards its ids to one model
 * request, and the model answers through the FreeVideoModel.FreeVideoView callbacks implemented
 * here. Each of those callbacks calls exactly one VideoDetailView method. The presenter keeps no
 * state beyond the view and model references, so results reach the view in whatever order the
 * model delivers them.
 */
package com.netease.vopen.feature.video.free.presenter;

import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.note.bean.NoteItemBean;
import com.netease.vopen.feature.video.free.model.FreeVideoModel;
import com.netease.vopen.feature.video.free.view.VideoDetailView;

import java.util.List;

/** Loads the free video page's data through FreeVideoModel and hands the answers to the view. */
public class VideoDetailPresenter implements FreeVideoModel.FreeVideoView {

    private final VideoDetailView view;
    private final FreeVideoModel model;

    public VideoDetailPresenter(VideoDetailView view) {
        this.view = view;
        // The model reports back to this presenter, which is why the presenter implements
        // FreeVideoModel.FreeVideoView.
        this.model = new FreeVideoModel(this);
    }

    public void loadCourseDetail(String plid, int planRateFlag) {
        model.requestCourseDetail(plid, planRateFlag);
    }

    public void loadRecommend(String plid, String mid) {
        model.requestEndRecommend(plid, mid);
    }

    public void loadNotes(String plid, String mid) {
        model.requestNotes(plid, mid);
    }

    /**
     * Goes through requestVideo; the answer comes back in onVideoLoaded or onVideoFailed and is
     * handed to the view as plan play progress.
     */
    public void reportPlanProgress(String plid, String mid) {
        model.requestVideo(plid, mid);
    }

    @Override
    public void onVideoLoaded(VideoBean bean) {
        view.onPlanPlayProgressSu(bean);
    }

    @Override
    public void onVideoFailed() {
        view.onPlanPlayProgressErr();
    }

    @Override
    public void onDetailLoaded(DetailBean bean) {
        view.onCourseDetailSu(bean);
    }

    /**
     * A course the model reports as not found reaches the view as deleted, apart from the general
     * error path in onError.
     */
    @Override
    public void onDetailNotFound() {
        view.onCourseDelete();
    }

    /**
     * The model's message is passed on as the view's returnCode argument.
     */
    @Override
    public void onError(String msg) {
        view.onCourseDetailErr(msg);
    }

    @Override
    public void onEndRecommendLoaded(List<EndRecmdBean> items) {
        view.onRemdDataSu(items);
    }

    @Override
    public void onEndRecommendFailed() {
        view.onRemdDataErr();
    }

    @Override
    public void onNotesLoaded(List<NoteItemBean> items) {
        view.onRecNoteSu(items);
    }

    @Override
    public void onNotesFailed() {
        view.onRecNoteErr();
    }
}
