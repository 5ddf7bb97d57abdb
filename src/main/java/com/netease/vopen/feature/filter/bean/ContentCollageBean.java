package com.netease.vopen.feature.filter.bean;

import java.util.List;

/**
 * The schools (colleges) module of a content filter tab.
 */
public class ContentCollageBean {

    public List<CollageBean> list;
}
