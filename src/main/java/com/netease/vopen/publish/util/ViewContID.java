/*
 * Maps each zone of the re-publish screen to the resource ID of a view in that zone, so other code
 * can find a zone's view by its ID.
 */
package com.netease.vopen.publish.util;

import com.netease.vopen.R;

public class ViewContID {

    /**
     * P&L - 再发表容器
     */
    public static final int ID_ENTER_ZONE = R.id.tv_switch_anonymous;               //入口区 -匿名
    public static final int ID_TOOL_ZONE = R.id.ll_image_tool;                      //工具区

    /**
     * The title and center zones point at hint views, not at the input fields themselves.
     */
    public static final int ID_TITLE_ZONE = R.id.title_hint;                        //标题 -问题区
    public static final int ID_CENTER_ZONE = R.id.content_hint_layout;              //详情 -文章区

    public static final int ID_SIGN_ZONE = R.id.tv_course_bottom;                   //课程区
    public static final int ID_TOPIC_ZONE = R.id.topic_selector_container;          //话题区

}
