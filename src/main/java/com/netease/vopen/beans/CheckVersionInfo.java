/*
 * Holds the fields of a version check reply as strings, Serializable so the whole object can be
 * passed along.
 */
package com.netease.vopen.beans;

import java.io.Serializable;

public class CheckVersionInfo implements Serializable {
    public String version;
    public String appurl;
    public String title;
    public String content;
    public String alertVersion;
    public String min;
}
