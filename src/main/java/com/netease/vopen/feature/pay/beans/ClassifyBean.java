/*
 * Holds one top category of the course classify list with its sub categories, filled from the
 * response by field name, so the private fields must keep the response's key names.
 */
package com.netease.vopen.feature.pay.beans;

import java.util.List;

/**
 * 精品课分类 (course/classifyList.do): a top category with its sub categories.
 */
public class ClassifyBean {

    private int id;
    private String name;
    private List<ChildBean> child;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    /**
     * A sub category carries only an id and a name, with no further nesting.
     */
    public static class ChildBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
