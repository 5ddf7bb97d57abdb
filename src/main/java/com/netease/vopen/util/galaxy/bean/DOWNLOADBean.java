/*
 * Public fields _pt, id and type carry one galaxy event's parameters.
 */
package com.netease.vopen.util.galaxy.bean;

public class DOWNLOADBean {
    public String _pt;
    public String id;
    public String type;
}
