/*
 * Holds one page of short video feed items plus a nextFn value.
 */
package com.netease.vopen.shortvideo.beans;

import java.util.List;

public class MainShortVideoBean {

    public List<ShortVideoListBean> feeds;
    public int nextFn;
}
