/*
 * Holds the content entries of a search result as a single list.
 */
package com.netease.vopen.beans;

import java.util.List;

public class SearchContentList {
    public List<SearchContentBean> contentList;

}
