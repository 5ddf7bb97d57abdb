package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class FloatBean {
    public String _pm;
    public String _pt;
    public String id;
    public String tag;
}
