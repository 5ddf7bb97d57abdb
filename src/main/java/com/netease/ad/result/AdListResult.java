package com.netease.ad.result;

import com.netease.ad.core.AdInfo;

/**
 * For loading Ad List
 */
public class AdListResult extends BaseResult {

	// Count of ads.
	int count = 0;

	// Ad array.
	AdInfo[] ads = null;
	
	//以此AdListResult来加载的广告位index
	private int index = 0;
	
	//以此AdListResult来加载的标签
	private String label = "";

	/**
	 * Result code 1. count is set separately from ads, and setAds does not update it.
	 */
	public AdListResult() {
		super(1);
	}

	/**
	 * Description: get the ads of this AdListResult
	 * 
	 * @return the AdInfo Array
	 */
	public AdInfo[] getAds() {
		return ads;
	}

	public void setAds(AdInfo[] ads) {
		this.ads = ads;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * set the index, which is used to loading this AdListResult
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * get the index, which is used to loading this AdListResult
	 */
	public int getIndex() {
		return this.index;
	}

}
