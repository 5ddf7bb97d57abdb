package com.netease.vopen.beans;

/**
 * Plain values for the coin settings held in ConfigMap, with no logic.
 */
public class CoinConfigBean {

    public String number;

    public int xuebiSwitch;

    public int studyNum;

}
