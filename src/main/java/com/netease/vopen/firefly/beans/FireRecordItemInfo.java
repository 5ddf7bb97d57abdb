/*
 * One element of FireRecordInfo.detailInfo: score, way obtained and text.
 */
package com.netease.vopen.firefly.beans;

public class FireRecordItemInfo {
    //获取流萤数
    public int fireflyScore;
    //获取方式
    public int obtainType;
    //获取文案
    public String obtainDoc;
}
