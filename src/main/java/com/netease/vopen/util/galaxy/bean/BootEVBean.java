package com.netease.vopen.util.galaxy.bean;

/**
 * Parameters of one galaxy event; public fields become the event map (see BeanParamConverter).
 */
public class BootEVBean {
    public String dus;
    public String id;
    public String tag;
    public String type;
}
