/*
 * Maps the strings "pay" and "free" to enum constants and back, through value(String) and
 * getValue().
 */
package com.netease.vopen.feature.pay.beans;

public enum FreeType {

    PAY("pay"),//付费内容
    FREE("free");//免费内容

    private String value;

    FreeType(String value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive. Any other string yields null, and a null argument
     * throws NullPointerException from s.equals.
     */
    public static FreeType value(String s) {
        if(s.equals("pay")) {
            return PAY;
        } else if(s.equals("free")) {
            return FREE;
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
