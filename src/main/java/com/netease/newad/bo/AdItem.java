/*
 * Holds one ad's placement, styling, text, timing, tracking and feedback data, mostly as plain
 * fields with getters and setters. Monitoring URLs and resources are filled through setters that
 * take a JSONArray and pass it to the AdMonitor and Resources members, which always exist. The
 * TAG_ constants give the JSON key for each field. The class is Serializable, and reportFeedback
 * sends negative feedback through a tracker and then either drops the cached ad for its category
 * and location or marks it through AdManager.
 */
package com.netease.newad.bo;

import com.netease.newad.AdManager;
import com.netease.newad.tracker.FeedbackTracker;
import com.netease.newad.tool.AdLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdItem implements Serializable {
    private static final long serialVersionUID = -5959024736245631163L;
    private static final String TAG = AdItem.class.getName();

    private String category = "";//广告栏目
    private String location = "";//广告位置
    /**
     * position, norm_style, style and from all keep -1 until a setter runs.
     */
    private int position = -1;//位置序号
    private int norm_style = -1;//广告样式
    private int style = -1;//广告子样式
    private int from = -1;//广告来源
    private String adid = "";//id
    private String title = "";//标题
    private String sub_title = "";//副标题
    private String content = "";//内容
    private String startupContent = "";//app广告开屏页内容
    private long live_user = -1;//直播间人数
    private String live_status = "";//直播间状态
    private String sdkad_id = "";//sdk广告id
    private int is_backup = 2;//标示是否是备用广告
    /**
     * isSenseAd tests for exactly 1, so any other value, including the default 0, makes it return
     * false.
     */
    private int is_sense = 0;//是否是场景化广告(1:是; 0:否)
    /**
     * This field has no initializer, so getKey_words returns null until a setter runs. The same
     * holds for the other reference fields below that have no initializer.
     */
    private List<String> key_words;//关键词
    private long validation = 0;
    private long expire = 0;//广告过期时间
    private long st = 0;//开屏广告展示秒数
    /**
     * Unlike its neighbours this field has no explicit initializer, though as a long it still
     * starts at 0.
     */
    private long deadline;//开屏广告结束日期
    private long three_dimensional_st = 0;//开屏3D模型广告展示秒数
    private long count_down_time = 0;//开屏广告倒计时总时长
    private long usr_protect_time = 0;//用户保护时长
    private long requestTime = 0;//请求时间
    private List<RelatedActionLink> relatedActionLinks;
    private Map<String, String> ext_param;
    /**
     * Created eagerly so setAdMonitorList and getAdMonitor never see null; setAdMonitorList
     * refills this same object instead of replacing it.
     */
    private AdMonitor adMonitor = new AdMonitor();
    /**
     * Also created eagerly, so setResourcesItemList always has an instance to pass the array into.
     */
    private Resources resources = new Resources();
    /**
     * Arrays of string maps; the setters store the caller's array reference as given.
     */
    private Map<String, String>[] constraint;
    private Map<String, String>[] visibility;
    private Comment comments_area;
    private int exposure_interval;//曝光间隔
    private List<LabelBean> label;
    /**
     * isPangolinAd returns true only when this is 6, so the default of 5 makes it false.
     */
    private int plat = 5; // 聚合广告平台信息 6:穿山甲
    /**
     * Starts null, unlike the string fields above that start empty, so readers of getAdm must
     * handle null.
     */
    private String adm;
    /**
     * AdItem 的json字串
     */
    private String adItemJsonStr = null;

    /**
     * Getters and setters here store and return references directly, so lists and maps passed in
     * stay shared with the caller.
     */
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNorm_style() {
        return norm_style;
    }

    public void setNorm_style(int norm_style) {
        this.norm_style = norm_style;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartupContent() {
        return startupContent;
    }

    public void setStartupContent(String startupContent) {
        this.startupContent = startupContent;
    }

    public long getLive_user() {
        return live_user;
    }

    public void setLive_user(long live_user) {
        this.live_user = live_user;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getSdkad_id() {
        return sdkad_id;
    }

    public void setSdkad_id(String sdkad_id) {
        this.sdkad_id = sdkad_id;
    }

    public int getIs_backup() {
        return is_backup;
    }

    public void setIs_backup(int is_backup) {
        this.is_backup = is_backup;
    }

    public int getIs_sense() {
        return is_sense;
    }

    public void setIs_sense(int is_sense) {
        this.is_sense = is_sense;
    }

    public List<String> getKey_words() {
        return key_words;
    }

    public void setKey_words(List<String> key_words) {
        this.key_words = key_words;
    }

    public long getValidation() {
        return validation;
    }

    public void setValidation(long validation) {
        this.validation = validation;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public long getSt() {
        return st;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * The setter and getter use camel case, while the field and its key TAG_3d_ST do not.
     */
    public void setThreeDimensionalSt(long three_d_st) {
        this.three_dimensional_st = three_d_st;
    }

    public long getThreeDimensionalSt() {
        return three_dimensional_st;
    }

    public void setCountDownTime(long count_down_time) {
        this.count_down_time = count_down_time;
    }

    public long getCountDownTime() {
        return count_down_time;
    }

    public long getUsr_protect_time() {
        return usr_protect_time;
    }

    public void setUsr_protect_time(long usr_protect_time) {
        this.usr_protect_time = usr_protect_time;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public List<RelatedActionLink> getRelatedActionLinks() {
        return relatedActionLinks;
    }

    public void setRelatedActionLinks(List<RelatedActionLink> relatedActionLinks) {
        this.relatedActionLinks = relatedActionLinks;
    }

    public Map<String, String> getExt_param() {
        return ext_param;
    }

    public void setExt_param(Map<String, String> ext_param) {
        this.ext_param = ext_param;
    }

    public AdMonitor getAdMonitor() {
        return adMonitor;
    }

    /**
     * AdMonitor.setMonitorList clears earlier monitors before parsing, so calling this again
     * replaces the monitors rather than appending to them.
     */
    public void setAdMonitorList(JSONArray jsonArray) {
        adMonitor.setMonitorList(jsonArray);
    }

    public Resources getResources() {
        return resources;
    }

    public void setResourcesItemList(JSONArray jsonArray) {
        resources.setResourcesList(jsonArray);
    }

    public Map<String, String>[] getConstraint() {
        return constraint;
    }

    public void setConstraint(Map<String, String>[] constraint) {
        this.constraint = constraint;
    }

    public Map<String, String>[] getVisibility() {
        return visibility;
    }

    public void setVisibility(Map<String, String>[] visibility) {
        this.visibility = visibility;
    }

    public Comment getComments_area() {
        return comments_area;
    }

    public void setComments_area(Comment comments_area) {
        this.comments_area = comments_area;
    }

    public int getExposure_interval() {
        return exposure_interval;
    }

    public void setExposure_interval(int exposure_interval) {
        this.exposure_interval = exposure_interval;
    }

    public List<LabelBean> getLabel() {
        return label;
    }

    public void setLabel(List<LabelBean> label) {
        this.label = label;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    /**
     * JSON keys for the fields above. Most match their field names, but startup_content, 3d_st,
     * feedbackMarked and monitor differ from the fields they belong to.
     */
    public static final String TAG_CATEGORY = "category";
    public static final String TAG_LOCATION = "location";
    public static final String TAG_POSITION = "position";
    public static final String TAG_NORM_STYLE = "norm_style";
    public static final String TAG_STYLE = "style";
    public static final String TAG_FROM = "from";
    public static final String TAG_ADID = "adid";
    public static final String TAG_TITLE = "title";
    public static final String TAG_SUB_TITLE = "sub_title";
    public static final String TAG_CONTENT = "content";
    public static final String TAG_STARTUP_CONTENT = "startup_content";
    public static final String TAG_LIVE_USER = "live_user";//直播间人数
    public static final String TAG_LIVE_STATUS = "live_status"; //直播间状态
    public static final String TAG_SDKAD_ID = "sdkad_id";
    public static final String TAG_IS_BACKUP = "is_backup";
    public static final String TAG_IS_SENSE = "is_sense";
    public static final String TAG_KEY_WORDS = "key_words";
    public static final String TAG_VALIDATION = "validation";
    public static final String TAG_EXPIRE = "expire";
    public static final String TAG_ST = "st";
    public static final String TAG_COUNT_DOWN_TIME = "count_down_time";
    public static final String TAG_USR_PROTECT_TIME = "usr_protect_time";
    public static final String TAG_DEADLINE = "deadline";
    public static final String TAG_3d_ST = "3d_st";
    public static final String TAG_REQUESTTIME = "requestTime";
    public static final String TAG_FEEDBACKLIST = "feedbackList";
    public static final String TAG_FEEDBACK_MARKED = "feedbackMarked";
    public static final String TAG_RELATEDACTIONLINKS = "relatedActionLinks";
    public static final String TAG_EXT_PARAM = "ext_param";
    public static final String TAG_RESOURCES = "resources";
    public static final String TAG_CONSTRAINT = "constraint";
    public static final String TAG_VISIBILITY = "visibility";
    public static final String TAG_COMMENT = "comments_area";
    public static final String TAG_EXPOSURE_INTERVAL = "exposure_interval";
    public static final String TAG_MONITOR = "monitor";
    public static final String TAG_LABEL = "label";
    public static final String TAG_PLAT = "plat";
    public static final String TAG_ADM = "adm";
    /**
     * Has no matching field in this class.
     */
    public static final String TAG_LABEL_ICON = "icon";

    public String getAdItemJsonStr() {
        return adItemJsonStr;
    }

    public void setAdItemJsonStr(String adItemJsonStr) {
        this.adItemJsonStr = adItemJsonStr;
    }

    /**
     * Defaults to false and is read and written only through isCache and setCache; no other method
     * here consults it.
     */
    private boolean isCache = false;

    public void setFeedbackList(List<AdFeedbackItem> feedbackList) {
        this.feedbackList = feedbackList;
    }

    public List<AdFeedbackItem> getFeedbackList() {
        return feedbackList;
    }

    public boolean isSenseAd() {
        return is_sense == 1;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * Set only through setFeedbackList and null until then.
     */
    private List<AdFeedbackItem> feedbackList;

    public boolean isFeedbackMarked() {
        return isFeedbackMarked;
    }

    public void setFeedbackMarked(boolean feedbackMarked) {
        isFeedbackMarked = feedbackMarked;
    }

    /**
     * setFeedbackMarked only stores the flag. reportFeedback with needRemoveCache false asks
     * AdManager to mark the ad rather than setting this field itself.
     */
    private boolean isFeedbackMarked = false;//true:已标记负反馈

    /**
     * The single-argument form always removes the cached ad after sending.
     */
    public void reportFeedback(List<AdFeedbackItem> mFeedBackItems) {
        reportFeedback(mFeedBackItems, true);
    }

    public void reportFeedback(List<AdFeedbackItem> mFeedBackItems, boolean needRemoveCache) {
        try {
            // A null or empty list is replaced by a new one-item list holding a default entry, so
            // the tracker always gets at least one item; the caller's list object is not changed
            // by this step.
            if (mFeedBackItems == null || mFeedBackItems.size() == 0) {
                mFeedBackItems = new ArrayList<>();
                mFeedBackItems.add(AdFeedbackItem.builder().covertStringToIntForPropertyVoluation("default/0"));
            }
            // A new tracker is created on each call and given this ad together with the items.
            FeedbackTracker feedbackTracker = new FeedbackTracker();
            feedbackTracker.sendFeedback(this, mFeedBackItems);

            // Runs only after sendFeedback returns. If sendFeedback throws, the catch below logs
            // it and neither the cache removal nor the marking happens.
            if (needRemoveCache) {//上报负反馈后，删除缓存
                // Removal is requested by category and location rather than by ad id.
                AdManager.getInstance().removeAdCache(getCategory(), getLocation());
            } else { //设置广告为已经被点击负反馈了
                // Marks the ad through AdManager instead of setting isFeedbackMarked directly.
                AdManager.getInstance().setFeedbackMarked(this);
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so callers get no signal that reporting failed.
            AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG + "-reportFeedback方法-Exception-", ex);
        }
    }

    public boolean isPangolinAd() {
        return plat == 6;
    }
}
