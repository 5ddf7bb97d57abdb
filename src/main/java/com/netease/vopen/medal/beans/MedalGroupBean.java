package com.netease.vopen.medal.beans;

import com.netease.vopen.feature.medal.beans.MedalBean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the medal wall: its id, sort weight, name and the medals in it.
 */
public class MedalGroupBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int weight;
    private String name;
    private List<ItemsBean> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * A medal of the wall; groupId is the id of the group it is shown under.
     */
    public static class ItemsBean extends MedalBean {
        private static final long serialVersionUID = 1L;

        private int specialType;
        private int groupId;

        public int getSpecialType() {
            return specialType;
        }

        public void setSpecialType(int specialType) {
            this.specialType = specialType;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }
    }
}
