package com.netease.vopen.util.galaxy.bean;

import android.text.TextUtils;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class EVBean {
    public String _pk;
    public String _pm;
    public String _pt;
    public String _rec_column;
    public String _rec_pk;
    public String _rec_pm;
    public String _rec_pt;
    public String _tab;
    public String column;
    public String dus;
    public String exposurepercents;
    public String exts;
    public String id;
    public String ids;
    public String keyword;
    public String layout_types;
    public String offsets;
    public String pay_types;
    public String searchid;
    public String styles;
    public String tag;
    public String topic_id;
    public String types;

    /**
     * Copies the page fields of the outer galaxy bean; a null bean leaves this one unchanged.
     */
    public EVBean fromOuterGalaxy(GalaxyBean outer) {
        if (outer == null) {
            return this;
        }
        column = outer.column;
        _pt = outer._pt;
        _pk = outer._pk;
        _pm = outer._pm;
        _rec_pt = outer._rec_pt;
        _rec_pk = outer._rec_pk;
        _rec_pm = outer._rec_pm;
        _rec_column = outer._rec_column;
        return this;
    }

    public boolean isColumnEmpty() {
        return TextUtils.isEmpty(column);
    }

    public boolean isRecPtEmpty() {
        return TextUtils.isEmpty(_rec_pt);
    }
}
