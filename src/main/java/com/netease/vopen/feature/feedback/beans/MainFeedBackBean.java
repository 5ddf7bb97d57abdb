/*
 * Holds the lists shown on the feedback home page: tags, lose-interest reasons and
 * classifications. Both element types implement IMainFeedBackTag, so code can treat them alike and
 * tell them apart through isClassify.
 */
package com.netease.vopen.feature.feedback.beans;

import java.util.List;

/**
 * 标签
 */
public class MainFeedBackBean {

    /**
     * 标签列表
     */
    public List<ItemFeedListBean> shitsList;
    /**
     * 失去兴趣
     */
    public List<ItemFeedListBean> loseInterestList;
    /**
     * 分类列表
     */
    public List<ClassifyListBean> classifyList;

    /**
     * Maps the interface onto id and name, and always reports itself as a classification.
     */
    public static class ClassifyListBean implements IMainFeedBackTag{
        public int id;
        public String name;
        public ClassifyListBean() {

        }
        public ClassifyListBean(int tagId, String tagName) {
            this.id = tagId;
            this.name = tagName;
        }
        /**
         * Kept on the bean and false by default, so every new bean starts unselected.
         */
        public boolean isChecked = false;
        @Override
        public boolean isCheck() {
            return isChecked;
        }
        @Override
        public void setCheck(boolean check) {
            isChecked = check;
        }
        @Override
        public int getTagId() {
            return id;
        }
        @Override
        public String getTagName() {
            return name;
        }

        @Override
        public boolean isClassify() {
            return true;
        }
    }
    /**
     * Same contract as ClassifyListBean, but it reads feedTagId and feedTagName, and isClassify is
     * always false.
     */
    public static class ItemFeedListBean implements IMainFeedBackTag{
        public int feedTagId;
        public String feedTagName;

        public ItemFeedListBean() {

        }
        public ItemFeedListBean(int tagId, String tagName) {
            this.feedTagId = tagId;
            this.feedTagName = tagName;
        }

        public boolean isChecked = false;
        @Override
        public boolean isCheck() {
            return isChecked;
        }
        @Override
        public void setCheck(boolean check) {
            isChecked = check;
        }

        @Override
        public int getTagId() {
            return feedTagId;
        }
        @Override
        public String getTagName() {
            return feedTagName;
        }

        @Override
        public boolean isClassify() {
            return false;
        }
    }
}
