/*
 * Gson type token that carries List<HmModuleBean> so deserialization keeps the element type.
 */
package com.netease.vopen.cache;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.HmModuleBean;

import java.util.List;

final class HmModuleListToken extends TypeToken<List<HmModuleBean>>
{
}
