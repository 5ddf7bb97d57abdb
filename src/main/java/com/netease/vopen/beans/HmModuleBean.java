/*
 * Describes one home page module as deserialised: its type, display style and raw items.
 * getItemList turns items into a typed list chosen by moduleType. It trims odd counts for the
 * two-column styles and stamps each item with its index, module type and module id.
 */
package com.netease.vopen.beans;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.homemodule.HmBaseContent;
import com.netease.vopen.beans.homemodule.HmModuleContent;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.wminutes.beans.PlanBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 首页模块内容
 */
public class HmModuleBean {

    public static final int TYPE_RECOMMEND = 1;   //推荐
    public static final int TYPE_MY_SUBSCRIBE = 2;   //我的订阅
    public static final int TYPE_COLUMN_RECOMMEND = 3;   //栏目推荐
    public static final int TYPE_SUBSCRIBE_RECOMMEND = 4;   //订阅推荐
    public static final int TYPE_CONTENT_RECOMMEND = 5;   //内容推荐
    public static final int TYPE_TOPIC_RECOMMEND = 6;   //话题推荐
    public static final int TYPE_STUDY_PLAN = 7;   //学习计划
    public static final int TYPE_PAY = 8;   //付费
    public static final int TYPE_QUALITY_COURSE = 10;   //精品课

    public static final int STYLE_GRID_CONTENT = 1;  //内容网格
    public static final int STYLE_GRID_SUBSCRIBE = 2; // 订阅
    public static final int STYLE_TOPIC_REC = 3; // 话题
    public static final int STYLE_STUDY_PLAN = 4; // 学习计划
    public static final int STYLE_PAY_COURSE = 5; // 付费课程



    public int moduleId;
    public String moduleName;
    public int moduleType;
    public int style;
    /**
     * Raw value as parsed; getItemList serialises it back to JSON with Gson and reads it again as
     * the type chosen by moduleType.
     */
    public Object items;
    public int hasMore;

    public int classifyType;
    public int classifyId;
    public int jumpTo;

    public static final int JUMP_TO_CATEGORY_LIST = 1;
    public static final int JUMP_TO_CONTENT_LIST = 2;

    public <T extends HmBaseContent> List<T> getItemList() {
        Type type;
        // Study plan, pay and quality course modules map to their own beans; every other type,
        // including unknown values, is read as HmModuleContent.
        switch (moduleType) {
            case TYPE_STUDY_PLAN:
                type = new TypeToken<List<PlanBean>>() {
                }.getType();
                break;
            case HmModuleBean.TYPE_PAY:
                type = new TypeToken<List<CourseInfoBean>>() {
                }.getType();
                break;
            case TYPE_QUALITY_COURSE:
                type = new TypeToken<List<QualityCourse>>(){}.getType();
                break;
            default:
                type = new TypeToken<List<HmModuleContent>>() {
                }.getType();
                break;
        }
        List<T> list = new ArrayList<>();
        try {
            if (items == null)
                items = new JSONArray().toString();
            list = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(items), type);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        //两栏样式只保留偶数个
        if (style == STYLE_GRID_CONTENT || style == STYLE_PAY_COURSE) {
            // For example, five items in a grid-content or pay-course style give the first four;
            // subList returns a view of the parsed list.
            if (list.size() % 2 != 0) {
                list = list.subList(0, list.size() - 1);
            }
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Each item receives its position i, counted from 0, together with moduleType and
                // moduleId.
                list.get(i).setModuleInfo(i, moduleType, moduleId);
            }
        }
        return list;
    }


    public boolean isHasMore() {
        // Any value other than 1 counts as no more.
        return hasMore == 1;//1查看更多，0没有
    }
}
