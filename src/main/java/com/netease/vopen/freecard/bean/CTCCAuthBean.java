package com.netease.vopen.freecard.bean;

import java.io.Serializable;

/**
 * Result of the carrier's free-card authentication: 1 when the line is authenticated, else the
 * code the carrier gave (or the stored status).
 */
public class CTCCAuthBean implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "CTCCAuthBean{code=" + code + "}";
    }
}
