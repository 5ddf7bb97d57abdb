package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.view.menu.TextItem;

import java.util.HashMap;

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

    /**
     * A jump built by ActionBeanFactory: where it was made (from), the content type that picks the
     * screen, the statistics bean of the caller, and the named parameters the screen needs.
     */
    private int from;
    private int type;
    private GalaxyBean outerGalaxyBean;
    private HashMap<String, String> param = new HashMap<>();

    public ActionBean() {
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GalaxyBean getOuterGalaxyBean() {
        return outerGalaxyBean;
    }

    public void setOuterGalaxyBean(GalaxyBean outerGalaxyBean) {
        this.outerGalaxyBean = outerGalaxyBean;
    }

    public HashMap<String, String> getParam() {
        return param;
    }

    public void setParam(HashMap<String, String> param) {
        this.param = param;
    }

    /** The named parameter, or null when the jump has none under that name. */
    public String getStringParam(String key) {
        return param == null ? null : param.get(key);
    }

    @Override
    public String getText() {
        return action;
    }
}
