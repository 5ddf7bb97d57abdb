/*
 * Public fields for a picture: a type code, description, size, URL and content.
 */
package com.netease.vopen.beans;

public class JsPictureBean {

    public int type;
    public String desc;
    public String size;
    public String url;
    public String content;

}
