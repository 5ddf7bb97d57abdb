package com.netease.mint.platform.data.bean.liveroombean;

import java.io.Serializable;

public class RewardPackageDataBean implements Serializable {
}
