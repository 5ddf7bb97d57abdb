package com.netease.vopen.feature.home.beans;

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean;

import java.util.List;

/**
 * One card of the home header's card strip: a named module and its contents.
 */
public class HeaderCardBean {

    public String moduleName;
    public List<CommonCategoryContentBean> moduleContent;
    /** Set once the card's contents were reported as shown. */
    public transient boolean hasExpose;
}
