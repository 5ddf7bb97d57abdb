/*
 * Holds the shared ad width and height in pixels; initSize takes the width from the caller and the
 * height from 50 dip on the current context.
 */
package com.netease.ad.core;

import com.netease.ad.AdManager;
import com.netease.ad.util.CommonUtil;

public class AdSize {
  public static int adWidth = 320;
  public static int adHeight = 50;

  private static boolean sizeDetermined = true;
  private static float density = 1.0f;

  public static void initSize(int minWidth) {
    sizeDetermined = false;
	adWidth = minWidth;
	adHeight = CommonUtil.dipToPx(AdManager.getInstance().getContext(), 50);
    // Pixels per dip, e.g. 100 px gives 2.0.
    density = adHeight / 50F;
  }


}
