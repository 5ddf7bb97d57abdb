/*
 * Plain holder that pairs an integer status with an integer type.
 */
package com.netease.vopen.firefly.beans;

/**
 * 存储状态bean类
 *
 */

public class FireflyStatusBean {
    public int status;

    public int type;
}
