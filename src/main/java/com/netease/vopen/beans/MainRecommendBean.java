/*
 * Models a recommendation response: a nextFn value, a list of module beans that each hold their
 * own content lists, and a flat list of recommended items. ContentsBean and HzRecommendListBean
 * expose their fields through IActionBean accessors that return the bean's own fields under other
 * names. The two outer types, HomeModuleListBean and HzRecommendListBean, also keep begin and
 * refresh timestamps through EVTimeTracker. TagList turns its tagTargetInfo string into a
 * CategoryJson with the shared Gson instance. HzRecommendListBean also holds mutable display flags
 * that no other field depends on.
 */
package com.netease.vopen.beans;

import com.netease.vopen.ad.callback.AdPositionable;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.coursemenu.beans.NormalCMenu;
import com.netease.vopen.shortvideo.beans.ShortVideoListBean;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.util.List;

public class MainRecommendBean {
    /**
     * Stays 0 until setNextFn is called; nothing here gives the value a range.
     */
    private int nextFn;
    /**
     * Both lists stay null until set, and the getters return the stored reference itself, so
     * changes made by a caller show up here.
     */
    private List<HomeModuleListBean> homeModuleList;
    private List<HzRecommendListBean> hzRecommendList;

    public int getNextFn() {
        return nextFn;
    }

    public void setNextFn(int nextFn) {
        this.nextFn = nextFn;
    }

    public List<HzRecommendListBean> getHzRecommendList() {
        return hzRecommendList;
    }

    public void setHzRecommendList(List<HzRecommendListBean> hzRecommendList) {
        this.hzRecommendList = hzRecommendList;
    }

    public List<HomeModuleListBean> getHomeModuleList() {
        return homeModuleList;
    }

    public void setHomeModuleList(List<HomeModuleListBean> homeModuleList) {
        this.homeModuleList = homeModuleList;
    }

    /**
     * One module of the response. It holds three separately typed content lists (contents,
     * svContents, clContents) plus layout values such as type, style and showCount. It also keeps
     * two timestamps for EVTimeTracker.
     */
    public static class HomeModuleListBean implements EVTimeTracker{
        private int moduleId;
        private String id;
        private String name;
        private String position;
        private List<ContentsBean> contents;
        /**
         * The BIZ_CODE constants are the named values for bizCode: 1 to 3 are deprecated, 4, 6 and
         * 7 are current, and 5 has no constant here.
         */
        @Deprecated
        public static final int BIZ_CODE_HOME = 1;
        @Deprecated
        public static final int BIZ_CODE_PAY = 2;
        @Deprecated
        public static final int BIZ_CODE_SV = 3;
        public static final int BIZ_CODE_MENU1 = 4;
        public static final int BIZ_CODE_MENU2 = 6;
        public static final int BIZ_CODE_REFRESH = 7;

        /**
         * Plain int with no check against the BIZ_CODE constants, so any value set is stored and
         * returned as is.
         */
        private int bizCode;
        private List<ShortVideoListBean> svContents;
        private List<NormalCMenu> clContents;
        private int type;
        private int style;
        private int showCount;
        private int hasMore;
        /**
         * Declared as Object, so its runtime type is whatever was assigned; a caller must check
         * the type before casting.
         */
        private Object refId;
        private int showPosition;
        private int refreshNum;
        /**
         * Public and exposed by getTraceId, but there is no setter, so it is written by direct
         * field access.
         */
        public String traceId;
        /**
         * These public fields are the same storage the EVTimeTracker getters and setters use; a
         * direct write and a setter call change the same value.
         */
        public long evBeginTime;
        public long refreshTime;

        public int getBizCode() {
            return bizCode;
        }

        public void setBizCode(int bizCode) {
            this.bizCode = bizCode;
        }

        public List<ShortVideoListBean> getSvContents() {
            return svContents;
        }

        public void setSvContents(List<ShortVideoListBean> svContents) {
            this.svContents = svContents;
        }

        public List<NormalCMenu> getClContents() {
            return clContents;
        }

        public void setClContents(List<NormalCMenu> clContents) {
            this.clContents = clContents;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public int getShowCount() {
            return showCount;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }

        public int getHasMore() {
            return hasMore;
        }

        public void setHasMore(int hasMore) {
            this.hasMore = hasMore;
        }

        public int getModuleId() {
            return moduleId;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public Object getRefId() {
            return refId;
        }

        public void setRefId(Object refId) {
            this.refId = refId;
        }

        public int getShowPosition() {
            return showPosition;
        }

        public void setShowPosition(int showPosition) {
            this.showPosition = showPosition;
        }

        /**
         * refreshNum is separate from refreshTime and is not touched by the EVTimeTracker methods.
         */
        public int getRefreshNum() {
            return refreshNum;
        }

        public void setRefreshNum(int refreshNum) {
            this.refreshNum = refreshNum;
        }

        public List<ContentsBean> getContents() {
            return contents;
        }

        public void setContents(List<ContentsBean> contents) {
            this.contents = contents;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getTraceId() {
            return traceId;
        }

        /**
         * Returns 0 until setEVBeginTime is called or evBeginTime is assigned directly.
         */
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
            this.evBeginTime = beginTime;
        }

        @Override
        public void setEVRefreshTime(long refreshTime) {
            this.refreshTime = refreshTime;
        }

        /**
         * One item inside a module's contents list. Its IActionBean accessors map onto its own
         * fields: type comes from clientCommonType, content id from id, pid from plid, URL from
         * typeId, and both tag and title from title.
         */
        public static class ContentsBean implements IActionBean {
            private String id;
            private int clientCommonType;
            private int contentCount;
            private String imageUrl;
            private String title;
            private int weight;
            private int couponType;
            private int showView;
            private int duration;
            private int viewCount;
            private int interestCount;
            private String typeId;
            private String plid;
            private int showDuration;
            private long updateTime;
            /**
             * Has a getter but no setter in this class.
             */
            private boolean isTrainingCamp;
            /**
             * finalPrice, originPrice and traceId are public with getters only and are assigned
             * directly.
             */
            public int finalPrice;
            public int originPrice;
            public String traceId;
            /**
             * Starts as an empty string, so getColumn returns "" rather than null unless setColumn
             * passes null.
             */
            private String column = "";
            /**
             * The same object is returned by getBeanOuterGalaxy; setBeanOuterGalaxy replaces it.
             */
            public GalaxyBean galaxyBean;

            public String getTraceId() {
                return traceId;
            }

            public int getOriginPrice() {
                return originPrice;
            }

            public int getFinalPrice() {
                return finalPrice;
            }

            public boolean isTrainingCamp() {
                return isTrainingCamp;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * getType and getClientCommonType always return the same value, because both read
             * clientCommonType.
             */
            @Override
            public int getType() {
                return clientCommonType;
            }

            /**
             * getContentId and getId both return id.
             */
            @Override
            public String getContentId() {
                return id;
            }

            @Override
            public String getPid() {
                return plid;
            }

            /**
             * Returns typeId, not imageUrl, so getUrl and getTypeId always agree.
             */
            @Override
            public String getUrl() {
                return typeId;
            }

            /**
             * Returns title, so getTag, getTitle and the title passed to setTitle are one value.
             */
            @Override
            public String getTag() {
                return title;
            }

            @Override
            public String getPic() {
                return imageUrl;
            }

            /**
             * getKeyWord is always "" and getSubscribeid is always 0; no field backs either one.
             */
            @Override
            public String getKeyWord() {
                return "";
            }

            @Override
            public int getSubscribeid() {
                return 0;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getColumn() {
                return column;
            }

            /**
             * Stores the reference without copying, so later changes to the passed GalaxyBean show
             * through getBeanOuterGalaxy.
             */
            @Override
            public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
                this.galaxyBean = galaxyBean;
            }

            @Override
            public GalaxyBean getBeanOuterGalaxy() {
                return galaxyBean;
            }

            public void setColumn(String column) {
                this.column = column;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public int getClientCommonType() {
                return clientCommonType;
            }

            public void setClientCommonType(int clientCommonType) {
                this.clientCommonType = clientCommonType;
            }

            public int getWeight() {
                return weight;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getContentCount() {
                return contentCount;
            }

            public void setContentCount(int contentCount) {
                this.contentCount = contentCount;
            }

            public int getViewCount() {
                return viewCount;
            }

            public void setViewCount(int viewCount) {
                this.viewCount = viewCount;
            }

            public int getInterestCount() {
                return interestCount;
            }

            public void setInterestCount(int interestCount) {
                this.interestCount = interestCount;
            }

            public String getTypeId() {
                return typeId;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }

            public String getPlid() {
                return plid;
            }

            public void setPlid(String plid) {
                this.plid = plid;
            }

            public int getShowDuration() {
                return showDuration;
            }

            public void setShowDuration(int showDuration) {
                this.showDuration = showDuration;
            }

            public int getShowView() {
                return showView;
            }

            public void setShowView(int showView) {
                this.showView = showView;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }
        }
    }

    /**
     * Inner (non-static) class, so an instance needs an enclosing MainRecommendBean, as in
     * outer.new TagList(). HzRecommendListBean.tagList holds these objects.
     */
    public class TagList {
        /**
         * The six fields are package-private and are read and written only through the accessors
         * below or by code in this package.
         */
        String fontColor;
        String bgColor;
        String tagName;
        String tagType;
        String tagTargetInfo;
        String tagImg;

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        public void setTagTargetInfo(String tagTargetInfo) {
            this.tagTargetInfo = tagTargetInfo;
        }

        public void setTagImg(String tagImg) {
            this.tagImg = tagImg;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagType() {
            return tagType;
        }

        public String getTagTargetInfo() {
            return tagTargetInfo;
        }

        public String getTagImg() {
            return tagImg;
        }

        /**
         * True when any single field is null. For example, five fields set and tagImg null still
         * gives true. An empty string counts as present, so a tag with all six fields set to "" is
         * not empty.
         */
        public boolean isEmpty() {
            return null == fontColor || null == bgColor || null == tagName
                    || null == tagType || null == tagTargetInfo || null == tagImg;
        }

        @Override
        public String toString() {
            return "TagList{" +
                    "fontColor='" + fontColor + '\'' +
                    ", bgColor='" + bgColor + '\'' +
                    ", tagName='" + tagName + '\'' +
                    ", tagType='" + tagType + '\'' +
                    ", tagTargetInfo='" + tagTargetInfo + '\'' +
                    ", tagImg='" + tagImg + '\'' +
                    '}';
        }

        /**
         * Logs tagTargetInfo and then parses it as JSON into CategoryJson. The "" + prefix hands
         * Gson the text "null" instead of a null argument when the field is unset. Any exception
         * during parsing, including malformed JSON, is printed and the method returns null, so
         * callers must check the result.
         */
        public CategoryJson getCategoryJson() {
            try {
                UiLog.logInfo("get target info", getTagTargetInfo());
                return GsonHolder.getGson().fromJson("" + getTagTargetInfo(), CategoryJson.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Inner class filled by getCategoryJson. Its underscore field names are the JSON keys Gson
     * matches under its default field naming. Only the second and third levels have getters; the
     * first_classify fields are stored but have no accessor here.
     */
    public class CategoryJson {
        private String first_classify_id;
        private String first_classify_name;
        private String second_classify_id;
        private String second_classify_name;
        private String third_classify_id;
        private String third_classify_name;

        public String getSecondClassifyId() {
            return second_classify_id;
        }
        public String getSecondClassifyName() {
            return second_classify_name;
        }
        public String getThirdClassifyId() {
            return third_classify_id;
        }
        public String getThirdClassifyName() {
            return third_classify_name;
        }
    }

    /**
     * A flat recommended item. It implements the same IActionBean field mapping as ContentsBean
     * and adds a price pair, avatar and tag lists, a study count, and mutable display flags. It
     * also keeps an ad-position flag for AdPositionable and two timestamps for EVTimeTracker.
     */
    public static class HzRecommendListBean implements AdPositionable, IActionBean, EVTimeTracker {
        private String id;
        private int clientCommonType;
        private int contentCount;
        private String imageUrl;
        private String title;
        private int weight;
        private int couponType;
        private int duration;
        private int viewCount;
        private int interestCount;
        private String typeId;
        private String plid;
        private int showDuration;
        private int showView;
        private long updateTime;
        private boolean isTrainingCamp;
        public int finalPrice;
        public int originPrice;
        /**
         * avatarList, tagList, studyUserCount, traceId and planKey are public and have no setters,
         * so they are assigned directly; the lists stay null until assigned.
         */
        public List<String> avatarList;
        public List<TagList> tagList;
        public long studyUserCount;
        public String traceId;
        public String planKey;
        /**
         * The EVTimeTracker methods read and write these two public fields.
         */
        public long refreshTime;
        public long evBeginTime;
        /**
         * Starts as "", so getColumn returns an empty string unless the deprecated setColumn
         * changes it.
         */
        private String column = "";

        /**
         * Accessors for the public showChangeSubtitle field declared below; the accessors and
         * direct writes change the same value.
         */
        public boolean isShowChangeSubtitle() {
            return showChangeSubtitle;
        }

        public void setShowChangeSubtitle(boolean showChangeSubtitle) {
            this.showChangeSubtitle = showChangeSubtitle;
        }

        public boolean showChangeSubtitle;
        /**
         * The starting display state: showFeedback is 0, existFeedback and isFeedBackLoading are
         * false, and isLeft is true until code changes them.
         */
        public int showFeedback = 0;
        public boolean existFeedback = false;

        public boolean isFeedBackLoading = false;

        public boolean isLeft = true;

        /**
         * May return null, and entries are inner TagList objects whose getCategoryJson can also
         * return null.
         */
        public List<TagList> getTagList() {
            return tagList;
        }

        public int getOriginPrice() {
            return originPrice;
        }

        public int getFinalPrice() {
            return finalPrice;
        }

        public boolean isTrainingCamp() {
            return isTrainingCamp;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns clientCommonType, the same value as getClientCommonType.
         */
        @Override
        public int getType() {
            return clientCommonType;
        }

        @Override
        public String getContentId() {
            return id;
        }

        @Override
        public String getPid() {
            return plid;
        }

        /**
         * Returns typeId rather than an image or page address; the picture is in getPic.
         */
        @Override
        public String getUrl() {
            return typeId;
        }

        @Override
        public String getTag() {
            return title;
        }

        @Override
        public String getPic() {
            return imageUrl;
        }

        /**
         * No field backs getKeyWord or getSubscribeid; they always return "" and 0.
         */
        @Override
        public String getKeyWord() {
            return "";
        }

        @Override
        public int getSubscribeid() {
            return 0;
        }

        /**
         * False until setIsAdPosition is called.
         */
        private boolean isAdPosition;
        @Override
        public void setIsAdPosition(boolean isAdPosition) {
            this.isAdPosition = isAdPosition;
        }

        @Override
        public boolean isAdPosition() {
            return isAdPosition;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getColumn() {
            return column;
        }

        /**
         * Stored as passed, with no copy; getBeanOuterGalaxy returns the same reference.
         */
        public GalaxyBean galaxyBean;
        @Override
        public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
            this.galaxyBean = galaxyBean;
        }

        @Override
        public GalaxyBean getBeanOuterGalaxy() {
            return galaxyBean;
        }

        /**
         * Although deprecated, this is the only method that changes the private column field.
         */
        @Deprecated
        public void setColumn(String column) {
            this.column = column;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getClientCommonType() {
            return clientCommonType;
        }

        public void setClientCommonType(int clientCommonType) {
            this.clientCommonType = clientCommonType;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getContentCount() {
            return contentCount;
        }

        public void setContentCount(int contentCount) {
            this.contentCount = contentCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getInterestCount() {
            return interestCount;
        }

        public void setInterestCount(int interestCount) {
            this.interestCount = interestCount;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getPlid() {
            return plid;
        }

        public void setPlid(String plid) {
            this.plid = plid;
        }

        public int getShowDuration() {
            return showDuration;
        }

        public void setShowDuration(int showDuration) {
            this.showDuration = showDuration;
        }

        public int getShowView() {
            return showView;
        }

        public void setShowView(int showView) {
            this.showView = showView;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getTraceId() {
            return traceId;
        }

        /**
         * Both EVTimeTracker getters return 0 until the matching setter runs or the public field
         * is written directly.
         */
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
            this.evBeginTime = beginTime;
        }

        @Override
        public void setEVRefreshTime(long refreshTime) {
            this.refreshTime = refreshTime;
        }
    }
}
