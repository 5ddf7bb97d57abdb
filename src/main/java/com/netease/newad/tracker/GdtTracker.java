/*
 * Rewrites a URL with data from the GdtEventBean given at construction before sending it. Type 0
 * adds the action value and click id, type 1 passes the whole bean, and any other type sends the
 * URL unchanged.
 */
package com.netease.newad.tracker;

import com.netease.newad.bo.GdtEventBean;
import com.netease.newad.util.ClickUrlBuilder;

public class GdtTracker extends BaseTracker 
{
	private GdtEventBean gdtEventBean = null;
	
	public GdtTracker(GdtEventBean gdtEvent) {
		this.gdtEventBean = gdtEvent;
	}

	@Override
	public void sendUrl(String url) 
	{
		if (this.gdtEventBean.getType() == 0)
		{
			url = ClickUrlBuilder.buildUrl(url, this.gdtEventBean.getActionValue(),
					this.gdtEventBean.getClickId());
		}
		else if (this.gdtEventBean.getType() == 1)
		{
			url = ClickUrlBuilder.buildUrl(url, this.gdtEventBean);
		}
		super.sendUrl(url);
	}
}
