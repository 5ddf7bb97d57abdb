/*
 * Holds a list of purchased items, each pairing one course record with one combo record, where the
 * combo is split into classify groups that hold their own course records. CourseInfoBean,
 * ComboInfoBean and ClassifyCourseInfosBean implement IActionBean and EVTimeTracker in the same
 * way: getType returns clientCommonType, getContentId turns the numeric id into a string, the
 * other string getters return null and getSubscribeid returns 0. Each of those three keeps its own
 * GalaxyBean and two long timestamps, set and read back only through the interface methods, so no
 * tracking state is shared between objects. The expand flags are plain mutable booleans kept on
 * the same objects as the data.
 */
package com.netease.vopen.feature.pay.beans;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.util.List;

/**
 * Top-level holder; totalCount is a separate int, not computed from comboCourses, so the two can
 * disagree, and comboCourses stays null until assigned because no field here has an initializer.
 */
public class PurchasedComboCourseBean {

    public int totalCount;
    public List<ComboCoursesBean> comboCourses;

    /**
     * One purchased entry; courseInfo and comboInfo are independent references and either may be
     * null, since nothing in this class fills them.
     */
    public static class ComboCoursesBean {

        public CourseInfoBean courseInfo;
        public ComboInfoBean comboInfo;
        public String payTime;
        public int isLock;
        public int itemType;
        public int clientCommonType;
        public int option;
        public long restTime;

        /**
         * Defaults to false and is never read or written inside this class, so whatever sets it
         * owns its meaning.
         */
        public boolean isExpandGroup;

        /**
         * Course record seen by IActionBean callers only through its type and id; its title and
         * image fields stay public fields and are not returned by getTitle or getPic.
         */
        public static class CourseInfoBean implements IActionBean, EVTimeTracker {

            public int id;
            public int contentCount;
            public String title;
            public String subtitle;
            public String imageSquareUrl;
            public String imageVerticalUrl;
            public String imageHorizontalUrl;
            public int purchaseCount;
            public int type;
            public int chapterCount;
            public int interestCount;
            public int firstClassifyId;
            public int secondClassifyId;
            public int weight;
            public int collectCount;
            public int buyOrNot;
            public String authorName;
            public String authorDescription;
            public String authorImageUrl;
            public String hint;
            public int status;
            public String couponInfo;
            public String detail;
            public String firstClassifyName;
            public String secondClassifyName;
            public String publishTime;
            public int originPrice;
            public int totalCount;
            public int contentType;
            public int clientCommonType;
            public String description;
            public String snapshot;
            public String endTime;
            public int startTime;
            public int profits;
            public int hasPrivilege;
            public String updateTime;
            public String recommendUpdateTime;
            public int distributionFlag;
            public int updateMarking;
            public int supportPreview;
            public boolean isTrainingCamp;
            /**
             * Has no setter here; getPriorityType treats its default value 0 as unset.
             */
            private int priorityType;

            /**
             * Falls back to contentType when priorityType is 0: priorityType 0 with contentType 5
             * gives 5, while priorityType 3 gives 3 whatever contentType holds, so 0 comes back
             * only when both are 0.
             */
            public int getPriorityType() {
                return priorityType == 0 ? contentType : priorityType;
            }

            /**
             * Reads the same public isTrainingCamp field, so the getter and the field always
             * agree.
             */
            public boolean isTrainingCamp() {
                return isTrainingCamp;
            }

            /**
             * Reports clientCommonType, not the separate type field, as the IActionBean type.
             */
            @Override
            public int getType() {
                return clientCommonType;
            }

            /**
             * IActionBean callers get null here, not the value of the title field.
             */
            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getTag() {
                return null;
            }

            /**
             * Fixed at 0 for this bean.
             */
            @Override
            public int getSubscribeid() {
                return 0;
            }

            @Override
            public String getPid() {
                return null;
            }

            @Override
            public String getKeyWord() {
                return null;
            }

            @Override
            public String getColumn() {
                return null;
            }

            @Override
            public String getPic() {
                return null;
            }

            @Override
            public String getUrl() {
                return null;
            }

            /**
             * Converts the numeric id to its decimal string, e.g. id 1024 gives "1024"; an unset
             * id gives "0", never null.
             */
            @Override
            public String getContentId() {
                return String.valueOf(id);
            }

            /*********************************Galaxy************************************/

            private GalaxyBean mGalaxyBean;

            /**
             * Replaces any earlier reference; null is stored as given and then returned by
             * getBeanOuterGalaxy.
             */
            @Override
            public void setBeanOuterGalaxy(GalaxyBean bean) {
                mGalaxyBean = bean;
            }

            @Override
            public GalaxyBean getBeanOuterGalaxy() {
                return mGalaxyBean;
            }

            /********************************EV time********************************/

            private long evBeginTime;

            /**
             * Both timestamps start at 0 and change only through the EVTimeTracker setters below.
             */
            private long refreshTime;

            @Override
            public long getEVBeginTime() {
                return evBeginTime;
            }

            @Override
            public long getEVRefreshTime() {
                return refreshTime;
            }

            /**
             * No check links the begin time to the refresh time, so callers must set them in
             * whatever order their tracking needs.
             */
            @Override
            public void setEVBeginTime(long beginTime) {
                evBeginTime = beginTime;
            }

            @Override
            public void setEVRefreshTime(long refreshTime) {
                this.refreshTime = refreshTime;
            }
        }

        /**
         * Combo record with the same IActionBean and EVTimeTracker behaviour as CourseInfoBean but
         * its own Galaxy and timestamp fields, so tracking a combo never changes the course it is
         * paired with.
         */
        public static class ComboInfoBean implements IActionBean, EVTimeTracker  {

            public int id;
            public String title;
            public String description;
            public String frontImage;
            public String shareImage;
            public int clientCommonType;
            public int courseCount;
            public int purchaseCount;
            /**
             * Combo prices are floats, unlike the int originPrice on the course records, so they
             * can hold fractional amounts.
             */
            public float totalOriginPrice;
            public float totalOnlinePrice;
            public float comboPrice;
            public int status;
            public String startTime;
            public String endTime;
            /**
             * Stored as given, not derived from the size of comboClassifyInfos.
             */
            public int classifyCount;
            public boolean isExpand;
            /**
             * Null until assigned; each group in it carries its own course list and expand flag.
             */
            public List<ComboClassifyInfosBean> comboClassifyInfos;

            @Override
            public int getType() {
                return clientCommonType;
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
            public int getSubscribeid() {
                return 0;
            }

            @Override
            public String getPid() {
                return null;
            }

            @Override
            public String getKeyWord() {
                return null;
            }

            @Override
            public String getColumn() {
                return null;
            }

            @Override
            public String getPic() {
                return null;
            }

            @Override
            public String getUrl() {
                return null;
            }

            @Override
            public String getContentId() {
                // Same conversion as the course record: id 7 gives "7", an unset id gives "0".
                return String.valueOf(id);
            }

            /*********************************Galaxy************************************/

            private GalaxyBean mGalaxyBean;

            /**
             * Kept separate from the course record's GalaxyBean even though both are in one
             * purchased entry.
             */
            @Override
            public void setBeanOuterGalaxy(GalaxyBean bean) {
                mGalaxyBean = bean;
            }

            @Override
            public GalaxyBean getBeanOuterGalaxy() {
                return mGalaxyBean;
            }

            /********************************EV time********************************/

            private long evBeginTime;

            private long refreshTime;

            @Override
            public long getEVBeginTime() {
                return evBeginTime;
            }

            @Override
            public long getEVRefreshTime() {
                return refreshTime;
            }

            @Override
            public void setEVBeginTime(long beginTime) {
                evBeginTime = beginTime;
            }

            @Override
            public void setEVRefreshTime(long refreshTime) {
                this.refreshTime = refreshTime;
            }

            /**
             * One group inside a combo; courseCount is a stored number rather than the size of
             * classifyCourseInfos, and isExpand starts false for each group independently.
             */
            public static class ComboClassifyInfosBean {

                public int id;
                public String title;
                public int comboId;
                public int number;
                public int courseCount;
                public List<ClassifyCourseInfosBean> classifyCourseInfos;
                public boolean isExpand;

                /**
                 * Course record inside a group; it repeats most CourseInfoBean fields, but
                 * startTime here is a String where CourseInfoBean holds an int, and it has no
                 * buyOrNot, detail or isTrainingCamp.
                 */
                public static class ClassifyCourseInfosBean implements IActionBean, EVTimeTracker {

                    public int id;
                    public int contentCount;
                    public String title;
                    public String subtitle;
                    public String imageSquareUrl;
                    public String imageVerticalUrl;
                    public String imageHorizontalUrl;
                    public int purchaseCount;
                    public int type;
                    public int chapterCount;
                    public int interestCount;
                    public int firstClassifyId;
                    public int secondClassifyId;
                    public int weight;
                    public String recommendUpdateTime;
                    public int collectCount;
                    public String authorName;
                    public String authorDescription;
                    public String authorImageUrl;
                    public String hint;
                    public int status;
                    public String couponInfo;
                    public String firstClassifyName;
                    public String secondClassifyName;
                    public String publishTime;
                    public int originPrice;
                    public int totalCount;
                    public int contentType;
                    public int clientCommonType;
                    public String description;
                    public String snapshot;
                    public String endTime;
                    public String startTime;
                    public int profits;
                    public int hasPrivilege;
                    public String updateTime;
                    public int distributionFlag;
                    public int updateMarking;
                    public int supportPreview;
                    private int priorityType;

                    /**
                     * Same fallback as CourseInfoBean: a priorityType of 0 yields contentType, any
                     * other value is returned as is.
                     */
                    public int getPriorityType() {
                        return priorityType == 0 ? contentType : priorityType;
                    }

                    @Override
                    public int getType() {
                        // Reports clientCommonType, not the type field, to IActionBean callers.
                        return clientCommonType;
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
                    public int getSubscribeid() {
                        return 0;
                    }

                    @Override
                    public String getPid() {
                        return null;
                    }

                    @Override
                    public String getKeyWord() {
                        return null;
                    }

                    @Override
                    public String getColumn() {
                        return null;
                    }

                    @Override
                    public String getPic() {
                        return null;
                    }

                    @Override
                    public String getUrl() {
                        return null;
                    }

                    @Override
                    public String getContentId() {
                        // Decimal string of id, so two courses with the same id give the same
                        // content id.
                        return String.valueOf(id);
                    }

                    /*********************************Galaxy************************************/

                    private GalaxyBean mGalaxyBean;

                    @Override
                    public void setBeanOuterGalaxy(GalaxyBean bean) {
                        mGalaxyBean = bean;
                    }

                    @Override
                    public GalaxyBean getBeanOuterGalaxy() {
                        return mGalaxyBean;
                    }

                    /********************************EV time********************************/

                    private long courseEvBeginTime;

                    /**
                     * Named differently from the other two records but serves the same
                     * EVTimeTracker getters and setters, starting at 0.
                     */
                    private long courseEvRefreshTime;

                    @Override
                    public long getEVBeginTime() {
                        return courseEvBeginTime;
                    }

                    @Override
                    public long getEVRefreshTime() {
                        return courseEvRefreshTime;
                    }

                    @Override
                    public void setEVBeginTime(long beginTime) {
                        courseEvBeginTime = beginTime;
                    }

                    @Override
                    public void setEVRefreshTime(long refreshTime) {
                        this.courseEvRefreshTime = refreshTime;
                    }
                }
            }
        }
    }
}
