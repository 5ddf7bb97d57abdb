package com.netease.mint.platform.mvp.model;

import java.io.Serializable;

public class ShareInfo implements Serializable {
}
