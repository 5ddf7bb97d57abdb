/*
 * Holds a single int switch flag with a setter and a getter named switchFlag.
 */
package com.netease.vopen.vactivities.assistance.bean;

public class AssistantStatusBean {
    private int switchFlag;

    public void setSwitchFlag(int switchFlag) {
        this.switchFlag = switchFlag;
    }

    public int switchFlag() {
        return switchFlag;
    }
}
