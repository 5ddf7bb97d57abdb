/*
 * Pairs a row view type with its payload for PlanAdapter; span defaults to -1 when it is not
 * given.
 */
package com.netease.vopen.feature.newplan.ui.dtl.adapter;

public class PlanItem {

    public int type;
    public Object data;
    public int span = -1;

    public PlanItem(int type, Object data) {
        this(type, data, -1);
    }

    public PlanItem(int type, Object data, int span) {
        this.type = type;
        this.data = data;
        this.span = span;
    }
}
