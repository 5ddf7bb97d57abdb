/*
 * Gson type token that carries List<String> so deserialization keeps the element type.
 */
package com.netease.vopen.cache;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StringListToken extends TypeToken<List<String>>
{
}
