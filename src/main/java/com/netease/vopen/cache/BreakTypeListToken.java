/*
 * Gson type token that carries List<BreakType> so deserialization keeps the element type.
 */
package com.netease.vopen.cache;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.BreakType;

import java.util.List;

final class BreakTypeListToken extends TypeToken<List<BreakType>>
{
}
