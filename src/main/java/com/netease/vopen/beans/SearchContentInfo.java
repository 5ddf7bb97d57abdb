/*
 * Search response that wraps a content list together with its result count data.
 */
package com.netease.vopen.beans;

public class SearchContentInfo {
    public SearchContentList resultInfo;
    public SearchResultNumInfo resultNumInfo;
}
