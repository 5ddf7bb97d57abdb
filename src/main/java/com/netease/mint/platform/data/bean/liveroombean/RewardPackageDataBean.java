package com.netease.mint.platform.data.bean.liveroombean;

import java.io.Serializable;

/**
 * A reward package on the live room's function list.
 */
public class RewardPackageDataBean implements Serializable {
}
