/*
 * Mutable holder with the same no, aci, u, cn and hs fields as HQAnswerBean plus qis, a map from
 * Long to Integer; unlike those beans it extends no base class.
 */
package com.netease.mint.platform.hqgame.bean;

import java.util.HashMap;

public class HQAnswerStatus {
    private int no;
    private String aci;
    private boolean u;
    private int cn;
    private int hs;
    /**
     * Starts as an empty map, so getQis is non-null unless setQis passes null; getQis returns the
     * map itself, so changes a caller makes to it show up here.
     */
    private HashMap<Long, Integer> qis = new HashMap<>();

    public HashMap<Long, Integer> getQis() {
        return qis;
    }

    public void setQis(HashMap<Long, Integer> qis) {
        this.qis = qis;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public boolean isU() {
        return u;
    }

    public String getAci() {
        return aci;
    }

    public void setAci(String aci) {
        this.aci = aci;
    }

    public void setU(boolean u) {
        this.u = u;
    }

    public int getCn() {
        return cn;
    }

    public void setCn(int cn) {
        this.cn = cn;
    }

    public int getHs() {
        return hs;
    }

    public void setHs(int hs) {
        this.hs = hs;
    }
}
