package com.netease.vopen.beans;

/**
 * 听信息bean
 */
public class AudioInfo {}
