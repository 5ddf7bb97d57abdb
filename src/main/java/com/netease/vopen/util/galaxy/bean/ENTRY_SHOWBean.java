package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class ENTRY_SHOWBean {
    public String _pm;
    public String _pt;
    public String _tab;
    public String column;
    public String id;
    public String tag;
}
