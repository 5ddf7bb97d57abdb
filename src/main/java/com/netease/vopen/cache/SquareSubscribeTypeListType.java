/*
 * Gson type token carrying List<SubscribeClassify> for the type list read by
 * getSquareSubscribeTypes.
 */
package com.netease.vopen.cache;

import com.netease.vopen.beans.SubscribeClassify;

import java.util.List;

final class SquareSubscribeTypeListType extends com.google.gson.reflect.TypeToken<List<SubscribeClassify>> {
}
