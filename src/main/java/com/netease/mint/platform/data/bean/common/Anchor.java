package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

public class Anchor implements Serializable {
}
