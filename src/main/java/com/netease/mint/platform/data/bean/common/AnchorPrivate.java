package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * An anchor's private details (kept with the user).
 */
public class AnchorPrivate implements Serializable {
}
