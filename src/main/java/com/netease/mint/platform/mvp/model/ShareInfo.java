package com.netease.mint.platform.mvp.model;

import java.io.Serializable;

/**
 * What a red packet or question shares (kept with it).
 */
public class ShareInfo implements Serializable {
}
