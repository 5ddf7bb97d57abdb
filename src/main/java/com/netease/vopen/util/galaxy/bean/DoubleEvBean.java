/*
 * Pairs a left and a right VideoEVBean with an enable flag that starts false.
 */
package com.netease.vopen.util.galaxy.bean;

public class DoubleEvBean {
    public VideoEVBean rightBean;
    public VideoEVBean leftBean;
    public boolean enable = false;
}
