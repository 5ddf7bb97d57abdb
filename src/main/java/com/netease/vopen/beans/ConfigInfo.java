/*
 * A generic configuration row: a name, a main value with four extra value slots, status, type and
 * weight.
 */
package com.netease.vopen.beans;

/**
 * 配置表
 *
 */
public class ConfigInfo {

    public int id;
    public String name;
    public String value;
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String description;
    /** 是否有效 1 有效 2无效 */
    public int status;
    /** 1 彩蛋配置 */
    public int type;
    /** 权重 */
    public int weight;
}
