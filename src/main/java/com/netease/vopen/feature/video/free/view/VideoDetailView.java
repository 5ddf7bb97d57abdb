/*
 * Callbacks through which the free video page gets the presenter's results. Each request has one
 * success method ending in Su and one failure method ending in Err, and onCourseDelete is the
 * extra outcome for a missing course.
 */
package com.netease.vopen.feature.video.free.view;

import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.note.bean.NoteItemBean;

import java.util.List;

/** Answers of VideoDetailPresenter to the free video page. */
public interface VideoDetailView {
    void onCourseDetailSu(DetailBean bean);

    /**
     * Receives the model's error message text.
     */
    void onCourseDetailErr(String returnCode);

    void onCourseDelete();

    void onRemdDataSu(List<EndRecmdBean> data);

    void onRemdDataErr();

    void onRecNoteSu(List<NoteItemBean> data);

    void onRecNoteErr();

    void onPlanPlayProgressSu(VideoBean videoBean);

    void onPlanPlayProgressErr();
}
