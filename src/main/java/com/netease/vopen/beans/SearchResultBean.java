/*
 * Search result that combines subscription info with the list of matching content.
 */
package com.netease.vopen.beans;

import java.util.List;

public class SearchResultBean {
	public SubscribeInfo subscribeInfo; // 订阅数量和订阅内容
	public List<SearchContentBean> contentList; // 搜索结果内容列表

	/**
	 * Non-static inner class, so each instance needs an enclosing SearchResultBean.
	 */
	public class SubscribeInfo {
		public int subNumCount; // 搜索结果里订阅总数
		public SearchSubscribeBean subNum; // 搜索结果里的订阅号

	}

}
