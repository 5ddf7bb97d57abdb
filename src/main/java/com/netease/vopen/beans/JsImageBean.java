/*
 * Public holder pairing an integer index with a URL string.
 */
package com.netease.vopen.beans;

public class JsImageBean {

    public int index;
    public String url;
}
