/*
 * Describes a bundle of courses grouped into categories. The outer object holds bundle-wide prices
 * and counts, each ClassifyItemsBean holds one category, and each CourseItemsBean holds one
 * course. Both nested classes are inner, not static, so each instance is tied to an enclosing
 * instance and can only be created through one. CourseItemsBean also implements IActionBean, so a
 * course can be handled as an actionable item, but only its type and id carry data there.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.List;

public class ComboVo {

    public int id;
    public int status;
    public String title;
    public String description;
    public String hasPrivilege;
    public String frontImage;
    public String mobImage;
    public String shareImage;
    public String shareUrl;
    public String bgColor;
    public long startTime;
    public long endTime;
    /**
     * 原价
     */
    public int totalOriginCentPrice;
    /**
     * 会员折扣价
     */
    public int comboUserCentPrice;
    /**
     * 折扣价
     */
    public int totalOnlineCentPrice;
    /**
     * 报名人数
     */
    public int comboPurchase;
    /**
     * 组合价格
     */
    public int comboCentPrice;
    /**
     * 分类个数
     */
    public int classifyCount;
    /**
     * 课程个数
     */
    public int courseCount;
    /**
     * 已报名所有课程个数
     */
    public int purchaseCount;

    public List<ClassifyItemsBean> classifyItems;

    public class ClassifyItemsBean {
        /**
         * 组合id
         */
        public int comboId;
        /**
         * 分类id
         */
        public int id;
        /**
         * 分类名称
         */
        public String title;
        /**
         * 课程个数
         */
        public int courseCount;

        /**
         * 排序
         */
        public int number;

        /**
         * Courses in this category; courseCount is a separate field and is not derived from this
         * list here.
         */
        public List<CourseItemsBean> courseItems;

        /**
         * Returns data only from getType and getContentId. getSubscribeid gives 0,
         * setBeanOuterGalaxy keeps nothing, and every other getter returns null. Code that uses it
         * as an IActionBean must therefore accept null titles, urls and pictures, even though the
         * title and image fields are filled.
         */
        public class CourseItemsBean implements IActionBean {
            /**
             * 课程id
             */
            public int id;
            /**
             * 课程标题
             */
            public String title;
            /**
             * 课程描述
             */
            public String subtitle;
            /**
             * 课程价格
             */
            public int comboCentPrice;
            /**
             * 原价
             */
            public int originCentPrice;

            /**
             * 课程所有课时
             */
            public int contractCount;

            /**
             * 是否购买 0，否，1是
             */
            public int isPurchase;
            /**
             * 横图
             */
            public String imageHorizontalUrl;
            /**
             * 竖图
             */
            public String imageVerticalUrl;
            /**
             * 1公开课  3专辑 4 直播课程
             */
            public int clientCommonType;
            /**
             * 方图
             */
            public String imageSquareUrl;


            /**
             * Passes clientCommonType through; its documented values are 1, 3 and 4.
             */
            @Override
            public int getType() {
                return clientCommonType;
            }

            /**
             * Turns the numeric id into text, e.g. id 42 gives "42"; it never returns null.
             */
            @Override
            public String getContentId() {
                return String.valueOf(id);
            }

            @Override
            public String getPid() {
                return null;
            }

            @Override
            public String getUrl() {
                return null;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getTag() {
                return null;
            }

            @Override
            public String getPic() {
                return null;
            }

            @Override
            public int getSubscribeid() {
                return 0;
            }

            @Override
            public GalaxyBean getBeanOuterGalaxy() {
                return null;
            }

            /**
             * Discards the argument, so getBeanOuterGalaxy stays null after this call.
             */
            @Override
            public void setBeanOuterGalaxy(GalaxyBean beanOuterGalaxy) {

            }

            @Override
            public String getColumn() {
                return null;
            }

            @Override
            public String getKeyWord() {
                return null;
            }
        }
    }
}
