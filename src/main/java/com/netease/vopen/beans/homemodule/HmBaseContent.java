package com.netease.vopen.beans.homemodule;

public class HmBaseContent {
    public int position;  // 模块位置
    public int moduleId;    // 模块ID
    public int moduleType;  // 模块类型
}
