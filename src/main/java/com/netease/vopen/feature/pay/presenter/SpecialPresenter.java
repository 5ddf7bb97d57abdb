/*
 * Loads the special list and a single special's detail through a SpecialRequest and forwards the
 * results to a SpecialCallback. A loaded detail is also flattened into one item list, each
 * classify header followed by its courses with ranks set, and passed along with the raw bean.
 * release() releases the request and clears the view, so late results are dropped.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.feature.pay.audio.SpecialRequest;
import com.netease.vopen.feature.pay.beans.ISpecialDtlItemBean;
import com.netease.vopen.feature.pay.beans.PaySpecialBean;
import com.netease.vopen.feature.pay.beans.PaySpecialCourseBean;
import com.netease.vopen.feature.pay.beans.PaySpecialDtlBean;
import com.netease.vopen.feature.pay.view.SpecialCallback;
import com.netease.vopen.util.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class SpecialPresenter {

    SpecialRequest request = null;
    SpecialCallback view = null;

    public SpecialPresenter(SpecialCallback view) {
        this.view = view;
        bindCallbacks();
    }

    public void release() {
        if (request != null) {
            request.release();
        }
        if (view != null) {
            view = null;
        }
    }

    public void loadSpecials() {
        request.loadSpecials();
    }

    public void loadSpecialDetail(int specialId) {
        request.loadSpecialDetail(specialId);
    }

    private void bindCallbacks() {
        request = new SpecialRequest(new SpecialRequest.Callback() {
            @Override
            public void onSpecialsLoaded(List<PaySpecialBean> data) {
                if (view != null) {
                    view.onSpecialListLoaded(data);
                }
            }

            @Override
            public void onSpecialsError(int errCode, String errMsg) {
                if (view != null) {
                    view.onSpecialListError(errCode, errMsg);
                }
            }

            @Override
            public void onDetailLoaded(PaySpecialDtlBean data) {
                if (view != null) {
                    // buildItems runs on every detail result, even a null one, in which case it
                    // gives an empty list.
                    view.onSpecialDetailLoaded(data, buildItems(data));
                }
            }

            @Override
            public void onDetailError(int errCode, String errMsg) {
                if (view != null) {
                    view.onSpecialDetailError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Puts each classify before its courses so a single list can show them. Null classifies and
     * those with empty course lists are skipped, so no header appears without courses. For
     * example, classify A with two courses and classify B with none give [A, course rank 0, course
     * rank 1]. Ranks restart at 0 for each classify and are written into the course beans
     * themselves. A null detail or empty classify list returns an empty list, never null.
     */
    private List<ISpecialDtlItemBean> buildItems(PaySpecialDtlBean dtl) {
        List<ISpecialDtlItemBean> items = new ArrayList<>();
        if (dtl == null || CollectionUtils2.isEmpty(dtl.getClassifyInfoList())) {
            return items;
        }
        List<PaySpecialDtlBean.PaySpecialClassifyBean> classifies = dtl.getClassifyInfoList();
        for (PaySpecialDtlBean.PaySpecialClassifyBean classify : classifies) {
            if (classify == null || CollectionUtils2.isEmpty(classify.getCourseList())) {
                continue;
            }
            items.add(classify);
            List<PaySpecialCourseBean> courses = classify.getCourseList();
            int size = courses.size();
            for (int i = 0; i < size; i++) {
                PaySpecialCourseBean course = courses.get(i);
                course.setRank(i);
                items.add(course);
            }
        }
        return items;
    }

}
