/*
 * Describes one row of plan-update info. getItemType returns one of the line, content or title
 * constants.
 */
package com.netease.vopen.feature.newplan.beans;

public interface IPlanUpdateInfoBean {
    int TYPE_LINE = -1;
    int TYPE_CONTENT = 0;
    int TYPE_TITLE = 1;

    String getTitle();

    int getCount();

    boolean isIncrease();

    int getItemType();

    boolean hasSubContent();
}
