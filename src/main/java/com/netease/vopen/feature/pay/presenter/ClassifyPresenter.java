/*
 * Drives a category screen with two receivers: category results and reload events go to the
 * ClassifyView, and course pages go to the PayListView. One ClassifyRequest built in the
 * constructor serves both, and its callback checks the target view for null before forwarding.
 * loadCourses passes paging state (cursor and hasMore) to the request, and onCoursesLoaded returns
 * the next cursor and hasMore.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.feature.pay.audio.ClassifyRequest;
import com.netease.vopen.feature.pay.beans.ClassifyBean;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.ui.views.ClassifyView;
import com.netease.vopen.feature.pay.ui.views.PayListView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyPresenter {

    private ClassifyView classifyView;
    private PayListView courseView;
    private ClassifyRequest request;

    public ClassifyPresenter(ClassifyView classifyView, PayListView courseView) {
        this.classifyView = classifyView;
        this.courseView = courseView;
        // Each forward reads the view fields through ClassifyPresenter.this at call time, so
        // callbacks use whatever those fields hold when the result arrives.
        request = new ClassifyRequest(new ClassifyRequest.Callback() {
            @Override
            public void onClassifyLoaded(List<ClassifyBean> data) {
                if (ClassifyPresenter.this.classifyView != null) {
                    ClassifyPresenter.this.classifyView.onClassifyLoaded(data);
                }
            }

            @Override
            public void onReload() {
                if (ClassifyPresenter.this.classifyView != null) {
                    ClassifyPresenter.this.classifyView.onReload();
                }
            }

            @Override
            public void onCoursesLoaded(ArrayList<CourseInfoBean> data, String cursor, boolean hasMore) {
                if (ClassifyPresenter.this.courseView != null) {
                    ClassifyPresenter.this.courseView.onCoursesLoaded(data, cursor, hasMore);
                }
            }

            @Override
            public void onCoursesError(String msg) {
                if (ClassifyPresenter.this.courseView != null) {
                    ClassifyPresenter.this.courseView.onCoursesError(msg);
                }
            }
        });
    }

    /**
     * Releases the request object. The view fields and the request field keep their references, so
     * loadCourses and reload still call into the released request afterwards.
     */
    public void release() {
        if (request != null) {
            request.release();
        }
    }

    /**
     * The null check guards only this method; reload below calls the request directly.
     */
    public void loadCourses(String categoryId, String subCategoryId, int orderBy, String cursor, boolean hasMore) {
        if (request != null) {
            request.loadCourses(categoryId, subCategoryId, orderBy, cursor, hasMore);
        }
    }

    public void reload() {
        request.reload();
    }

}
