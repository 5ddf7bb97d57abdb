/*
 * Holds one function entry of the personal-center list, parsed from the icon-list response or
 * DEFAULT_FUNC, and renders itself as JSON through toString.
 */
package com.netease.vopen.feature.mycenter.bean;

import com.netease.vopen.net.GsonHolder;

import java.io.Serializable;

public class PCFuncBean implements Serializable {
    public String name;
    public String icon;
    public int needLogin;
    public String showCountStr;
    public int type;
    public String targetInfo;

    @Override
    public String toString() {
        // A serialization exception is printed and swallowed, and the method then falls back to
        // the default Object.toString form.
        try {
            return GsonHolder.getGson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.toString();
    }
}
