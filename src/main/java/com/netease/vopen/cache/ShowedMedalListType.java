/*
 * Gson type token carrying List<MedalBean>, used by getShowedMedals to parse the medals already
 * shown.
 */
package com.netease.vopen.cache;

import com.netease.vopen.feature.medal.beans.MedalBean;

import java.util.List;

final class ShowedMedalListType extends com.google.gson.reflect.TypeToken<List<MedalBean>> {
}
