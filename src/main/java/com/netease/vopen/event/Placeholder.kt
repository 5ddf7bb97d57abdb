package com.netease.vopen.event

/* 占位类 */
class Placeholder
