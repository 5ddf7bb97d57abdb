package com.netease.vopen.feature.cmt.ncmt;

import java.io.Serializable;

/**
 * One floor of a post in the news-style comment service: pi post id, b body, f from (name and
 * place), n nickname, u user, timg avatar, t time text, v vote count; hasUp is set once this
 * user voted it up.
 */
public class CmtItemBean implements Serializable {
    private String pi;
    private String b;
    private String f;
    private String n;
    private String u;
    private String timg;
    private String t;
    private String v;
    private boolean hasUp;

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getTimg() {
        return timg;
    }

    public void setTimg(String timg) {
        this.timg = timg;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public boolean isHasUp() {
        return hasUp;
    }

    public void setUp(boolean up) {
        this.hasUp = up;
    }
}
