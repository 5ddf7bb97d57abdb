/*
 * Plain data holder for one child entry on a category page, pairing an id, name and parent id with
 * a classify-ids string, picture and navigation URLs, a type code and a channel module type, each
 * read and written through a getter and setter that add no checks or derived values.
 */
package com.netease.vopen.feature.hmcategory.bean;

public class CategoryPageSonBean {

    private int id;
    private String name;
    private int parentId;
    private String classifyIds;
    private String picUrl;
    private String navigationUrl;

    /**
     * The TYPE_* constants below give names for this field's values, including 3 and 5 beyond the
     * two the inline note lists; setType stores any int as given, and an unset field reads 0.
     */
    private int type;          //1-代表专题，2-代表机构

    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_SOURCE = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_AUDIO_FRAG = 5;


    public int getId() {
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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getClassifyIds() {
        return classifyIds;
    }

    public void setClassifyIds(String classifyIds) {
        this.classifyIds = classifyIds;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getNavigationUrl() {
        return navigationUrl;
    }

    public void setNavigationUrl(String navigationUrl) {
        this.navigationUrl = navigationUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared apart from the other fields but handled the same way: a plain int that stays 0
     * until setChannelModuleType is called.
     */
    private int channelModuleType;

    public int getChannelModuleType() {
        return channelModuleType;
    }

    public void setChannelModuleType(int channelModuleType) {
        this.channelModuleType = channelModuleType;
    }

}
