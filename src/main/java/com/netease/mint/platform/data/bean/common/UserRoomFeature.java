package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * A user's standing in the live room he is in (kept with the user).
 */
public class UserRoomFeature implements Serializable {
}
