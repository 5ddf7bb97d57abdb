package com.netease.vopen.event

/**
 * 选择状态事件
 */
class CheckedState(var checked: Boolean) {

}
