package com.netease.mint.platform.data.bean.common;

/**
 * Bean of the live SDK's answers that carry no data of their own beyond the common base.
 */
public class CommonBean extends BaseBean {
}
