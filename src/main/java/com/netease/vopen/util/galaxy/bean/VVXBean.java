package com.netease.vopen.util.galaxy.bean;

import android.text.TextUtils;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class VVXBean {
    public String _pk;
    public String _pm;
    public String _pt;
    public String _rec_pk;
    public String _rec_pm;
    public String _rec_pt;
    public String auto_type;
    public String card_style;
    public int cache;
    public String collection_id;
    public String column;
    public String id;
    public int is_10000_mins;
    public String keyword;
    public String ocsid;
    public String pay_type;
    public float pg;
    public String referer_id;
    public String type;

    /**
     * Copies the page fields of the outer galaxy bean; a null bean leaves this one unchanged.
     */
    public VVXBean fromOuterGalaxy(GalaxyBean outer) {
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
        return this;
    }

    public boolean isRecPkEmpty() {
        return TextUtils.isEmpty(_rec_pk);
    }
}
