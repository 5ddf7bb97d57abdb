/*
 * Connects a course-menu screen to one CourseMenuRequest model. Each public method forwards its
 * arguments unchanged to a single model call. The model reports back through an anonymous callback
 * that relays each outcome to the matching CourseMenuCallback method on the view. The model is
 * built in the constructor, and release is meant to be the last call, since the relaying callback
 * reads view without a null check.
 */
package com.netease.vopen.feature.coursemenu.presenter;

import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.coursemenu.network.CourseMenuRequest;
import com.netease.vopen.feature.coursemenu.callback.CourseMenuCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程视图presenter层
 */

public class CourseCollectPresenter {

    /**
     * Set once in the constructor and cleared only in release; every relayed result goes to it.
     */
    private CourseMenuCallback view = null;//回调接口
    /**
     * Created by initModel during construction, so it is non-null from then on; the public methods
     * call it without checking.
     */
    private CourseMenuRequest model = null;//调用model类

    public CourseCollectPresenter(CourseMenuCallback view) {
        this.view = view;
        initModel();
    }

    public void addCourseContent(String courseId, int collectTaget, ArrayList<String> cIds) {
        model.addToCourseMenu(courseId, collectTaget, cIds);
    }

    public void addCourseContents(String cIds, String cNm, String cIntro, int start, int coverIndex) {
        model.createCourseMenu(cIds, cNm, cIntro, start, coverIndex);
    }

    /**
     * 获取课程收藏列表
     */
    public void storeCourseCollect(String mIvy, String mPos, int limit) {
        model.loadUserCourseMenus(mIvy, mPos, limit);
    }


    public void createCourseCollect(String mivy, String loadFlag, int cIndexid, String refreshFlag) {
        model.loadCourseMenuDetail(mivy, loadFlag, cIndexid, refreshFlag);
    }

    //删除课程合集
    public void deleteCourseMenu(ArrayList<String> cids) {
        model.deleteCourseMenus(cids);
    }


    private void initModel() {
        // The anonymous callback keeps no state of its own and reads the view field on each call,
        // so it always targets whatever view the presenter currently holds.
        model = new CourseMenuRequest(new CourseMenuRequest.CourseMenuCallback() {
            @Override
            public void onDeleteSuccess(List<String> mIds) {
                view.onDeleteCourseMenueSu(mIds);
            }

            @Override
            public void onDeleteFailed(int ncode, String msg) {
                view.onDeleteCourseMenueErr(ncode, msg);
            }

            // onAddSuccess and onCourseMenuIdResult both end in onCourseAddContentMutilMenueSu,
            // and their failure paths share onCourseAddContentMutilMenueErr, so the view cannot
            // tell the two requests apart.
            @Override
            public void onAddSuccess(int statusCode, String errorMsg) {
                view.onCourseAddContentMutilMenueSu(statusCode, errorMsg);
            }

            @Override
            public void onAddFailed(int code, String errorMsg) {
                view.onCourseAddContentMutilMenueErr(code, errorMsg);
            }

            @Override
            public void onActionSuccess() {
                view.onStoreCourseCollectSu();
            }

            @Override
            public void onActionFailed(int code, String errorMsg) {
                view.onStoreCourseCollectErr(code, errorMsg);
            }

            @Override
            public void onCreateSuccess(String createId) {
                view.onCreateNewCourseCollectSu(createId);
            }

            @Override
            public void onCreateFailed(int code, String errorMsg) {
                view.onCreateNewCourseCollectErr(code, errorMsg);
            }

            @Override
            public void onDetailLoaded(CourseCollectListBean menuListBean,
                                          int start, String lflag, Map<String, String> params) {
                view.onGetCreateCourseCollectSu(menuListBean, start, lflag, params);
            }

            @Override
            public void onDetailFailed(int statusCode, String errorMsg) {
                // A 401 status replaces the server message with a fixed login prompt, and any
                // other code passes its message through; for example (401, "x") reaches the view
                // as (401, "请登录查看").
                if (statusCode == 401) {
                    view.onGetCreateCourseCollectErr(statusCode, "请登录查看");
                } else {
                    view.onGetCreateCourseCollectErr(statusCode, errorMsg);
                }
            }

            @Override
            public void onMenusLoaded(ArrayList<CourseCollectListBean.CourseCollectItemsBean> dataList,
                                            int start, String mPos) {
                view.onGetStoreCourseCollectSu(dataList, start, mPos);
            }

            @Override
            public void onMenusFailed(int code, String errorMsg) {
                view.onGetStoreCourseCollectErr(code, errorMsg);
            }

            // The operation type is passed in the slot the view receives as its message text.
            @Override
            public void onCourseMenuIdResult(int statusCode, String operationType) {
                view.onCourseAddContentMutilMenueSu(statusCode, operationType);
            }

            @Override
            public void onCourseMenuIdFailed(int code, String errorMsg) {
                view.onCourseAddContentMutilMenueErr(code, errorMsg);
            }
        });
    }

    /**
     * Detaches the model's callback, then clears the view; both null checks let release be called
     * more than once.
     */
    public void release() {
        if (model != null) {
            model.detachCallback();
        }
        if (view != null) {
            view = null;
        }
    }
}
