/*
 * Sends a create or edit request for a course menu, built from an ICreateCMenu, through one
 * CreateCourseMenuRequest and reports the outcome to an InputInfoCallback. Create and update share
 * the onMenuSaved and onMenuSaveFailed path, so the view gets the same callbacks for both.
 */
package com.netease.vopen.feature.coursemenu.presenter;

import com.netease.vopen.feature.coursemenu.beans.ICreateCMenu;
import com.netease.vopen.feature.coursemenu.network.CreateCourseMenuRequest;

/**
 * 创建，或者编辑课程合集presenter层
 */

public class CreateMenuPresenter implements CreateCourseMenuRequest.CreateCourseMenuCallback {
    private InputInfoCallback view;
    private CreateCourseMenuRequest model;

    public CreateMenuPresenter(InputInfoCallback mview) {
        this.view = mview;
        model = new CreateCourseMenuRequest(this);
    }

    //创建课程合集
    public void createMenu(ICreateCMenu params) {
        if (model != null) {
            model.createMenu(params);
        }
    }

    //修改课程合集
    public void updateMenu(ICreateCMenu params) {
        if (model != null) {
            model.updateMenu(params);
        }
    }

    @Override
    public void onMenuSaved(String msg) {
        // Only the message is forwarded; the view receives no identifier of the saved menu.
        if (view != null) {
            view.onInputInfoSuccess(msg);
        }
    }

    @Override
    public void onMenuSaveFailed(int code, String err) {
        if (view != null) {
            view.onInputInfoFailue(code, err);
        }
    }

    public interface InputInfoCallback {
        void onInputInfoSuccess(String msg);

        void onInputInfoFailue(int code, String err);
    }

}
