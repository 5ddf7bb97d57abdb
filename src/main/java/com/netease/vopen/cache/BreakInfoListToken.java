/*
 * Gson type token that carries List<BreakInfo> so deserialization keeps the element type.
 */
package com.netease.vopen.cache;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.BreakInfo;

import java.util.List;

final class BreakInfoListToken extends TypeToken<List<BreakInfo>>
{
}
