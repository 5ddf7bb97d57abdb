/*
 * Data holder extending BaseBean with eight fields that default to zero, false and null. Seven
 * fields have both a getter and a setter, while code has only a getter, so no setter in this class
 * ever writes it.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.BaseBean;

public class HQAnswerBean extends BaseBean {
    private int code;
    /**
     * qi is a long, while the other numeric fields are int.
     */
    private long qi;
    private int no;
    private String aci;
    private int ai;
    private boolean u;
    private int cn;
    private int hs;

    public String getAci() {
        return aci;
    }

    public void setAci(String aci) {
        this.aci = aci;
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

    public long getQi() {
        return qi;
    }

    public void setQi(long qi) {
        this.qi = qi;
    }

    public int getAi() {
        return ai;
    }

    public void setAi(int ai) {
        this.ai = ai;
    }

    /** The server's result code of the answer (200 taken). */
    public int getCode() {
        return code;
    }
}
