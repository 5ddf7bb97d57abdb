/*
 * Menu entry pairing a display label with an action code; getText hands the label to the TextItem
 * menu.
 */
package com.netease.vopen.feature.classbreak.beans;

import com.netease.vopen.view.menu.TextItem;

/**
 * Function:操作项
 *
 */
public class ActionBean implements TextItem {

    // 删除动作
    public static final int ACTION_DELETE = 0;
    // 复制动作
    public static final int ACTION_COPY = 1;
    // 重播动作
    public static final int ACTION_REPLAY = 2;
    // 编辑动作
    public static final int ACTION_EDIT = 3;

    public String action;
    /**
     * The constructor does not check this value; any int is stored as given, including values
     * other than the ACTION_ constants.
     */
    public int actionCode;

    public ActionBean(String action, int actionCode) {
        this.action = action;
        this.actionCode = actionCode;
    }

    @Override
    public String getText() {
        return action;
    }
}
