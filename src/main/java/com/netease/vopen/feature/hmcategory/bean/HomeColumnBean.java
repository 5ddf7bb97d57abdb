/*
 * Column item holding a title, description, counts, picture, publish time, content type and ids,
 * plus tags shown with the item. As an IActionBean it exposes several of these fields under
 * interface names: getType returns rtype, getContentId returns rid, getPid returns plid, getUrl
 * returns pageUrl, getTag returns title and getPic returns picUrl. getSubscribeid and getKeyWord
 * return fixed values. As an EVTimeTracker it stores a begin time and a refresh time set by
 * callers, and it keeps a GalaxyBean for whoever sets one. Each TagList entry can parse its
 * tagTargetInfo JSON into a CategoryJson with the shared Gson instance.
 */
package com.netease.vopen.feature.hmcategory.bean;

import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.util.List;

/**
 * 描述：栏目实体。
 */
public class HomeColumnBean implements IActionBean, EVTimeTracker {

    /**
     * Backs both the getColumn override and setColumn, and is null until one of them assigns it.
     */
    private String column;

    /**
     * Holds whatever bean was last passed to setBeanOuterGalaxy and stays null before that.
     */
    private GalaxyBean mGalaxyBean;

    /**
     * 标题
     */
    private String title;

    private long quantity;
    /**
     * 描述
     */
    private String description;
    /**
     * 播放数
     */
    private int viewcount;


    /**
     * Kept separately from viewcount, and neither value is derived from the other.
     */
    private int playcount;
    /**
     * 图片地址
     */
    private String picUrl;

    /**
     * 发布时间
     */
    private long publishTime;

    /**
     * Surfaced through both getRtype and the interface getType. The RTYPE_* constants name the
     * values 2 through 7, but nothing here restricts the field to them.
     */
    private int rtype;

    private String courseType;
    private int flag;

    /**
     * 专辑的ID
     */
    private String plid;

    /**
     * Also returned by getContentId, so setting rid changes the content id the interface reports.
     */
    private String rid;

    private String tagBgColor;

    /**
     * Defaults to false when never set.
     */
    private boolean showChangeSubtitle;

    public boolean isShowChangeSubtitle(){
        return showChangeSubtitle;
    }
    public void setShowChangeSubtitle(boolean showChangeSubtitle){
        this.showChangeSubtitle = showChangeSubtitle;
    }

    /**
     * Non-static inner class whose snake_case field names match the JSON keys Gson reads in
     * getCategoryJson. Keys missing from the JSON leave their fields null, and the first-level id
     * and name are stored but have no getters.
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
     * Public field with a getter but no setter, so it is filled by direct assignment or
     * deserialization, and it is null when neither has happened.
     */
    public List<TagList> tagList;

    public List<TagList> getTagList() {
        return tagList;
    }

    public class TagList {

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
         * Reports empty when any one of the six fields is null, not only when all are. For
         * example, a tag with every field set except tagImg counts as empty.
         */
        public boolean isEmpty() {
            return !(fontColor != null && bgColor != null && tagName != null && tagType != null && tagTargetInfo != null && tagImg != null);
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
         * 将 tagTargetInfo 的 JSON 解析为分类信息，失败时返回 null
         */
        public CategoryJson getCategoryJson() {
            // Starting from null means that any path that fails to parse returns null to the
            // caller.
            CategoryJson categoryJson = null;
            try {
                UiLog.logInfo("get target info", getTagTargetInfo());
                // Appending an empty string turns a null tagTargetInfo into the text "null", so
                // Gson receives a string rather than a null reference.
                categoryJson = GsonHolder.getGson().fromJson(getTagTargetInfo() + "", CategoryJson.class);
            } catch (Exception e) {
                // Any exception, including malformed JSON, is printed and swallowed, and the
                // method then returns null.
                e.printStackTrace();
            }
            return categoryJson;
        }
    }

    private String pageUrl;

    /**
     * 视频 2
     */
    public static final int RTYPE_VIDEO = 2;
    /**
     * 专题 3
     */
    public static final int RTYPE_SUBJECT = 3;
    /**
     * 文章 4
     */
    public static final int RTYPE_ARTICLE = 4;
    /**
     * 图集 5
     */
    public static final int RTYPE_PIC = 5;
    /**
     * 音频  6
     */
    public static final int RTYPE_AUDIO = 6;

    /**
     * 广告 7
     */
    public static final int RTYPE_AD = 7;

    /**
     * Column items report a fixed subscribe id of -1.
     */
    @Override
    public int getSubscribeid() {
        return -1;
    }

    public String getPlid() {
        return plid;
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getRtype() {
        return rtype;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getColumn() {
        return column;
    }

    @Override
    public void setBeanOuterGalaxy(GalaxyBean bean) {
        this.mGalaxyBean = bean;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return this.mGalaxyBean;
    }

    /**
     * Public fields that are also read and written through the EVTimeTracker overrides below, so
     * both access paths share the same values.
     */
    public long evBeginTime;
    public long refreshTime;


    public void setColumn(String column) {
        this.column = column;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getViewcount() {
        return viewcount;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(int publishTime) {
        this.publishTime = publishTime;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public String getTagBgColor() {
        return tagBgColor;
    }

    public void setTagBgColor(String tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Returns the rtype code rather than a separate type field, so this equals getRtype.
     */
    @Override
    public int getType() {
        return rtype;
    }

    @Override
    public String getContentId() {
        return rid;
    }

    @Override
    public String getPid() {
        return plid;
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    /**
     * Returns the title, so the tag and the title are always the same value.
     */
    @Override
    public String getTag() {

        return title;
    }

    @Override
    public String getPic() {
        return picUrl;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long evBeginTime) {
        this.evBeginTime = evBeginTime;
    }

    @Override
    public void setEVRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    /**
     * Always an empty string; column items carry no keyword.
     */
    @Override
    public String getKeyWord() {
        return "";
    }
}
