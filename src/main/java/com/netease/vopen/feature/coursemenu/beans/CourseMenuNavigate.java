/*
 * Describes one navigation entry with an id, a name, two id strings, a font color and a type. The
 * constructor used decides the starting type.
 */
package com.netease.vopen.feature.coursemenu.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 课程菜单导航项
 */
public class CourseMenuNavigate {

    private int id;
    private String name;//名字
    private String classifyIds;
    private String fontColor;
    private String featureIds;
    private int type;

    /**
     * SOURCE retention keeps this annotation out of the class files, so its two negative constants
     * matter only as source-level values for the type field.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int TYPE_RECOMMEND = -1001;
        int TYPE_CONTENT = -1002;
    }

    public int getId(){
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassifyIds() {
        return classifyIds;
    }

    public void setClassifyIds(String classifyIds) {
        this.classifyIds = classifyIds;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getFeatureIds() {
        return featureIds;
    }

    public void setFeatureIds(String featureIds) {
        this.featureIds = featureIds;
    }

    /**
     * Sets only type and name, so id stays 0 and the three other strings stay null.
     */
    public CourseMenuNavigate(int type, String name) {
        this.type = type;
        this.name = name;
    }
    /**
     * Defaults type to TYPE_CONTENT, so an entry built without arguments starts at -1002 rather
     * than 0.
     */
    public CourseMenuNavigate() {
        this.type = Type.TYPE_CONTENT;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
