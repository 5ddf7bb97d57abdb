package com.netease.vopen.feature.hmcategory.bean;

import java.util.List;

/**
 * A first-level category of the category page: its name and type, and the second-level
 * categories (sons) listed under it.
 */
public class CategoryPageTabBean {

    private int id;
    private String name;
    private int type;
    private List<CategoryPageSonBean> sons;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<CategoryPageSonBean> getSons() {
        return sons;
    }
}
