/*
 * Gson type token carrying List<SpecialColumnBean> for the selection list read by
 * getSelectionColumns.
 */
package com.netease.vopen.cache;

import com.netease.vopen.beans.SpecialColumnBean;

import java.util.List;

final class SelectionColumnListType extends com.google.gson.reflect.TypeToken<List<SpecialColumnBean>> {
}
