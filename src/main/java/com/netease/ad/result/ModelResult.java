/*
 * Result with code 5 holding a CachedImage, which stays null until assigned.
 */
package com.netease.ad.result;

import com.netease.ad.image.CachedImage;

public class ModelResult extends BaseResult {

	public CachedImage model = null;
	
	public ModelResult() {
		super(5);
	}
}
