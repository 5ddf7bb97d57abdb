package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class ENTRYXBean {
    public String _pk;
    public String _pm;
    public String _pt;
    public String _rec_pt;
    public String column;
    public String id;
    public String ids;
    public String tag;
    public String type;

    public ENTRYXBean() {
    }

    /** A click on an entry: the page, the module on it, and what was tapped. */
    public ENTRYXBean(String _pt, String _pm, String tag) {
        this._pt = _pt;
        this._pm = _pm;
        this.tag = tag;
    }

    public ENTRYXBean(String id, String type, String _pt, String _pm, String tag) {
        this.id = id;
        this.type = type;
        this._pt = _pt;
        this._pm = _pm;
        this.tag = tag;
    }
}
