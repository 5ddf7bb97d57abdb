/*
 * Records which home module an item belongs to, as position, type and id; setModuleInfo sets all
 * three in one call.
 */
package com.netease.vopen.beans.homemodule;

public class HmBaseContent {
    public int position;  // 模块位置
    public int moduleId;    // 模块ID
    public int moduleType;  // 模块类型

    public void setModuleInfo(int position, int moduleType, int moduleId) {
        this.position = position;
        this.moduleType = moduleType;
        this.moduleId = moduleId;
    }
}
