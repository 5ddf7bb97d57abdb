/*
 * Pairs an integer id with one view zone, which is the unit a biz returns from getBizViews. Both
 * parts can be reassigned after construction.
 */
package com.netease.vopen.publish.api.bean;

public class Register {

    private int mRegisterId;
    private AbsViewZone mZone;


    public Register(int id, AbsViewZone zone){
        mRegisterId = id;
        mZone = zone;
    }

    public int getRegisterId() {
        return mRegisterId;
    }

    public void setRegisterId(int registerId) {
        mRegisterId = registerId;
    }

    public AbsViewZone getZone() {
        return mZone;
    }

    public void setZone(AbsViewZone zone) {
        this.mZone = zone;
    }
}
