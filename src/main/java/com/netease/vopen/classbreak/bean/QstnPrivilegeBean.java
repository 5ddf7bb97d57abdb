/*
 * Serializable holder for a privilege flag and a companion text field, with plain getters and
 * setters; the boolean getter is named isHasPrivilege.
 */
package com.netease.vopen.classbreak.bean;

import java.io.Serializable;

public class QstnPrivilegeBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean hasPrivilege;
    private String hit;

    public boolean isHasPrivilege() {
        return hasPrivilege;
    }

    public void setHasPrivilege(boolean hasPrivilege) {
        this.hasPrivilege = hasPrivilege;
    }

    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }
}
