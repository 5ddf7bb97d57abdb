package com.netease.newad.bo;

/**
 * A conversion event reported to a GDT monitor url: type 0 sends action value and click id,
 * type 1 the whole event.
 */
public class GdtEventBean {

    private int type;
    private String actionValue = "";
    private String clickId = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }
}
