/*
 * Connects a CourseInfoView to a CourseInfoLoader. The constructor builds the loader with a
 * callback, and loadCourseInfo starts a request by key. The callback passes the loaded list and
 * raw JSON, or the error code and message, on to the view. detach cancels the loader and drops the
 * view, so any callback that arrives later is ignored.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.vopen.feature.pay.audio.CourseInfoLoader;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.view.CourseInfoView;

import java.util.List;

public class CourseInfoPresenter {

    CourseInfoLoader loader = null;
    CourseInfoView view = null;

    public CourseInfoPresenter(CourseInfoView view) {
        this.view = view;
        initLoader();
    }

    public void detach() {
        if (loader != null) {
            loader.cancel();
        }
        if (view != null) {
            view = null;
        }
    }

    public void loadCourseInfo(String key) {
        loader.load(key);
    }


    private void initLoader() {
        loader = new CourseInfoLoader(new CourseInfoLoader.CourseInfoCallback() {
            @Override
            public void onSuccess(List<CourseInfoBean> data, String json) {
                // The null check matters after detach, which clears the view while a response may
                // still be on its way.
                if (view != null)
                    view.onCourseInfoLoaded(data, json);
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null)
                    view.onCourseInfoError(code, message);
            }
        });
    }
}
