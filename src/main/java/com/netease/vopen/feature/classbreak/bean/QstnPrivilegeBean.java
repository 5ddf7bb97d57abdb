/*
 * Carries whether the user may ask a question and the prompt text to show, as a serializable bean
 * with plain accessors.
 */
package com.netease.vopen.feature.classbreak.bean;

import java.io.Serializable;

/**
 * 用户提问权限信息
 *
 */
public class QstnPrivilegeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean hasPrivilege;//是否拥有提问权限

    private String hit;//提示语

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
