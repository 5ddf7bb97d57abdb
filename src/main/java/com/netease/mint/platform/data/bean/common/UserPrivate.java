package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * A user's private details (kept with the user).
 */
public class UserPrivate implements Serializable {
}
