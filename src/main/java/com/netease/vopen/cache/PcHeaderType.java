/*
 * Gson type token for PCHeaderBean, used by getPcHeader to parse one user's cached header.
 */
package com.netease.vopen.cache;

import com.netease.vopen.mycenter.m.PCHeaderBean;

final class PcHeaderType extends com.google.gson.reflect.TypeToken<PCHeaderBean> {
}
