package com.netease.vopen.cache;

import com.netease.vopen.medal.beans.MedalBean;

import java.util.List;

/**
 * Used by getShowedMedals, and only reached when the stored text is non-empty.
 */
final class ShowedMedalListType extends com.c.a.c.a_2<List<MedalBean>> {
}
