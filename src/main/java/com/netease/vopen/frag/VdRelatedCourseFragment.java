/*
 * Lists courses related to the host VDetail's course, asking VopenApp for them and switching to a
 * placeholder view when there are none. onAttach requires a VDetail host. onCreateView finds the
 * views, sets up a CourseAdapter and loads the list, and refresh repeats the load against the
 * host's current courseInfo.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.activity.VDetail;
import com.netease.vopen.adapter.CourseAdapter;
import com.netease.vopen.app.VopenApp;

import java.util.List;

import com.netease.vopen.crash.Logger;
import com.netease.vopen.beans.CourseInfo;

public class VdRelatedCourseFragment extends BaseFragment {
    private View rootView = null;
    private View noCoursesView = null;
    private ListView courseList = null;
    private CourseAdapter courseAdapter = null;
    private VDetail videoDetail = null;
    private CourseInfo courseInfo = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof VDetail)) {
            throw new IllegalArgumentException("this fragment can be only attached to VDetail.");
        }
        this.videoDetail = (VDetail) activity;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.frag_vd_relatedcourse, (ViewGroup) null);
        initViews();
        setupList();
        loadRelatedCourses();
        return this.rootView;
    }

    private void initViews() {
        this.noCoursesView = this.rootView.findViewById(R.id.vdetail_relative_nocourses);
        this.courseList = (ListView) this.rootView.findViewById(R.id.vdetail_relative_list);
    }

    private void setupList() {
        this.courseAdapter = new CourseAdapter(getActivity(), false);
        this.courseList.setAdapter(this.courseAdapter);
        this.courseList.setOnItemClickListener(new RelatedItemClickListener(this));
    }

    /**
     * Cases: with no host, the views stay as they are. With no courseInfo or an empty list, the
     * placeholder is shown. A non-empty list is shown and scrolled to the first item after any
     * header.
     */
    private void loadRelatedCourses() {
        if (this.videoDetail != null) {
            this.courseInfo = this.videoDetail.courseInfo;
            if (this.courseInfo != null) {
                // The adapter receives the list even when it is empty, so earlier entries are
                // replaced before the placeholder appears.
                List relatedCourses = VopenApp.getInstance().getRelatedCourses(this.courseInfo);
                this.courseAdapter.setCourses(relatedCourses);
                if (relatedCourses.size() > 0) {
                    showCourses();
                    this.courseList.setSelectionAfterHeaderView();
                    return;
                } else {
                    showNoCourses();
                    return;
                }
            }
            showNoCourses();
        }
    }

    public void refresh() {
        Logger.debug("VdRelatedCourseFragment", "刷新内容");
        loadRelatedCourses();
    }

    private void showCourses() {
        // The null checks let this run even if findViewById found nothing.
        if (this.noCoursesView != null) {
            this.noCoursesView.setVisibility(View.GONE);
        }
        if (this.courseList != null) {
            this.courseList.setVisibility(View.VISIBLE);
        }
    }

    private void showNoCourses() {
        if (this.noCoursesView != null) {
            this.noCoursesView.setVisibility(View.VISIBLE);
        }
        if (this.courseList != null) {
            this.courseList.setVisibility(View.GONE);
        }
    }
}
