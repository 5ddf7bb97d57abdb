package com.netease.mint.platform.data.bean.common;

/**
 * How an uploaded picture is kept: public (an avatar, a cover), or private (an ID card).
 */
public enum UploadFileType {
    IMAGE,
    IMAGEPRIVATE
}
