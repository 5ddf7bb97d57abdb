/*
 * Serializable holder for a privilege flag and its prompt text, read and written only through
 * plain getters and setters. A new instance has hasPrivilege false and hit null.
 */
package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;

/**
 * 提问权限bean
 *
 */
public class QstnPrivilegeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 是否有权限
     */
    private boolean hasPrivilege;
    /**
     * 提示文案
     */
    private String hit;


    public boolean isHasPrivilege() {
        return this.hasPrivilege;
    }

    public void setHasPrivilege(boolean hasPrivilege) {
        this.hasPrivilege = hasPrivilege;
    }

    public String getHit() {
        return this.hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }
}
