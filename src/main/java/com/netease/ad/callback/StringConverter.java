package com.netease.ad.callback;

/**
 * 字符串转换接口
 * 
 */
public interface StringConverter
{
    /**
     * 字符串转换
     * 
     * @param str 需要转换的字符串
     * @return 转换后的字符串
     */
    public String convert(String str);
}
