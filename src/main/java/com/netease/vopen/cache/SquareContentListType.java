/*
 * Gson type token carrying List<SubscribeContent> for the square content cache read by
 * getSquareContents.
 */
package com.netease.vopen.cache;

import com.netease.vopen.beans.SubscribeContent;

import java.util.List;

final class SquareContentListType extends com.google.gson.reflect.TypeToken<List<SubscribeContent>> {
}
