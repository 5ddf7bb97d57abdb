/*
 * Holds the three tag lists of a feedback response: classifyList, loseInterestList and shitsList.
 * Both nested classes implement IMainFeedBackTag, so shared code can handle either kind through
 * getTagId, getTagName and the checked flag. isClassify tells them apart: it is true for
 * ClassifyListBean and false for ItemFeedListBean. The checked state is a plain mutable field that
 * starts false on each tag.
 */
package com.netease.vopen.main.feedback.beans;

import java.util.List;

public class MainFeedBackBean {

    public List<ClassifyListBean> classifyList;
    public List<ItemFeedListBean> loseInterestList;   // 不感兴趣
    public List<ItemFeedListBean> shitsList;

    // 分类 标签
    public static class ClassifyListBean implements IMainFeedBackTag {
        public int id;
        public String name;
        /**
         * Starts unchecked; isCheck and setCheck only read and write this field, so selection
         * state lives on the bean itself.
         */
        public boolean isChecked = false;

        public ClassifyListBean() {

        }

        public ClassifyListBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean isCheck() {
            return isChecked;
        }

        @Override
        public void setCheck(boolean isCheck) {
            isChecked = isCheck;
        }

        @Override
        public int getTagId() {
            return this.id;
        }

        @Override
        public String getTagName() {
            return this.name;
        }

        @Override
        public boolean isClassify() {
            // Constant true for every instance, so code holding an IMainFeedBackTag can tell a
            // classification tag from a feedback tag without instanceof.
            return true;
        }
    }

    // 反馈 标签
    public static class ItemFeedListBean implements IMainFeedBackTag {
        /**
         * Same role as id and name in ClassifyListBean, but under different field names; getTagId
         * and getTagName hide the difference.
         */
        public int feedTagId;
        public String feedTagName;
        public boolean isChecked = false;

        public ItemFeedListBean() {

        }

        public ItemFeedListBean(int id, String tagName) {
            this.feedTagId = id;
            this.feedTagName = tagName;
        }

        @Override
        public boolean isCheck() {
            return isChecked;
        }

        @Override
        public void setCheck(boolean isCheck) {
            isChecked = isCheck;
        }

        @Override
        public int getTagId() {
            return this.feedTagId;
        }

        @Override
        public String getTagName() {
            return this.feedTagName;
        }

        @Override
        public boolean isClassify() {
            return false;
        }
    }

}
