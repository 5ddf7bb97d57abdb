/*
 * Carries one function-row entry and answers the IActionBean questions about it. getTag returns
 * the title again, and column and keyword are always empty strings, so action code sees no column
 * or keyword for these entries. getCategoryJson is a static helper that parses a category target
 * from JSON into CategoryJson, whose fields are read back through plain getters.
 */
package com.netease.vopen.feature.home.beans;

import com.google.gson.Gson;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * One entry of a list header's function row: icon, title and the page it opens (read as an
 * IActionBean by VActionManager).
 */
public class HeaderFuncBean implements IActionBean {

    private int id;
    private String title;
    private String imageUrl;
    private int type;
    private String contentId;
    private String pid;
    private String url;
    private int subscribeId;
    /**
     * Transient, so Gson and Java serialization leave it out by default; fill it with
     * setBeanOuterGalaxy after parsing.
     */
    private transient GalaxyBean beanOuterGalaxy;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getSubscribeid() {
        return subscribeId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public String getPid() {
        return pid;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTag() {
        return title;
    }

    @Override
    public String getPic() {
        return imageUrl;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return beanOuterGalaxy;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {
        this.beanOuterGalaxy = beanOuterGalaxy;
    }

    @Override
    public String getColumn() {
        return "";
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    /**
     * The category an entry opens, given as JSON in its target; null when the JSON can't be read.
     */
    public static CategoryJson getCategoryJson(String json) {
        try {
            // A new Gson runs on each call, and any exception, malformed JSON included, ends in
            // the null return below.
            return new Gson().fromJson(json, CategoryJson.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gson matches fields by name, so the JSON keys must read exactly tab_id, first_classify_id,
     * secondClassifyId and so on: snake case for the first two, camel case for the rest. Missing
     * keys leave 0 or null.
     */
    public static class CategoryJson {
        private int tab_id;
        private String first_classify_id;
        private String secondClassifyId;
        private String secondClassifyName;
        private String thirdClassifyId;
        private String thirdClassifyName;

        public int getTab_id() {
            return tab_id;
        }

        public String getFirst_classify_id() {
            return first_classify_id;
        }

        public String getSecondClassifyId() {
            return secondClassifyId;
        }

        public String getSecondClassifyName() {
            return secondClassifyName;
        }

        public String getThirdClassifyId() {
            return thirdClassifyId;
        }

        public String getThirdClassifyName() {
            return thirdClassifyName;
        }
    }
}
