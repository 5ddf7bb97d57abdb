/*
 * One upload_log row; rowId holds the id column and is set only by queryAll.
 */
package com.netease.neliveplayer.uploadlog;

/*******
 *
 * 日志对象
 *
 *******/
public final class UploadLogRecord {
    public int rowId;
    public String sdkInfo;
    public String sdkLog;
    public int status;
    public String createTime;
}
