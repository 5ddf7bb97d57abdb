package com.netease.vopen.feature.audio.beans;

/**
 * Plain album summary fields for a collect list. It has no parceling or logic.
 */
public class CollectBean {
    public String pid;//专辑ID
    public String title;//专辑名字
    public String description;//专辑简介
    public String imageUrl;//专辑图片地址
    public String latestTitle;//最新
    public int hits;//热度
}
