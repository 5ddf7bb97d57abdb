/*
 * Holds paid-course search results: a list of course entries, each adding author and description
 * to shared search fields, plus a result-count object.
 */
package com.netease.vopen.feature.pay.beans;

import com.netease.vopen.beans.SearchContentBean;
import com.netease.vopen.beans.SearchResultNumInfo;

import java.util.List;

public class SearchPayInfo {

	public List<SearchCourseInfoBean> resultInfo;
	public SearchResultNumInfo resultNumInfo;

	/**
	 * 搜索付费课
	 */
	public static class SearchCourseInfoBean extends SearchContentBean {
		private String authorName;
		private String description;

		public String getAuthorName() {
			return authorName;
		}

		public String getDescription() {
			return description;
		}

		@Override
		public int getType() {
			// Types below 140 become 140, e.g. 3 gives 140, while 150 stays 150.
			if (super.getType() >= 140) {
				return super.getType();
			}
			return 140;
		}

		public int getContentType() {
			return rtype;
		}
	}
}
