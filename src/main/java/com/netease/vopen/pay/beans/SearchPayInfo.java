/*
 * Holds a search response for paid courses: result counts plus a list of course entries that
 * extend the shared search content bean.
 */
package com.netease.vopen.pay.beans;

import com.netease.vopen.beans.SearchContentBean;
import com.netease.vopen.beans.SearchResultNumInfo;

import java.util.List;

public class SearchPayInfo {

    public SearchResultNumInfo resultNumInfo;

    public List<SearchCourseInfoBean> resultInfo;

    public static class SearchCourseInfoBean extends SearchContentBean {

        private String description;
        private String authorName;

        public String getAuthorName() {
            return authorName;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Reports the fixed type code 126 for every entry of this kind.
         */
        @Override
        public int getType() {
            return 126;

        }

        /**
         * Returns the inherited rtype field.
         */
        public int getContentType() {

            return rtype;
        }
    }
}
