/*
 * Carries one ad as the app receives and handles it: identifiers, placement, media URLs, landing
 * and jump data, labels, feedback options and third-party data. Static nested classes hold comment
 * counts, app-side state, extra actions, app jump info and landing pages. The class serves
 * AdPositionable through the isAdPosition flag and EVTimeTracker through the public evBeginTime
 * and refreshTime fields. Flag checks such as isFullAd and needClip read the optional extParam map
 * through getExtParam, which turns a missing map or key into an empty string. Every toString here
 * renders JSON through the shared Gson instance and falls back to Object.toString on failure,
 * while equals and hashCode keep identity semantics.
 */
package com.netease.vopen.ad.bean;

import com.google.gson.annotations.Expose;
import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.bo.LabelBean;
import com.netease.newad.bo.RelatedActionLink;
import com.netease.newad.view.ClickViewInfo;
import com.netease.vopen.ad.callback.AdPositionable;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *   广告返回的数据 bean
 */

public class AdItemBean implements AdPositionable, EVTimeTracker, Serializable {
    /**
     * Fixed stream id for Java serialization; changing it makes previously serialized instances
     * fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 718461218323858618L;

    /**
     * String values for the slide and shake trigger kinds described on
     * LandingInfo.interactionMode.
     */
    public static final String AD_INTERACTION_MODE_SLIDE = "slide";
    public static final String AD_INTERACTION_MODE_SHAKE = "shake";

    private String adId;         //广告id
    private String category;     //分类(new新闻，ent娱乐，sports体育，tech科技，money财经，game游戏，fashion时尚)
    private String location;     //filmy电影 || access启动页广告 |陀螺仪点击 ||（image图集 | vr | ppc | video）_class

    private String title;//视频元素
    private String source;//视频元素



    private String[] AImgsArray;

    private String gifUrl;


    private String liveUserCount;
    private String userProtectTime;

    private String tag;
    private String contentFrom;

    private int type;
    private int loc;
    private int showTime;

    private int adType;//广告类型
    private Map<String, String> visibility;       //广告曝光有效时间
    private LandingInfo landingInfo;
    private List<LabelBean> label;  //广告标签

    private String refreshId;//刷新id
    private String[] keywords;
    /**
     * With both flags false, Gson drops this field from JSON in both directions only when the Gson
     * instance is built with excludeFieldsWithoutExposeAnnotation; without that setting the
     * annotation has no effect.
     */
    @Expose(serialize = false, deserialize = false)
    private AdInfo adInfo;
    private boolean isMultiLandingPage = false; //是否属于多寻址广告
    /**
     * May be null; getExtParam is the only read path here and guards against that, while
     * setExtParam stores whatever map it is given.
     */
    private Map<String, String> extParam;
    /**
     * Null until setFeedbackList is called; each entry carries its own selection flag, and
     * isFeedBack is a separate boolean that this class never derives from the list.
     */
    private List<AdFeedBackItemBean> feedbackList;
    private boolean isFeedBack = false;
    private GdtDlBean mDlBean;//广点通媒体监测数据

    private ClickViewInfo mClickInfo;//广点通点击事件数据

    /**
     * Typed as Object, so callers must check the type and cast to the concrete third-party type
     * themselves.
     */
    private Object thirdAdInfo; // 第三方广告的信息，目前只有穿山甲

    private AdCommentsInfo adCommentsInfo; //评论相关数据

    private String avatar;//头像地址

    private String videoUrl;//视频地址

    /**
     * This class only stores the value; any comparison against the current time happens in
     * callers.
     */
    private long expireTime; //广告过期时间，为0时表示不过期

    /**
     * Created with the bean and has no setter, so code updates the returned CustomParams in place;
     * the Gson note on adInfo applies here as well.
     */
    @Expose(serialize = false, deserialize = false)
    private CustomParams customParams = new CustomParams();  //流量池用来存放自定义属性信息，比如posId等,为childAd时不显示
    /**
     * Starts as an empty map keyed by integers; setActionGroups may replace it, including with
     * null.
     */
    private Map<Integer, ExtraAction> actionGroups = new HashMap<>();
    /**
     * Stays -1 until setShowPosition is called.
     */
    private int showPosition = -1;
    private int autoPlay;//0,1,2
    private int normalStyle;

    private String frameImgsZipUrl;//帧动画资源包

    private String imgUrl;//普通图片
    private String topBorderImgUrl;//上边框背景图片
    private String bottomBorderImgUrl;//下边框背景图片
    private String apngUrl;//apng动画资源
    private String[] windowUrls;//门帘与窗帘广告的图片

    private boolean isFake;//是否为兜底图或假数据

    /**
     * Backs the AdPositionable methods near the end of the class; false until setIsAdPosition is
     * called.
     */
    private boolean isAdPosition;

    /**
     * Public and also reachable through the EVTimeTracker accessors below, so direct field writes
     * and setter calls change the same value.
     */
    public long evBeginTime;

    public long refreshTime;

    public String traceId;

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        refreshTime = time;
    }

    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public Object getThirdAdInfo() {
        return thirdAdInfo;
    }

    public void setThirdAdInfo(Object thirdAdInfo) {
        this.thirdAdInfo = thirdAdInfo;
    }

    public List<LabelBean> getLabel() {
        return label;
    }

    public void setLabel(List<LabelBean> label) {
        this.label = label;
    }

    public GdtDlBean getDlBean() {
        return mDlBean;
    }

    public void setDlBean(GdtDlBean mDlBean) {
        this.mDlBean = mDlBean;
    }

    public ClickViewInfo getClickInfo() {
        return mClickInfo;
    }

    public void setClickInfo(ClickViewInfo mClickInfo) {
        this.mClickInfo = mClickInfo;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String[] getAImgsArray() {
        return AImgsArray;
    }

    public void setAImgsArray(String[] AImgsArray) {
        this.AImgsArray = AImgsArray;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLiveUserCount() {
        return liveUserCount;
    }

    public void setLiveUserCount(String liveUserCount) {
        this.liveUserCount = liveUserCount;
    }


    public String getUserProtectTime() {
        return userProtectTime;
    }

    public void setUserProtectTime(String userProtectTime) {
        this.userProtectTime = userProtectTime;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContentFrom() {
        return contentFrom;
    }

    public void setContentFrom(String contentFrom) {
        this.contentFrom = contentFrom;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLoc() {
        return loc;
    }

    public void setLoc(int loc) {
        this.loc = loc;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public Map<String, String> getVisibility() {
        return visibility;
    }

    public void setVisibility(Map<String, String> visibility) {
        this.visibility = visibility;
    }

    public LandingInfo getLandingInfo() {
        return landingInfo;
    }

    public void setLandingInfo(LandingInfo landingInfo) {
        this.landingInfo = landingInfo;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public void setRefreshId(String refreshId) {
        this.refreshId = refreshId;
    }

    public boolean isMultiLandingPage() {
        return isMultiLandingPage;
    }

    public void setMultiLandingPage(boolean multiLandingPage) {
        isMultiLandingPage = multiLandingPage;
    }

    /**
     * Returns the stored value only when the map exists and contains the key, otherwise an empty
     * string, so callers can compare without a null check; a key mapped to null still returns
     * null. Example: with extParam {"clip":"1"}, getExtParam("clip") gives "1" and
     * getExtParam("fullad") gives "".
     */
    public String getExtParam(String exk) {
        if (extParam != null && extParam.containsKey(exk)) {
            return extParam.get(exk);
        }
        return "";
    }

    public int getNormalStyle() {
        return normalStyle;
    }

    public void setNormalStyle(int normalStyle) {
        this.normalStyle = normalStyle;
    }

    /**
     * Stores the map reference itself, so later changes to the caller's map show up in
     * getExtParam.
     */
    public void setExtParam(Map<String, String> extParam) {
        this.extParam = extParam;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(int autoPlay) {
        this.autoPlay = autoPlay;
    }

    public List<AdFeedBackItemBean> getFeedbackList() {
        return feedbackList;
    }

    public void setFeedbackList(List<AdFeedBackItemBean> feedbackList) {
        this.feedbackList = feedbackList;
    }

    public boolean isFeedBack() {
        return isFeedBack;
    }

    public void setFeedBack(boolean feedBack) {
        isFeedBack = feedBack;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Comment and like counts for an ad; the accessors use post and support names but the fields
     * are docId and likeNum, and the field-based Gson JSON in toString shows the field names.
     */
    public static class AdCommentsInfo implements Serializable {
        private static final long serialVersionUID = 2790140323093684005L;
        private String docId;
        private int commentsNum;
        private int likeNum;
        private boolean supported;

        public String getSupportGalaxyId() {
            return null;
        }

        public String getPostId() {
            return docId;
        }

        public void setPostId(String docId) {
            this.docId = docId;
        }

        public int getCommentsNum() {
            return commentsNum;
        }

        public void setCommentsNum(int commentsNum) {
            this.commentsNum = commentsNum;
        }

        public boolean isSupported() {
            return supported;
        }

        public void setSupported(boolean supported) {
            this.supported = supported;
        }

        public int getSupportNum() {
            return likeNum;
        }

        public void setSupportNum(int likeNum) {
            this.likeNum = likeNum;
        }

        @Override
        public String toString() {
            // Exceptions thrown while serializing are printed and replaced by Object.toString, so
            // logging an instance does not throw from here.
            try {
                return GsonHolder.getGson().toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
                return super.toString();
            }
        }
    }

    public AdCommentsInfo getAdCommentsInfo() {
        return adCommentsInfo;
    }

    public void setAdCommentsInfo(AdCommentsInfo adCommentsInfo) {
        this.adCommentsInfo = adCommentsInfo;
    }

    /**
     * Per-ad state the app keeps on the bean: a sync flag, a click flag, a local cache path, the
     * last scroll position and a smaller companion ad.
     */
    public static class CustomParams implements Serializable {
        private static final long serialVersionUID = -8259990386400414504L;

        /**
         * Exposed as isSynced and setSynced; false for a new instance.
         */
        private boolean syncState;//同步状态，是否已同步出Dao层

        /**
         * False until setClicked(true); it lives on this bean's CustomParams, so a new bean for
         * the same ad starts unclicked.
         */
        private boolean clicked;//是否已经点击

        private String mLocalResPath;//缓存路径

        private int lastScrollPos;

        /**
         * Another full AdItemBean, so Java serialization and this class's JSON toString also
         * descend into it and its own nested objects.
         */
        private AdItemBean subAdItem;//小分辨率小图的广告

        public boolean isSynced() {
            return syncState;
        }

        public void setSynced(boolean syncState) {
            this.syncState = syncState;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }

        public String getLocalResPath() {
            return mLocalResPath;
        }

        public void setLocalResPath(String path) {
            this.mLocalResPath = path;
        }

        public int getLastScrollPos() {
            return lastScrollPos;
        }

        public void setLastScrollPos(int lastScrollPos) {
            this.lastScrollPos = lastScrollPos;
        }

        public AdItemBean getSubAdItem() {
            return subAdItem;
        }

        public void setSubAdItem(AdItemBean subAdItem) {
            this.subAdItem = subAdItem;
        }

        @Override
        public String toString() {
            try {
                return GsonHolder.getGson().toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
                return super.toString();
            }
        }
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public Map<Integer, ExtraAction> getActionGroups() {
        return actionGroups;
    }

    public void setActionGroups(Map<Integer, ExtraAction> actionGroups) {
        this.actionGroups = actionGroups;
    }

    /**
     * One extra action link with title, URL, type, day and night icons, position and extra params,
     * stored in actionGroups under an integer key.
     */
    public static class ExtraAction implements Serializable {
        private String actionTitle;
        private String actionUrl;
        private String actionType;
        private String actionIcon;
        private String actionIconNight;
        private int pos;
        private Map<String, String> extParam;

        /**
         * Leaves every field at its default: null strings and maps, and pos 0.
         */
        public ExtraAction() {

        }

        /**
         * Copies each field from the library's link object, with pos taken from
         * getUnlimtedShowPosition; a null action leaves the same defaults as the no-arg
         * constructor.
         */
        public ExtraAction(RelatedActionLink action) {
            if (action != null) {
                actionTitle = action.getTitle();
                actionUrl = action.getUrl();
                actionType = action.getType();
                actionIcon = action.getIcon();
                actionIconNight = action.getIconNight();
                pos = action.getUnlimtedShowPosition();
                extParam = action.getLink_ext_param();
            }
        }

        public String getActionTitle() {
            return actionTitle;
        }

        public void setActionTitle(String actionTitle) {
            this.actionTitle = actionTitle;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public String getActionIcon() {
            return actionIcon;
        }

        public void setActionIcon(String actionIcon) {
            this.actionIcon = actionIcon;
        }

        public String getActionIconNight() {
            return actionIconNight;
        }

        public void setActionIconNight(String actionIconNight) {
            this.actionIconNight = actionIconNight;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public Map<String, String> getExtParam() {
            return extParam;
        }

        public void setExtParam(Map<String, String> extParam) {
            this.extParam = extParam;
        }

        @Override
        public String toString() {
            try {
                return GsonHolder.getGson().toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
                return super.toString();
            }
        }
    }

    /**
     * True only when extParam holds exactly "1" under "fullad"; "true", "01", null or a missing
     * key all give false.
     */
    public boolean isFullAd() {
        return "1".equals(getExtParam("fullad"));
    }

    /**
     * Same exact "1" rule as isFullAd, applied to the "clip" key.
     */
    public boolean needClip() {
        return "1".equals(getExtParam("clip"));
    }

    @Override
    public String toString() {
        // Serializes the whole bean, nested objects included, through the shared Gson instance; on
        // any exception the stack trace is printed and Object.toString's class-name-and-hash form
        // is returned.
        try {
            return GsonHolder.getGson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    //---------------------------广点通 map 跳转参数信息-------------------------------------
    public static class ToAppInfo implements Serializable {

        private Map<String, String> linkExtParam;
        private String type;
        private String path;
        private String prgUserName;
        private String prgType;

        public Map<String, String> getLinkExtParam() {
            return linkExtParam;
        }

        public void setLinkExtParam(Map<String, String> linkExtParam) {
            this.linkExtParam = linkExtParam;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPrgUserName() {
            return prgUserName;
        }

        public void setPrgUserName(String prgUserName) {
            this.prgUserName = prgUserName;
        }

        public String getPrgType() {
            return prgType;
        }

        public void setPrgType(String prgType) {
            this.prgType = prgType;
        }

        @Override
        public String toString() {
            try {
                return GsonHolder.getGson().toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
                return super.toString();
            }
        }
    }

    /**
     * Describes where a click leads: URL and title, display flags, optional app jump data,
     * interaction prompt text, and a list of further LandingInfo entries for multi-landing ads,
     * which may nest again.
     */
    public static class LandingInfo implements Serializable {

        private static final long serialVersionUID = -2190503123357191608L;
        private Map<String, String> linkExtParam;
        private String landingUrl;//寻址url
        private String landingTitle;
        private boolean immersive;  //是否沉浸式,默认false
        private boolean closeOpener;    //是否关闭来源广告流
        /**
         * Nothing in this class ties this list to AdItemBean.isMultiLandingPage; the two are set
         * separately.
         */
        private List<LandingInfo> multiLandingList; //多寻址地址列表
        private ToAppInfo toAppInfo;//跳转信息
        private String interactionMode; //交互模式（下载蒙层触发方式：摇一摇、上滑），默认为空
        private String interactionTitle;    //交互标题
        private String interactionDesc;     //交互标题描述

        public String getInteractionMode() {
            return interactionMode;
        }

        public void setInteractionMode(String interactionMode) {
            this.interactionMode = interactionMode;
        }

        public String getInteractionTitle() {
            return interactionTitle;
        }

        public void setInteractionTitle(String interactionTitle) {
            this.interactionTitle = interactionTitle;
        }

        public String getInteractionDesc() {
            return interactionDesc;
        }

        public void setInteractionDesc(String interactionDesc) {
            this.interactionDesc = interactionDesc;
        }


        public Map<String, String> getLinkExtParam() {
            return linkExtParam;
        }

        public void setLinkExtParam(Map<String, String> linkExtParam) {
            this.linkExtParam = linkExtParam;
        }

        public String getLandingTitle() {
            return landingTitle;
        }

        public void setLandingTitle(String landingTitle) {
            this.landingTitle = landingTitle;
        }

        public String getLandingUrl() {
            return landingUrl;
        }

        public void setLandingUrl(String landingUrl) {
            this.landingUrl = landingUrl;
        }

        public boolean isImmersive() {
            return immersive;
        }

        public void setImmersive(boolean immersive) {
            this.immersive = immersive;
        }

        public void setCloseOpener(boolean closeOpener) {
            this.closeOpener = closeOpener;
        }

        public boolean isCloseOpener() {
            return closeOpener;
        }

        public List<LandingInfo> getMultiLandingList() {
            return multiLandingList;
        }

        public void setMultiLandingList(List<LandingInfo> multiLandingList) {
            this.multiLandingList = multiLandingList;
        }

        public ToAppInfo getToAppInfo() {
            return toAppInfo;
        }

        public void setToAppInfo(ToAppInfo toAppInfo) {
            this.toAppInfo = toAppInfo;
        }

        @Override
        public String toString() {
            try {
                return GsonHolder.getGson().toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
                return super.toString();
            }
        }
    }

    public String getFrameImgsZipUrl() {
        return frameImgsZipUrl;
    }

    public void setFrameImgsZipUrl(String frameImgsZipUrl) {
        this.frameImgsZipUrl = frameImgsZipUrl;
    }

    public String getTopBorderImgUrl() {
        return topBorderImgUrl;
    }

    public void setTopBorderImgUrl(String topBorderImgUrl) {
        this.topBorderImgUrl = topBorderImgUrl;
    }

    public String getBottomBorderImgUrl() {
        return bottomBorderImgUrl;
    }

    public void setBottomBorderImgUrl(String bottomBorderImgUrl) {
        this.bottomBorderImgUrl = bottomBorderImgUrl;
    }

    public String getApngUrl() {
        return apngUrl;
    }

    public void setApngUrl(String apngUrl) {
        this.apngUrl = apngUrl;
    }

    public String[] getWindowUrls() {
        return windowUrls;
    }

    public void setWindowUrls(String[] windowUrls) {
        this.windowUrls = windowUrls;
    }

    /**
     * Together with isAdPosition, implements AdPositionable by reading and writing the plain
     * isAdPosition field.
     */
    @Override
    public void setIsAdPosition(boolean isAdPosition) {
        this.isAdPosition = isAdPosition;
    }

    @Override
    public boolean isAdPosition() {
        return isAdPosition;
    }

    /**
     * Both delegate to Object, so two beans with the same adId and contents are still unequal and
     * hash differently; collections match only the same instance.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public boolean isFake() {
        return isFake;
    }

    public void setFake(boolean fake) {
        isFake = fake;
    }
}
