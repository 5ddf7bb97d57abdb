/*
 * Lets recommendation items report a style through getTypeStyle, which callers compare with the
 * TYPE_* constants here.
 */
package com.netease.vopen.feature.pay.beans;

public interface IRecommendBean {

    //注意：与后台同名，保持值完全一致
    int TYPE_COURSE_CONTENT = 211;
    int TYPE_MODULE_TITLE = 3;
    int TYPE_MODULE_ALL = 4;
    int TYPE_RANK_CONTENT = 101;

    int getTypeStyle();
}
