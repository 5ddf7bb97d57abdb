/*
 * Plain holder of a switch value, icon, title and H5 page URL, with no logic of its own.
 */
package com.netease.vopen.beans;

public class KejuConfigBean {

    public int kejuSwitch;
    public String kejuIcon;
    public String kejuTitle;
    public String kejuH5Url;
}
