/*
 * Wraps the course-menu server calls: creating a menu, paging a user's menus, paging one menu's
 * detail, deleting menus and adding an item to menus. Each public method builds a string query
 * map, asks NetworkManager to cancel this object's earlier request under the same code (102 to
 * 106), and then starts a new one. networkCallBack switches on that code, parses the response and
 * calls one success or failure method of the shared callback. detachCallback can clear that
 * callback, after which late responses are dropped by the null checks.
 */
package com.netease.vopen.feature.coursemenu.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.beans.CourseCollectListBean;
import com.netease.vopen.feature.coursemenu.beans.DeleteCourseResultBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程菜单相关网络请求
 */
public class CourseMenuRequest implements NetworkCallback {

    /**
     * Shared by every request kind; it is null after detachCallback, and each dispatch checks it
     * before calling.
     */
    private CourseMenuCallback callback;

    public CourseMenuRequest(CourseMenuCallback callback) {
        this.callback = callback;
    }


    /**
     * Posts the new menu under code 102; listType and visible are sent as their decimal strings,
     * so 1 becomes "1".
     */
    public void createCourseMenu(String title, String desc, String imageId, int listType, int visible) {
        Map<String, String> querys = new HashMap<>();
        querys.put("name", title);
        querys.put("description", desc);
        querys.put("bgImg", imageId);
        querys.put("listType", listType + "");
        querys.put("visible", visible + "");
        // Asks NetworkManager to cancel any earlier code-102 request from this object before
        // posting the new one.
        NetworkManager.getInstance().cancelRequest(this, 102);
        NetworkManager.getInstance().postRequest(CourseMenuRequest.this, 102, null,
                ApiEndpoints.URL_CREATE_COURSE_MENU, querys, null);
    }

    public void loadUserCourseMenus(String userId, String cursor, int pageSize) {
        Map<String, String> querys = new HashMap<>();
        // A null or empty cursor is sent as an empty string rather than omitted, so the cursor key
        // is always present in the query.
        if (TextUtils.isEmpty(cursor)) {
            querys.put("cursor", "");
        } else {
            querys.put("cursor", cursor);
        }

        // Without an explicit user id, the logged-in user's id is used, so an empty userId means
        // the current user's own menus.
        if (!TextUtils.isEmpty(userId)) {
            querys.put("userId", userId);
        } else {
            querys.put("userId", LoginUserInfo.getUserId());
        }

        querys.put("pagesize", pageSize + "");
        // The raw cursor, possibly null, also travels in the Bundle that networkCallBack receives
        // with the response.
        Bundle params = new Bundle();
        params.putString("cursor", cursor);
        NetworkManager.getInstance().cancelRequest(this, 103);
        NetworkManager.getInstance().getRequest(this, 103, params, ApiEndpoints.URL_USER_COURSE_MENUS, querys);
    }

    public void loadCourseMenuDetail(String userId, String cursor, int pageSize, String menuId) {
        Map<String, String> querys = new HashMap<>();
        if (TextUtils.isEmpty(cursor)) {
            querys.put("cursor", "");
        } else {
            querys.put("cursor", cursor);
        }

        if (!TextUtils.isEmpty(userId)) {
            querys.put("userId", userId);
        } else {
            querys.put("userId", LoginUserInfo.getUserId());
        }

        querys.put("pagesize", pageSize + "");

        // Prefixing with an empty string turns a null menuId into the text "null" instead of
        // putting a null value in the map.
        querys.put("mid", "" + menuId);

        Bundle params = new Bundle();
        params.putString("cursor", cursor);
        NetworkManager.getInstance().cancelRequest(this, 104);
        NetworkManager.getInstance().getRequest(this, 104, params, ApiEndpoints.URL_COURSE_MENU_DETAIL, querys);
    }

    public void deleteCourseMenus(ArrayList<String> midSet) {
        Map<String, String> querys = new HashMap<>();
        // ArrayList.toString gives "[a, b]"; stripping the brackets and spaces leaves a
        // comma-separated list. For example, ids 12 and 34 become "12,34", and an empty list
        // becomes an empty string.
        querys.put("courseListKeyArr", midSet.toString().replaceAll("\\[", "")
                .replaceAll("\\]", "").replaceAll(" ", ""));
        NetworkManager.getInstance().cancelRequest(this, 105);
        NetworkManager.getInstance().postRequest(CourseMenuRequest.this, 105, null,
                ApiEndpoints.URL_DELETE_COURSE_MENUS, querys, null);
    }

    //添加收藏到课程列表
    public void addToCourseMenu(String plid, int type, ArrayList<String> artMenuIds) {
        Map<String, String> querys = new HashMap<>();
        querys.put("typeId", plid);
        querys.put("type", type + "");
        if (artMenuIds != null)
            querys.put("keyList", artMenuIds.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
        NetworkManager.getInstance().cancelRequest(this, 106);
        NetworkManager.getInstance().postRequest(CourseMenuRequest.this, 106, null,
                ApiEndpoints.URL_ADD_TO_COURSE_MENU, querys, null);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse rsp) {
        switch (requestCode) {
            case 100:
                if (rsp.code == 200) {
                    // Reads the menu id under the key courseMenueId from the request Bundle, and
                    // casts rsp.data to Integer for the result.
                    String courseMenuId = params.getString("courseMenueId");
                    if (callback != null) {
                        callback.onCourseMenuIdResult((Integer) rsp.data, courseMenuId);
                    }
                } else {
                    if (callback != null)
                        callback.onCourseMenuIdFailed(rsp.code, rsp.msg);
                }
                break;
            case 101:
                if (rsp.code == 200) {
                    if (callback != null) {
                        callback.onActionSuccess();
                    }
                } else {
                    if (callback != null)
                        callback.onActionFailed(rsp.code, rsp.msg);
                }
                break;
            case 102:
                if (rsp.code == 200) {
                    // cid stays empty if the data lacks courseListKey or is not a JSON object. The
                    // create is then reported through onCreateFailed with the original code 200
                    // and message.
                    String cid = "";
                    try {
                        JSONObject jsonObject = new JSONObject(rsp.data.toString());
                        cid = jsonObject.getString("courseListKey");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null && !TextUtils.isEmpty(cid)) {
                        callback.onCreateSuccess(cid);
                    } else {
                        if (callback != null)
                            callback.onCreateFailed(rsp.code, rsp.msg);
                    }
                } else {
                    if (callback != null)
                        callback.onCreateFailed(rsp.code, rsp.msg);
                }
                break;
            case 103:
                if (rsp.code == 200) {
                    CourseCollectListBean bean = rsp.parseBean(CourseCollectListBean.class);
                    if (callback != null) {
                        // Passes the response-level cursor, not one from the parsed bean, so the
                        // caller can request the next page.
                        callback.onMenusLoaded(bean.items, bean.totalNum, rsp.cursor);
                    }
                } else {
                    String errorMsg = rsp.msg;
                    // A 401 replaces the server message with a fixed prompt asking the user to log
                    // in.
                    if (rsp.code == 401) {
                        errorMsg = "请登录查看";
                    }
                    if (callback != null)
                        callback.onMenusFailed(rsp.code, errorMsg);
                }
                break;
            case 104:
                if (rsp.code == 200) {
                    // The lid-to-detail-id map is parsed from the same data before the bean. It is
                    // null if parsing fails, and is passed on as it is.
                    Map<String, String> detailIdMap = parseKeyMap(rsp);
                    CourseCollectListBean bean = rsp.parseBean(CourseCollectListBean.class);
                    if (callback != null && bean != null) {
                        // Here the cursor comes from the parsed bean and is turned into a string
                        // by concatenation.
                        callback.onDetailLoaded(bean, bean.totalNum, bean.cursor + "", detailIdMap);
                    } else {
                        if (callback != null)
                            callback.onDetailFailed(rsp.code, rsp.msg);
                    }
                } else {
                    if (callback != null)
                        callback.onDetailFailed(rsp.code, rsp.msg);
                }
                break;
            case 105:
                if (rsp.code == 200) {
                    DeleteCourseResultBean resultBean = rsp.parseBean(DeleteCourseResultBean.class);
                    // An empty or missing result list is reported through onDeleteFailed with the
                    // original code 200.
                    if (callback != null && resultBean != null && resultBean.result != null
                            && resultBean.result.size() > 0) {
                        callback.onDeleteSuccess(resultBean.result);
                    } else {
                        if (callback != null)
                            callback.onDeleteFailed(rsp.code, rsp.msg);
                    }
                } else {
                    if (callback != null)
                        callback.onDeleteFailed(rsp.code, rsp.msg);
                }
                break;
            case 106:
                if (rsp.code == 200) {
                    if (callback != null) {
                        // Success carries no payload, so the fixed placeholders 0 and an empty
                        // message are passed.
                        callback.onAddSuccess(0, "");
                    }
                } else {
                    if (callback != null)
                        callback.onAddFailed(rsp.code, rsp.msg);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    public interface CourseMenuCallback {
        void onActionSuccess();

        void onCreateSuccess(String key);

        void onMenusLoaded(ArrayList<CourseCollectListBean.CourseCollectItemsBean> items, int totalNum, String cursor);

        void onDetailLoaded(CourseCollectListBean object, int totalNum, String cursor, Map<String, String> detailIdMap);

        void onDeleteSuccess(List<String> resultBean);

        void onDeleteFailed(int errorCode, String errMsg);

        void onCourseMenuIdResult(int value, String courseMenuId);

        void onCourseMenuIdFailed(int errorCode, String errMsg);

        void onActionFailed(int errorCode, String errMsg);


        void onCreateFailed(int errorCode, String errMsg);

        void onDetailFailed(int errorCode, String errMsg);

        void onMenusFailed(int errorCode, String errMsg);

        void onAddSuccess(int errorCode, String errMsg);

        void onAddFailed(int errorCode, String errMsg);
    }

    /**
     * Only drops the listener; pending requests are not cancelled. Their responses still reach
     * networkCallBack and are discarded by the null checks.
     */
    public void detachCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * 解析lid，detailid二维数组
     */
    private Map<String, String> parseKeyMap(NetResponse rsp) {
        try {
            // Expects data shaped like {"courseListKeyList":{"7":"99"}}, which yields the map 7 ->
            // 99, where each key is a lid and its value the detail id.
            JSONObject jsonObject = new JSONObject(rsp.data.toString());

            JSONObject lidDetailIdObject = jsonObject.getJSONObject("courseListKeyList");  // <lid,detailId>
            Iterator<String> keys = lidDetailIdObject.keys();
            Map<String, String> map = new HashMap<>();
            String lid;
            while (keys.hasNext()) {
                lid = keys.next();
                String detailid = lidDetailIdObject.getString(lid);
                map.put(lid, detailid);
            }

            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException, such as data that is not a JSON object or lacks courseListKeyList, ends
        // here with null rather than a partial map.
        return null;
    }
}
