/*
 * Shows the title, type, school, director and description of the course held by the host VDetail.
 * onAttach requires a VDetail host. onCreateView finds the text views and fills them, and refresh
 * fills them again by re-reading the host's courseInfo each time. onDetach drops both references.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.VDetail;

import com.netease.vopen.crash.Logger;
import com.netease.vopen.beans.CourseInfo;

public class VdCourseInfoFragment extends BaseFragment {
    private VDetail videoDetail;

    private View rootView;
    private TextView nameText;
    private TextView typeText;
    private TextView schoolText;
    private TextView introText;
    private TextView teacherText;
    private CourseInfo courseInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof VDetail)) {
            throw new IllegalArgumentException("this fragment can be only attached to VDetail");
        }
        this.videoDetail = (VDetail) activity;
        // Read again in showCourseInfo, so this early copy is replaced before it is used.
        this.courseInfo = this.videoDetail.courseInfo;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing the container with attach set to false applies the container's layout parameters
        // without adding the view to it.
        this.rootView = layoutInflater.inflate(R.layout.frag_vd_courseinfo, viewGroup, false);
        initViews();
        showCourseInfo();
        return this.rootView;
    }

    private void initViews() {
        this.nameText = (TextView) this.rootView.findViewById(R.id.vdetail_brief_name);
        this.typeText = (TextView) this.rootView.findViewById(R.id.vdetail_brief_type);
        this.schoolText = (TextView) this.rootView.findViewById(R.id.vdetail_brief_school);
        this.introText = (TextView) this.rootView.findViewById(R.id.vdetail_brief_intr);
        this.teacherText = (TextView) this.rootView.findViewById(R.id.vdetail_brief_teacher);
    }

    private void showCourseInfo() {
        // Re-read so that refresh shows whatever course the host holds now.
        this.courseInfo = this.videoDetail.courseInfo;
        if (this.courseInfo != null) {
            this.nameText.setText(this.courseInfo.title);
            this.typeText.setText(this.courseInfo.type);
            this.schoolText.setText(this.courseInfo.school);
            this.teacherText.setText(this.courseInfo.director);
            // The label string is joined to the description and the whole is parsed as HTML, so
            // markup in the description is rendered.
            this.introText.setText(Html.fromHtml(getString(R.string.vdetail_brief_brief) + this.courseInfo.description));
            return;
        }
        // With no course, all fields are cleared and the intro shows only the label.
        this.nameText.setText("");
        this.typeText.setText("");
        this.schoolText.setText("");
        this.teacherText.setText("");
        this.introText.setText(R.string.vdetail_brief_brief);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After onDetach() both references are null, so refresh must not be called again.
        this.videoDetail = null;
        this.courseInfo = null;
    }

    public void refresh() {
        Logger.debug("VdCourseInfoFragment", "刷新内容");
        showCourseInfo();
    }
}
