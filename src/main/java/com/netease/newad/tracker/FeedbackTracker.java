/*
 * Reports user feedback on an ad as a GET request. The ad item's feedback link has the chosen
 * feedback items appended as one URL-encoded query parameter, then the URL is sent with no
 * listener.
 */
package com.netease.newad.tracker;

import android.text.TextUtils;

import com.netease.newad.bo.AdFeedbackItem;
import com.netease.newad.bo.AdItem;
import com.netease.newad.bo.RelatedActionLink;
import com.netease.newad.request2.GetRequestTask;
import com.netease.newad.tool.EncodeUtil;

import java.util.List;

public class FeedbackTracker extends GetRequestTask {

	public void sendUrl(String url) {
		if (TextUtils.isEmpty(url))
			return;
		this.baseUrl = url;
        paramsInUrl = true;
		super.start(null);
	}

	public void sendFeedback(AdItem adItem, List<AdFeedbackItem> items) throws Exception {
		sendUrl(buildFeedbackUrl(adItem, items));
	}
	
	private String buildFeedbackUrl(AdItem adItem, List<AdFeedbackItem> items)
			throws Exception {
		String feedbackUrl = "";
		List<RelatedActionLink> relatedActionLinks = adItem
				.getRelatedActionLinks();
		// The first related link whose type is "feedback" wins; without one the URL stays empty
		// and sendUrl sends nothing.
		for (int i = 0; i < relatedActionLinks.size(); i++) {
			RelatedActionLink relatedActionLink = relatedActionLinks.get(i);
			String type = relatedActionLink.getType();
			if (type.equals("feedback")) {
				feedbackUrl = relatedActionLink.getUrl();
				break;
			}
		}
		String feedbackList = "";
		// Items are joined as name/id pairs separated by "___", e.g. (A,1) and (B,2) become
		// A/1___B/2 before encoding. A null or empty list leaves the link unchanged.
		if (!TextUtils.isEmpty(feedbackUrl) && items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				AdFeedbackItem item = items.get(i);
				String item_content = item.getFeedbackItemName() + "/"
						+ item.getFeedbackItemId();
				if (i == items.size() - 1) {
					feedbackList = feedbackList + item_content;
				} else {
					feedbackList = feedbackList + item_content + "___";
				}
			}
			feedbackUrl = feedbackUrl + "&feedbackList="
					+ EncodeUtil.urlEncode(feedbackList);
		}
		return feedbackUrl;
	}

}
