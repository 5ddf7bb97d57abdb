/*
 * A common contract for items that can trigger an action, exposing type, ids, url, title, tag,
 * picture, column, keyword and an attached GalaxyBean.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * 公共bean
 */

public interface IActionBean {
    int getSubscribeid();

    @FunctionAreaBean.FunctionType
    int getType();

    String getContentId();

    String getPid();

    String getUrl();

    String getTitle();

    String getTag();

    String getPic();

    GalaxyBean getBeanOuterGalaxy();

    void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy);

    String getColumn();

    String getKeyWord();
}
