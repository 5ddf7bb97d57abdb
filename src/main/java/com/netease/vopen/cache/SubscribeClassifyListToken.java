/*
 * Gson type token that carries List<SubscribeClassify> so deserialization keeps the element type.
 */
package com.netease.vopen.cache;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.SubscribeClassify;

import java.util.List;

final class SubscribeClassifyListToken extends TypeToken<List<SubscribeClassify>>
{
}
