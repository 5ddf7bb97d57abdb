/*
 * Search response that pairs a list of result beans with result count data.
 */
package com.netease.vopen.beans;

import java.util.List;

public class SearchCBInfo {
    public List<SearchCBBean> resultInfo;
    public SearchResultNumInfo resultNumInfo;


}
