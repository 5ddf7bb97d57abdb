/*
 * Forwards taps on the join-plan image to a StudyDetailListener together with the last bound
 * StudyDetailBean; bindViews must run first to find the views and register this object as the
 * click handler.
 */
package com.netease.vopen.wminutes.ui.wminutes.header;

import android.view.View;
import android.widget.ImageView;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

public class JoinPlanView implements View.OnClickListener {
    public ImageView joinButton;

    public View joinedIcon;

    private StudyDetailBean studyDetail;

    private StudyDetailListener listener;

    public void bindViews(View rootView) {
        joinedIcon = rootView.findViewById(R.id.wm_joined_plan_icon);
        joinButton = (ImageView) rootView.findViewById(R.id.wm_join_plan_img);
        joinButton.setOnClickListener(this);
    }

    /**
     * Only stores the bean for the next click and changes no view, so a null passed here reaches
     * the listener unchanged.
     */
    public void bindData(StudyDetailBean studyDetail) {
        this.studyDetail = studyDetail;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wm_join_plan_img://加入计划
                if (listener != null) {
                    listener.onJoinPlanClick(studyDetail);
                }
                break;
        }
    }

    public void setListener(StudyDetailListener listener) {

        this.listener = listener;
    }


}
