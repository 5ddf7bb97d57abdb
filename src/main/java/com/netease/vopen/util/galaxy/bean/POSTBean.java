/*
 * Public fields carry one galaxy event's page, action, column, id and type.
 */
package com.netease.vopen.util.galaxy.bean;

public class POSTBean {
    public String _pt;
    public String action;
    public String column;
    public String id;
    public String type;
}
