package com.netease.vopen.beans;

import com.netease.vopen.view.menu.TextItem;

public class ActionBean implements TextItem {
    /**
     * Values for actionCode. getText returns only the label, so callers tell entries apart by the
     * code.
     */
    public static final int ACTION_DELETE = 0;
    public static final int ACTION_COPY = 1;
    public static final int ACTION_REPLAY = 2;
    public static final int ACTION_EDIT = 3;

    public String action;
    public int actionCode;

    public ActionBean(String action,int actionCode){
       this.action = action;
       this.actionCode = actionCode;
    }

    @Override
    public String getText() {
        return action;
    }
}
