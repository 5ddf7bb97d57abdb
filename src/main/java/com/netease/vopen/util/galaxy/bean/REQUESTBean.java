package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class REQUESTBean {
    public String from;
    public String positions;
    public String type;
}
