/*
 * Plain holder of four public int counts, set and read directly.
 */
package com.netease.vopen.beans;

public class SearchResultNumInfo {

    public int contentNum;
    public int subscribeNum;
    public int courseNum;
    public int classbreakNum;
}
