package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

public class UserPrivate implements Serializable {
}
