/*
 * Tracks one video upload's progress: its id, URL, bytes uploaded so far and a finished marker.
 */
package com.netease.vopen.beans;

import java.io.Serializable;

/**
 * 上传状态
 */
public class UploadStatusBean implements Serializable {
    public String vid;// 视频ID
    public String url;// 视频URL
    public long uploadSize; // 该视频已上传完成的文件大小
    public int finished; // 是否完成上传
}
