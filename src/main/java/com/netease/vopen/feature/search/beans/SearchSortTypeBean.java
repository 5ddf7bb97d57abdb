package com.netease.vopen.feature.search.beans;

/**
 * One sort choice of a result tab (sortTypes of the query answer); id goes back as sortId.
 */
public class SearchSortTypeBean {

    private int id;
    private String name;
    private int selected; // 1 = selected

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

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
