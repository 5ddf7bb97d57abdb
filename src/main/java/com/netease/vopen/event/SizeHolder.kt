package com.netease.vopen.event

/**
 * 大小事件
 */
class SizeHolder(var width: Int = -1, var height: Int = -1)
