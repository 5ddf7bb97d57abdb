/*
 * Fetches the list of course-menu cover pictures with one GET under request code 402. The parsed
 * list, or the failing code and message, goes to a single optional callback. loadCoverPics starts
 * the request and networkCallBack receives the result; responses with any other request code are
 * ignored.
 */
package com.netease.vopen.feature.coursemenu.network;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.beans.CourseMenuPicBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.List;

/**
 * 默认图片
 */
public class CourseMenuPicRequest implements NetworkCallback {

    /**
     * May be null; every callback call below is guarded, so a null listener simply drops the
     * result.
     */
    private CourseMenuPicCallback callback;

    public CourseMenuPicRequest(CourseMenuPicCallback callback) {
        this.callback = callback;
    }

    public void loadCoverPics() {
        NetworkManager.getInstance().getRequest(this, 402, null,
                ApiEndpoints.URL_COURSE_MENU_PICS);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse rsp) {
        switch (requestCode) {
            case 402:
                if (rsp.code == 200) {
                    // Only a 200 response is parsed. It is read as a list through a Gson TypeToken
                    // so the generic element type survives erasure.
                    List<CourseMenuPicBean> picBeans = rsp.parseList(new TypeToken<List<CourseMenuPicBean>>() {
                    }.getType());
                    if (callback != null) {
                        callback.onPicsLoaded(picBeans);
                    }
                } else {
                    if (callback != null)
                        callback.onPicsFailed(rsp.code, rsp.msg);
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    public interface CourseMenuPicCallback {
        void onPicsLoaded(List<CourseMenuPicBean> beans);

        void onPicsFailed(int errorCode, String errMsg);

    }


}
