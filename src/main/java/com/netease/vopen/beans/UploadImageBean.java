/*
 * Holds an image-upload reply: a keyed ImageBean map, failure text and code.
 */
package com.netease.vopen.beans;

import java.util.HashMap;

/**
 * 上传图像接口 返回类型
 */
public class UploadImageBean {
    public HashMap<String, ImageBean> data = null;
    public String failure = "";
    public int code = 0;
}
