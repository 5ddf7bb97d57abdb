package com.netease.vopen.beans;

/**
 * One column (tab) of the home navigation, as the column config returns it.
 * type 8 = paid courses, 10 = study plan, 12 = web page (typeInfo holds the url), else a column.
 */
public class HmIndexNavigate {

    private int id;
    private String classifyIds;
    private String name;
    private int type;
    private String fontColor;
    public String typeInfo;

    public HmIndexNavigate() {
    }

    /** A fixed tab of the home page, with no classification of its own. */
    public HmIndexNavigate(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public HmIndexNavigate(int id, String classifyIds, String name) {
        this.id = id;
        this.classifyIds = classifyIds;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getClassifyIds() {
        return classifyIds;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getFontColor() {
        return fontColor;
    }
}
