/*
 * Adapts a course's id, title and clientCommonType to IActionBean. Only three members carry data:
 * getType returns clientCommonType, getContentId returns courseId as text, and getTitle returns
 * courseTitle. Every other getter returns null or 0, and setBeanOuterGalaxy discards its argument,
 * so getBeanOuterGalaxy always gives null.
 */
package com.netease.vopen.feature.pay.beans;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

public class PayCourseBuyBean implements IActionBean {

    public String courseTitle;
    public int clientCommonType;
    public int courseId;

    @Override
    public int getType() {
        return clientCommonType;
    }

    @Override
    public String getPid() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getPic() {
        return null;
    }

    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public String getKeyWord() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getContentId() {
        // An unset courseId yields "0".
        return String.valueOf(courseId);
    }

    @Override
    public String getTitle() {
        return courseTitle;
    }

    @Override
    public String getColumn() {
        return null;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return null;
    }
}
