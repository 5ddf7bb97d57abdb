package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class SuggestBean {
    public String _pt;
    public String column;
    public String keyword;
    public String type;
}
