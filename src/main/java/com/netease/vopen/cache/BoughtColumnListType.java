/*
 * Gson type token that keeps the List<SpecialColumnBean> element type at runtime, so
 * getBoughtColumns can parse each user's bought columns.
 */
package com.netease.vopen.cache;

import com.netease.vopen.beans.SpecialColumnBean;

import java.util.List;

final class BoughtColumnListType extends com.google.gson.reflect.TypeToken<List<SpecialColumnBean>> {
}
