/*
 * Holds a purchased-items response: a total count and a list of entries. Each entry has slots for
 * a single course's info and a combo bundle's info, plus flags for lock state, expansion and
 * remaining time. The combo side nests three levels deep, from combo to classification groups to
 * the courses inside each group. Each of the three course and combo types implements IActionBean.
 * In each one, only getType, which returns clientCommonType, and getContentId, built from id,
 * vary; the other getters return 0 or null. getPriorityType lets a non-zero priorityType override
 * contentType.
 */
package com.netease.vopen.pay.beans;

import com.netease.vopen.beans.IActionBean;

import java.util.List;

public class PurchasedComboCourseBean {

    /**
     * Taken as reported and not derived from comboCourses, so it can differ from the list size.
     */
    public int totalCount;
    public List<ComboCoursesBean> comboCourses;

    /**
     * One row of the purchased list; nothing here checks which of courseInfo or comboInfo is
     * filled, so readers must null-check both.
     */
    public static class ComboCoursesBean {

        public ComboInfoBean   comboInfo;
        public int             isLock;
        public int             itemType;
        public int             option;
        public CourseInfoBean  courseInfo;
        /**
         * Kept as text and not parsed here.
         */
        public String          payTime;
        public int             clientCommonType;
        public long            restTime;
        /**
         * Nothing here sets it, so it starts false.
         */
        public boolean         isExpandGroup;

        /**
         * Course summary for a single purchased item. A new instance starts with 0 in every int
         * field and null in every String.
         */
        public static class CourseInfoBean implements IActionBean {
            public String  authorDescription;// 类的信息描述（课程即为老师介绍、专栏即为专栏简介）,
            public String  authorImageUrl;// 类的头像地址（课程即为老师头像、专栏即为专栏头像）,
            public String  authorName;// 作者/老师等,
            public int     buyOrNot;// 是否购买 -1试听/已购/免费 0未购买,
            public int     chapterCount;// 内容大章个数,
            public int     clientCommonType;// 客户端推广关联类型;
            public int     collectCount;// 收藏人数,
            public int     contentCount;// 内容数量,
            public int     contentType;// 类型：2公开课 3栏目 4专栏 5训练营,
            public String  couponInfo;// 推荐语,
            public String  description;// 描述,
            public String  detail;// 大V简介,
            public int     distributionFlag;// 发行版本;
            public String  endTime;// 结束时间,
            public int     firstClassifyId;// 课程一级分类id,
            public String  firstClassifyName;// 课程一级分类名称,
            public int     hasPrivilege;// 是否有课程权限,
            public String  hint;// 试听提醒,
            public int     id;// id,
            public String  imageHorizontalUrl;// 横版图,
            public String  imageSquareUrl;// 方图,
            public String  imageVerticalUrl;// 竖版图,
            public int     interestCount;// 感兴趣人数,
            public int     originPrice;// 原价,
            public int     profits;// 分销申请的利润，单位是分,享分销时候需要这个字段,
            public String  publishTime;// 发布时间,
            public int     purchaseCount;// 购买人数,
            public String  recommendUpdateTime;// "推荐语中的更新时间",
            public int     secondClassifyId;// 课程二级分类id,
            public String  secondClassifyName;// 课程二级分类名称,
            public String  snapshot;// 用以企划适配,
            /**
             * An int here but a String in ClassifyCourseInfosBean, so values cannot move between
             * the two types without conversion.
             */
            public int     startTime;// 开课时间,
            public int     status;// 状态：1未开售、2在售、3售罄、4下架,
            public String  subtitle;// 副标题,
            public int     supportPreview;// 作者是否支持预览，1是，0否,
            public String  title;// 类的名字（课程或者付费专栏名称）
            public int     totalCount;
            public int     type;
            public int     updateMarking;
            public String  updateTime;// 更新时间
            public int     weight;

            /**
             * Example: priorityType 0 with contentType 4 returns 4, while priorityType 6 returns 6
             * whatever contentType is. A priorityType of -1 is non-zero and so also overrides
             * contentType.
             */
            public int getPriorityType() {
                return priorityType == 0 ? contentType : priorityType;
            }

            /**
             * A plain accessor for the public flag below; nothing here derives it from
             * priorityType or contentType.
             */
            public boolean isTrainingCamp() {
                return isTrainingCamp;
            }

            /**
             * Private with no setter in this class; unless it is filled reflectively it stays 0,
             * and getPriorityType then falls back to contentType.
             */
            private int     priorityType;// 优先数据 -1 无 ,6训练营;
            public  boolean isTrainingCamp;

            /**
             * Fixed at 0 for every instance.
             */
            @Override
            public int getSubscribeid() {
                return 0;
            }

            /**
             * 内容PID
             */
            @Override
            public String getPid() {
                return null;
            }

            /**
             * 内容URL
             */
            @Override
            public String getUrl() {
                return null;
            }

            /**
             * 内容的TAG
             */
            @Override
            public String getTag() {
                return null;
            }

            /**
             * 内容的封面
             */
            @Override
            public String getPic() {
                return null;
            }

            /**
             * 内容的标题
             */
            @Override
            public String getTitle() {
                // Returns null rather than the title field; callers that want the course name read
                // title directly.
                return null;
            }

            @Override
            public String getColumn() {
                return null;
            }

            @Override
            public String getKeyWord() {
                return null;
            }

            /**
             * 内容类型
             */
            @Override
            public int getType() {
                // Returns clientCommonType, not contentType or the priority type.
                return clientCommonType;
            }

            /**
             * 内容上的唯一id
             */
            @Override
            public String getContentId() {
                // An unset id yields "0", never null.
                return String.valueOf(id);
            }
        }

        /**
         * Bundle header for a combo purchase; its prices are floats, unlike the int prices of the
         * course types.
         */
        public static class ComboInfoBean implements IActionBean {

            public String                   shareImage;//分享图URL
            public String                   frontImage;//海报URL
            public String                   startTime;//开始时间
            public String                   endTime;//结束时间
            public int                      id;//ID
            public String                   title;//标题
            public String                   description;//描述
            public float                    totalOriginPrice;//课程总原价
            public float                    totalOnlinePrice;//课程总售价
            public float                    comboPrice;//组合售价
            public int                      courseCount;//课程数量
            public int                      classifyCount;//分类数量
            public int                      purchaseCount;//购买数量
            public int                      status;//状态
            public int                      clientCommonType;
            /**
             * Each group holds its own course list, giving the combo, group and course nesting.
             */
            public List<ComboClassifyInfosBean> comboClassifyInfos;
            /**
             * Expansion flag for the combo as a whole; each group has its own isExpand, and each
             * row has isExpandGroup.
             */
            public boolean                  isExpand;

            /**
             * Gives the same fixed answers as the course types: 0 here, null from the text
             * getters, and clientCommonType and id from the last two.
             */
            @Override
            public int getSubscribeid() {
                return 0;
            }

            /**
             * 内容PID
             */
            @Override
            public String getPid() {
                return null;
            }

            /**
             * 内容URL
             */
            @Override
            public String getUrl() {
                return null;
            }

            /**
             * 内容的TAG
             */
            @Override
            public String getTag() {
                return null;
            }

            /**
             * 内容的封面
             */
            @Override
            public String getPic() {
                return null;
            }

            /**
             * 内容的标题
             */
            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getColumn() {
                return null;
            }

            @Override
            public String getKeyWord() {
                return null;
            }

            /**
             * 内容类型
             */
            @Override
            public int getType() {
                return clientCommonType;
            }

            /**
             * 内容上的唯一id
             */
            @Override
            public String getContentId() {
                return String.valueOf(id);
            }

            /**
             * A plain group record that does not implement IActionBean; only the combo above it
             * and the courses inside it do.
             */
            public static class ComboClassifyInfosBean {
                public int                    id;
                public int                    comboId;
                public String                 title;
                public int                    number;
                /**
                 * Stored as given and not checked against the size of classifyCourseInfos.
                 */
                public int                    courseCount;
                public boolean                isExpand;
                public List<ClassifyCourseInfosBean> classifyCourseInfos;

                /**
                 * Matches CourseInfoBean field for field, except that it has no detail field and
                 * no training-camp flag, and its startTime is a String.
                 */
                public static class ClassifyCourseInfosBean implements IActionBean {

                    public String  authorDescription;// 类的信息描述（课程即为老师介绍、专栏即为专栏简介）,
                    public String  authorImageUrl;// 类的头像地址（课程即为老师头像、专栏即为专栏头像）,
                    public String  authorName;// 作者/老师等,
                    public int     buyOrNot;// 是否购买 -1试听/已购/免费 0未购买,
                    public int     chapterCount;// 内容大章个数,
                    public int     clientCommonType;// 客户端推广关联类型;
                    public int     collectCount;// 收藏人数,
                    public int     contentCount;// 内容数量,
                    public int     contentType;// 类型：2公开课 3栏目 4专栏 5训练营,
                    public String  couponInfo;// 推荐语,
                    public String  description;// 描述,
                    public int     distributionFlag;// 发行版本;
                    public String  endTime;// 结束时间,
                    public int     firstClassifyId;// 课程一级分类id,
                    public String  firstClassifyName;// 课程一级分类名称,
                    public int     hasPrivilege;// 是否有课程权限,
                    public String  hint;// 试听提醒,
                    public int     id;// id,
                    public String  imageHorizontalUrl;// 横版图,
                    public String  imageSquareUrl;// 方图,
                    public String  imageVerticalUrl;// 竖版图,
                    public int     interestCount;// 感兴趣人数,
                    public int     originPrice;// 原价,
                    public int     profits;// 分销申请的利润，单位是分,享分销时候需要这个字段,
                    public String  publishTime;// 发布时间,
                    public int     purchaseCount;// 购买人数,
                    public String  recommendUpdateTime;// "推荐语中的更新时间",
                    public int     secondClassifyId;// 课程二级分类id,
                    public String  secondClassifyName;// 课程二级分类名称,
                    public String  snapshot;// 用以企划适配,
                    public String  startTime;// 开课时间,
                    public int     status;// 状态：1未开售、2在售、3售罄、4下架,
                    public String  subtitle;// 副标题,
                    public int     supportPreview;// 作者是否支持预览，1是，0否,
                    public String  title;// 类的名字（课程或者付费专栏名称）
                    public int     totalCount;
                    public int     type;
                    public int     updateMarking;
                    public String  updateTime;// 更新时间
                    public int     weight;

                    /**
                     * Same fallback as in CourseInfoBean: a zero priorityType yields contentType.
                     */
                    public int getPriorityType() {
                        return priorityType == 0 ? contentType : priorityType;
                    }

                    private int priorityType;// 优先数据 -1 无 ,6训练营;

                    @Override
                    public int getSubscribeid() {
                        return 0;
                    }

                    /**
                     * 内容PID
                     */
                    @Override
                    public String getPid() {
                        return null;
                    }

                    /**
                     * 内容URL
                     */
                    @Override
                    public String getUrl() {
                        return null;
                    }

                    /**
                     * 内容的TAG
                     */
                    @Override
                    public String getTag() {
                        return null;
                    }

                    /**
                     * 内容的封面
                     */
                    @Override
                    public String getPic() {
                        return null;
                    }

                    /**
                     * 内容的标题
                     */
                    @Override
                    public String getTitle() {
                        // Null, as in the other types; the course name is held only in title.
                        return null;
                    }

                    @Override
                    public String getColumn() {
                        return null;
                    }

                    @Override
                    public String getKeyWord() {
                        return null;
                    }

                    /**
                     * 内容类型
                     */
                    @Override
                    public int getType() {
                        // Returns clientCommonType, not contentType or the priority type.
                        return clientCommonType;
                    }

                    /**
                     * 内容上的唯一id
                     */
                    @Override
                    public String getContentId() {
                        // The decimal form of id, so an unset id gives "0".
                        return String.valueOf(id);
                    }
                }
            }
        }
    }
}
