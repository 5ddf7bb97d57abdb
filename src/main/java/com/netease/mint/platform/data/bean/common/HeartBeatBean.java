package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * The live platform's answer to a heartbeat.
 */
public class HeartBeatBean implements Serializable {
}
