/*
 * Wraps one AdItem, exposes its fields through read-only getters, and adds the validation and
 * exposure reporting that the format-specific subclasses build on. Subclasses override the
 * protected validateAdInfo() hook to check their own resource fields. The final
 * validateAdInfo(boolean) calls that hook first for ordinary ads, then applies the common field,
 * source, time-window and monitor checks. Exposure reports go to the AdItem's monitor, and SHOW
 * events first pass through the AdExposeFilter singleton. The class keeps little state of its own
 * (a lazily built ConstraintManager and an on-time-shown flag), so the plain getters always
 * reflect the current AdItem.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdExposeFilter;
import com.netease.newad.bo.AdFeedbackItem;
import com.netease.newad.bo.AdItem;
import com.netease.newad.bo.Comment;
import com.netease.newad.bo.ConstraintManager;
import com.netease.newad.bo.GdtEventBean;
import com.netease.newad.bo.LabelBean;
import com.netease.newad.bo.RelatedActionLink;
import com.netease.newad.bo.Resources;
import com.netease.newad.constants.AdSourceType;
import com.netease.newad.constants.MonitorAction;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;
import com.netease.newad.view.ClickViewInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AdInfo implements Serializable {

    private static final long serialVersionUID = 1817482179240192796L;

    private static final String TAG = AdInfo.class.getName();

    /**
     * Built lazily by getConstraintManager from the constraint maps and null until that first
     * call. As a non-transient field it takes part in serialization once it has been created.
     */
    private ConstraintManager constraintManager;

    /**
     * The wrapped ad data, protected so subclasses can read resources directly. Every getter
     * dereferences it without a null check, so the constructor argument must be non-null for them
     * to work.
     */
    protected AdItem adItem;
    /**
     * Set by callers through setIsOnTimeShowed; nothing in this class reads it except its own
     * getter.
     */
    private boolean mIsOnTimeShowed;

    public boolean isOnTimeShowed() {
        return mIsOnTimeShowed;
    }

    public void setIsOnTimeShowed(boolean isOnTimeShowed) {
        this.mIsOnTimeShowed = isOnTimeShowed;
    }

    public AdInfo(AdItem adItem) {
        this.adItem = adItem;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public String getCategory() {
        return adItem.getCategory();
    }

    /**
     * @return 广告位类型
     */
    public String getLocation() {
        return adItem.getLocation();
    }

    /**
     * @return 广告所在列表位置
     */
    public int getPosition() {
        return adItem.getPosition();
    }

    /**
     * @return 广告类型
     */
    public int getAdNormStyle() {
        return adItem.getNorm_style();
    }

    /**
     * @return 广告样式
     */
    public int getAdStyle() {
        return adItem.getStyle();
    }

    /**
     * @return 广告来源
     */
    public int getAdFrom() {
        return adItem.getFrom();
    }

    /**
     * @return 广告ID
     */
    public String getAdid() {
        return adItem.getAdid();
    }

    /**
     * @return 标题
     */
    public String getTitle() {
        return adItem.getTitle();
    }

    /**
     * @return 副标题
     */
    public String getSubTitle() {
        return adItem.getSub_title();
    }

    /**
     * @return 广告详情信息
     */
    public String getContent() {
        return adItem.getContent();
    }

    /**
     * @return 启动图广告的详情信息
     */
    public String getStartupContent() {
        return adItem.getStartupContent();
    }

    /**
     * @return 视频直播房间的id
     */
    public long getLive_user() {
        return adItem.getLive_user();
    }

    /**
     * @return 视频直播的状态
     */
    public String getLive_status() {
        return adItem.getLive_status();
    }

    /**
     * 是否为sense广告
     */
    public boolean isSenseAd() {
        return adItem.isSenseAd();
    }

    /**
     * 获取关键词列表
     */
    public List<String> getKey_words() {
        return adItem.getKey_words();
    }

    public long getShowTime() {
        return adItem.getSt();
    }

    public long get3DShowTime() {
        return adItem.getThreeDimensionalSt();
    }

    public long getCountDownTime() {
        return adItem.getCountDownTime();
    }

    /**
     * @return 当前广告的结束时间
     */
    public long getDeadlineTime() {
        return adItem.getDeadline();
    }

    public long getUsr_protect_time() {
        return adItem.getUsr_protect_time();
    }

    /**
     * @return 请求时间
     */
    public long getRequestTime() {
        return adItem.getRequestTime();
    }

    /**
     * @return 广告相关操作列表
     */
    public List<RelatedActionLink> getRelatedActionLinks() {
        return adItem.getRelatedActionLinks();
    }

    /**
     * @return 广告标签
     */
    public List<LabelBean> getLabelList() {
        return adItem.getLabel();
    }

    /**
     * @return 广告约束信息
     */
    public Map<String, String>[] getConstraint() {
        return adItem.getConstraint();
    }

    /**
     * Creates the manager from getConstraint() on the first call and returns that same instance
     * afterwards. A constraint array that is replaced in the AdItem later is therefore not seen by
     * the cached manager.
     */
    public ConstraintManager getConstraintManager() {
        if (constraintManager == null) {
            constraintManager = new ConstraintManager(getConstraint());
        }
        return constraintManager;
    }

    /**
     * @return 广告可见性信息
     */
    public Map<String, String>[] getVisibility() {
        return adItem.getVisibility();
    }

    /**
     * @return 广告评论配置
     */
    public Comment getComment() {
        return adItem.getComments_area();
    }

    /**
     * @return 广告曝光间隔，用于过滤重复曝光
     */
    public int getExposureInterval() {
        return adItem.getExposure_interval();
    }

    public Resources getResource() {
        return adItem.getResources();
    }

    /**
     * @return 获取用户反馈选项列表
     */
    public List<AdFeedbackItem> getFeedbackList() {
        return adItem.getFeedbackList();
    }

    /**
     * 上传反馈
     *
     * @param seleted 反馈选项
     */
    public void reportFeedback(List<AdFeedbackItem> seleted) {
        // Defaults retFid to true.
        reportFeedback(seleted, true);
    }

    public void reportFeedback(List<AdFeedbackItem> seleted, boolean retFid) {
        adItem.reportFeedback(seleted, retFid);
    }

    /**
     * 上报曝光记录
     *
     * @param action 操作
     */
    public void expose(MonitorAction action, String from, long to) {
        // Passes a null ClickViewInfo, so the monitor receives no click-area detail.
        expose(action, from, to, null);
    }

    /**
     * 上报曝光记录
     *
     * @param action 操作
     * @param info   点击广告区域具体信息
     */
    public void expose(MonitorAction action, String from, long to, ClickViewInfo info) {
        try {
            // Only SHOW events go through the duplicate-exposure filter, keyed by adid and using
            // this ad's exposure interval. A show for the same adid within that interval is
            // dropped and only logged.
            if (action == MonitorAction.SHOW) {
                if (AdExposeFilter.getInstance().allowExpose(getAdid(),
                        getExposureInterval())) {
                    adItem.getAdMonitor().expose(adItem, action, from, to, info);
                } else {
                    AdLog.logInfo("[AD_FILTER] expose filtered : " + getAdid());
                }
            } else {
                // Every other action is reported without filtering.
                adItem.getAdMonitor().expose(adItem, action, from, to, info);
            }
        } catch (Exception e) {
            // Exceptions are logged rather than rethrown, so reporting failures never reach the
            // caller.
            AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG + "-expose方法-Exception-", e);
        }
    }

    /**
     * 上报曝光记录
     *
     * @param gdtEventBean 广点通信息
     */
    public void expose(MonitorAction action, GdtEventBean gdtEventBean) {
        try {
            // Only the two GDT actions are forwarded; any other action is ignored silently, with
            // no log.
            if (action == MonitorAction.GDT_CONVERSION || action == MonitorAction.GDT_VIDEO_RECORD) {
                adItem.getAdMonitor().expose(action, gdtEventBean);
            }
        } catch (Exception e) {
            AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG + "-expose方法-Exception-", e);
        }

    }

    /**
     * 广告数据校验
     */
    public final boolean validateAdInfo(boolean ignoreActive) {
        try {
            // Ads for which isPangolinAd() is true skip the subclass hook and the monitor check,
            // and instead must carry a non-blank adm.
            boolean isThirdPartyAd = adItem.isPangolinAd();
            // The subclass hook runs first, so a missing format resource is reported before any
            // common field problem.
            if (!isThirdPartyAd && !validateAdInfo()) {
                return false;
            }

            if (isThirdPartyAd && StringUtils.isBlank(adItem.getAdm())) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-穿山甲广告adm不能为空-adItem-" + adItem.getAdItemJsonStr());
                return false;
            }

            if (StringUtils.isBlank(getAdid())) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-广告adid不能为空-adItem-" + adItem.getAdItemJsonStr());
                return false;
            }

            if (StringUtils.isBlank(getCategory())) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-广告category不能为空-adItem-" + adItem.getAdItemJsonStr());
                return false;
            }

            if (StringUtils.isBlank(getLocation())) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-广告location不能为空-adItem-" + adItem.getAdItemJsonStr());
                return false;
            }

            // The source must equal one of the two constants; any other from value is rejected.
            if (AdSourceType.SSP.getFrom() != getAdFrom() && AdSourceType.CACHE.getFrom() != getAdFrom()) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-From = " + getAdFrom() + "，广告from只能为SSP(5,SSP)或CACHE(100, 缓存)! adItem=" + adItem.getAdItemJsonStr());
                return false;
            }

            // -1 is the value these checks treat as an unset norm_style or position.
            if (getAdNormStyle() == -1) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-广告norm_style不能为空-adItem-" + adItem.getAdItemJsonStr());
                return false;
            }

            if (getPosition() == -1) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-广告position不能为空-adItem-" + adItem.getAdItemJsonStr());
                return false;
            }

            // ignoreActive lets callers accept ads whose effective time has not arrived yet.
            // Otherwise the ad counts as active only when now is strictly after the validation
            // time: with validation 1000 and now 1000 it is rejected, and with now 1001 it passes.
            if (!ignoreActive && System.currentTimeMillis() <= getAdItem().getValidation()) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-广告未生效-EffectiveTime = " + getAdItem().getValidation() + " Time = " + System.currentTimeMillis()
                        + " adItem=" + adItem.getAdItemJsonStr());
                return false;
            }

            // The expiry end is inclusive: with expire 1000 the ad still passes at now 1000 and
            // fails at 1001.
            if (getAdItem().getExpire() < System.currentTimeMillis()) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-广告过期-ExpireTime = " + getAdItem().getExpire() + " Time = " + System.currentTimeMillis() + " adItem=" + adItem.getAdItemJsonStr());
                return false;
            }

            // Ordinary ads need a non-empty monitor, since every expose call reports through it.
            if (!isThirdPartyAd && getAdItem().getAdMonitor().isEmpty()) {
                AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-广告曝光操作为空-adItem-" + adItem.getAdItemJsonStr());
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any exception raised during the checks, including one from the subclass hook, is
            // logged and treated as invalid.
            AdLog.logError("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-Exception-", e);
        }
        return false;
    }

    /**
     * Base hook that accepts everything. The shown subclasses run their own checks and then return
     * this value, so it must stay true for any of them to pass.
     */
    protected boolean validateAdInfo() {
        return true;
    }
}
