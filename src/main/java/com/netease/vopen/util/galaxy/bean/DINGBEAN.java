package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one DING (agree/cancel) galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class DINGBEAN {
    public String id;
    public String action;
    public String type;
    public String _pt;
}
