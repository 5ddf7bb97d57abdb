/*
 * Holds one public combination identifier as a plain data bean.
 */
package com.netease.vopen.pay.beans;

public class CombinationPayedBean {
    public String combinationId;
}
