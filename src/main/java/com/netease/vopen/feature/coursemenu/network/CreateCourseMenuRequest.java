/*
 * Saves a course menu from the fields of an ICreateCMenu, either as a new menu (code 0x9001) or as
 * an update of an existing one identified by courseListKey (code 0x9002). Both requests post the
 * same fields, with listType fixed at 1 and visibility inverted from isPublic. Both results are
 * read the same way: the courseListKey from the response data is passed to onMenuSaved. Any
 * exception while handling a response becomes onMenuSaveFailed with code -1.
 */
package com.netease.vopen.feature.coursemenu.network;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.beans.ICreateCMenu;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * create Add menu
 */
public class CreateCourseMenuRequest implements NetworkCallback {
    /**
     * Package-private and may be null; the failure paths check it before calling.
     */
    CreateCourseMenuCallback callback;

    public CreateCourseMenuRequest(CreateCourseMenuCallback callback) {
        this.callback = callback;
    }

    public void createMenu(ICreateCMenu cMenuBean) {
        HashMap<String, String> querys = new HashMap<>();
        querys.put("name", cMenuBean.getTitle());
        querys.put("bgImg", cMenuBean.getAvatarImageUrl());
        querys.put("description", cMenuBean.getDesc());
        querys.put("listType", 1 + "");
        // The server flag is inverted: a public menu sends "0" (visible) and a private one sends
        // "1".
        querys.put("visible", cMenuBean.isPublic() ? 0 + "" : 1 + "");//0为可见，1不可见
        // Unlike CourseMenuRequest, no earlier request is cancelled before posting.
        NetworkManager.getInstance().postRequest(this, 0x9001, null, ApiEndpoints.URL_NEW_COURSE_MENU, querys, null);
    }

    public void updateMenu(ICreateCMenu cMenuBean) {
        HashMap<String, String> querys = new HashMap<>();
        querys.put("courseListKey", cMenuBean.getCMenuId());
        querys.put("name", cMenuBean.getTitle());
        querys.put("bgImg", cMenuBean.getAvatarImageUrl());
        querys.put("description", cMenuBean.getDesc());
        querys.put("listType", 1 + "");
        querys.put("visible", cMenuBean.isPublic() ? 0 + "" : 1 + "");//0为可见，1不可见
        NetworkManager.getInstance().postRequest(this, 0x9002, null, ApiEndpoints.URL_UPDATE_COURSE_MENU, querys, null);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse rsp) {
        try {
            if (requestCode == 0x9001) {
                if (rsp.code == 200) {
                    String cid = "";
                    JSONObject jsonObject = new JSONObject(rsp.data.toString());
                    // optString yields an empty string when courseListKey is missing, so
                    // onMenuSaved can receive an empty key instead of a failure.
                    cid = jsonObject.optString("courseListKey");
                    this.callback.onMenuSaved(cid);
                } else {
                    if (this.callback != null) {
                        this.callback.onMenuSaveFailed(rsp.code, rsp.msg);
                    }
                }

            } else if (requestCode == 0x9002) {
                if (rsp.code == 200) {
                    String cid = "";
                    JSONObject jsonObject = new JSONObject(rsp.data.toString());
                    cid = jsonObject.optString("courseListKey");
                    this.callback.onMenuSaved(cid);
                } else {
                    if (this.callback != null) {
                        this.callback.onMenuSaveFailed(rsp.code, rsp.msg);
                    }
                }


            }
        } catch (Exception e) {
            // Malformed data that JSONObject rejects, or any other exception in the branches
            // above, lands here. It is reported with code -1 and a fixed network-error message.
            e.printStackTrace();
            if (callback != null) {
                callback.onMenuSaveFailed(-1, "网络加载错误");
            }
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }


    public interface CreateCourseMenuCallback {

        void onMenuSaved(String courseListKey);

        void onMenuSaveFailed(int code, String message);

    }
}
