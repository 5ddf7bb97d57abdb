/*
 * Search response that pairs subscription results with result count data.
 */
package com.netease.vopen.beans;

import java.util.List;

public class SearchSubscribeInfo {
    public List<SearchSubscribeBean> resultInfo;
    public SearchResultNumInfo resultNumInfo;
}
