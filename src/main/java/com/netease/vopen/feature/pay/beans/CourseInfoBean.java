/*
 * Holds one course or subscription item for lists and purchase flows, and adapts it to the ad,
 * action, purchase and exposure-timing interfaces it implements. Most members are plain getters
 * and setters over private fields. The real logic is in getFinalPrice, which reads the attached
 * CouponInfoBean's status, type and stock to choose between the promotional and the original
 * price; getPrice, getCouponType and getActivityId build on the same coupon object. enable
 * combines buyOrNot and isLock, and getType reports clientCommonType rather than the type field.
 */
package com.netease.vopen.feature.pay.beans;

import com.netease.vopen.ad.callback.AdPositionable;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.beans.homemodule.HmBaseContent;
import com.netease.vopen.feature.payment.bean.IBuyInfo;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.io.Serializable;

public class CourseInfoBean extends HmBaseContent implements AdPositionable, IActionBean, IBuyInfo, EVTimeTracker, Serializable {
    /** 课程类别-视频*/
    public static final int CONTENT_TYPE_VIDEO = 1;

    /** 课程类别-音频*/
    public static final int CONTENT_TYPE_AUDIO = 2;

    /** 课程类别-专栏*/
    public static final int CONTENT_TYPE_ARTICLE = 4;

    public static final int OPTION_NORMAL = 1;
    public static final int OPTION_GROUP = 2;
    public static final int OPTION_SIGN = 3;
    public static final int OPTION_ACTIVITY = 4;
    public static final int OPTION_BALANCE_COIN = 5;
    public static final int OPTION_COIN = 6;


    /**
     * id doubles as the content id (as text), the product id and the first value in toString.
     */
    private int id;

    /**订阅类型
     * 1:视频/2:音频/3:同步/4:专栏/5:课程*/
    private int type;

    /**订阅类型，同type*/
    private int contentType;

    /**免费、付费、会员标识 1免费 2普通 3landingPage页 4:签约
     * 根据priorityType的优先级把右上角角标显示的问题， 添加优先级字超市：0：会员-最低 1：赠课 2：免费
     * 3：限时折扣 4：优惠券 5：会员-最高 6：1元试听/99试听**/
    private int clientCommonType;

    /**标题*/
    private String title;
    /**副标题*/
    private String subtitle;
    /**封面图 正方形 （用在课程、专栏，按图按比例显示）**/
    private String imageSquareUrl;
    /**封面图 长方形 (用在视频、音频，固定尺寸)**/
    private String imageHorizontalUrl;
    /**封面图 竖的 （1:1.618 暂时不用）**/
    private String imageVerticalUrl;

    /**作者名*/
    private String authorName;
    /**作者头像 url**/
    private String authorImageUrl;
    /**作者介绍*/
    private String authorDescription;

    /**课程开始时间（为0表示不显示）**/
    private long startTime;
    /**课程到期时间（为0表示无此属性，若大于等于当前时间，返回false；否则求当前时间指定字段的值，到期时间-当前时间，比如剩余时间为1天或1个小时）**/
    private long endTime;

    /**总课时数
     * 订阅为订阅价格*/
    private int totalCount;

    /**订阅原价格*/
    private int originPrice;

    /**章节数*/
    private int chapterCount;

    /**课时数
     * 专栏：文章数、视频：视频数，音频：音频数*/
    private int contentCount;
    private int englishRead;

    /**购买人数*/
    private int purchaseCount;

    /**收藏数*/
    private int collectCount;

    /**对列表，将要废弃*/
    private int isLock;

    /** 训练营-剩余时间 */
    private long restTime;

    /** 是否是订单中的训练营 */
    private boolean isTrainingCamp;

    /**课程状态 1未开始 2已开始 3已结束**/
    private int status;
    /**订阅发布时间（profile）*/
    private long publishTime;

    /**子标题*/
    private String description;
    /**是否需要购买，右上角显示标识: 0不用显示，1显示**/
    private int buyOrNot;//isLock改变该值了
    /**购买提示：字体显示 （如 因版权原因，此节内容不可下载。empty时不显示）**/
    private String hint;
    /**是否具有观看权,计算的标注，1有视频权限,0没有权限**/
    private int hasPrivilege;
    /**优惠信息
     * couponType字段有值则为限时打折 否则满减**/
    private CouponInfoBean couponInfo;

    /**排序权重默认为0, 小数值优先. 同权重下使用用户个性化推荐算法排序*/
    private int priorityType;

    /**购买选项，取值见OPTION_*常量**/
    private int option = OPTION_NORMAL;

    /**是否显示兴趣计数**/
    private int interestCount;

    /** 最优惠价格：活动进行中或内容类型为200时取优惠后价格，否则为原价 */
    public int getFinalPrice() {
        // Without couponInfo the original price is returned. With an activity in progress,
        // cut-price and discount types (1, 2) always take finalPrice, while any other type takes
        // it only while stock remains. For example, with originPrice 9900, finalPrice 4900 and
        // couponType 3, remainderNum 5 gives 4900, but remainderNum 0 falls through to 9900.
        if(couponInfo != null) {
            if(couponInfo.activityStatus == 2) {//活动状态，1:未开始，2：进行中，3：已结束，4：已售罄，5：预热中
                if(couponInfo.couponType == 1 || couponInfo.couponType == 2) {//砍价,折扣
                    return couponInfo.finalPrice;
                }
                if(couponInfo.remainderNum > 0) {//剩余库存数，单位：份数（此字段对于折扣类的活动无意义）
                    return couponInfo.finalPrice;
                }
            } else {//item上获取不了活动
                // For any status other than 2, the promotional price is used only for this
                // contentType; every other case reaches the original price below.
                if(contentType == 200) {
                    return couponInfo.finalPrice;
                }
            }
        }
        return getOriginPrice();
    }

    /** 优惠券类型 1：砍价,2：折扣,3：满减 */
    public int getCouponType() {
        // Returns 0 both when there is no coupon and when its activity is not in progress, so
        // callers cannot tell those two cases apart from the result.
        if(couponInfo != null && couponInfo.activityStatus == 2) {
            return couponInfo.couponType;
        }
        return 0;
    }


    /**当前内容是否可解锁，priorityType为课程或者专栏时，isLock为1则不可解锁**/
    public int getIsLock(){
        return isLock;
    }

    public long getRestTime(){
        return restTime;
    }

    public boolean isTrainingCamp() {
        return isTrainingCamp;
    }
    public int getEnglishRead() { return englishRead; }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * WARNING: Don't use this
     *
     * 本地业务逻辑中，重新设置了type
     * */
    @Override
    public int getType() {
        // IActionBean consumers therefore see clientCommonType, not the value stored by setType.
        return clientCommonType;
    }

    @Override
    public String getContentId() {
        // String form of id, so an unset id yields "0".
        return String.valueOf(id);
    }

    //deal for old type
    public void setType(int type) {
        // Writes only the type field, which is read back solely by toString; it has no effect on
        // getType.
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getColumn() {
        // Returns the column field declared just below; it is null until setColumn is called.
        return column;
    }

    private String column;

    public void setColumn(String column) {
        this.column = column;
    }

    private GalaxyBean galaxyBean;

    @Override
    public void setBeanOuterGalaxy(GalaxyBean galaxyBean) {
        // Stores the given reference as is, so getBeanOuterGalaxy returns the same object, or null
        // if nothing was set.
        this.galaxyBean = galaxyBean;
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return galaxyBean;
    }

    /**
     * The remaining IActionBean members carry no data here: the string getters return null and
     * getSubscribeid returns 0.
     */
    @Override
    public String getPid() {
        return null;
    }

    @Override
    public String getUrl() {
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
    public String getKeyWord() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageSquareUrl() {
        return imageSquareUrl;
    }

    public void setImageSquareUrl(String imageSquareUrl) {
        this.imageSquareUrl = imageSquareUrl;
    }


    public String getImageHorizontalUrl() {
        return imageHorizontalUrl;
    }

    public void setImageHorizontalUrl(String imageHorizontalUrl) {
        this.imageHorizontalUrl = imageHorizontalUrl;
    }

    public String getImageVerticalUrl() {
        return imageVerticalUrl;
    }

    public void setImageVerticalUrl(String imageVerticalUrl) {
        this.imageVerticalUrl = imageVerticalUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorImageUrl() {
        return authorImageUrl;
    }

    public void setAuthorImageUrl(String authorImageUrl) {
        this.authorImageUrl = authorImageUrl;
    }

    public String getAuthorDescription() {
        return authorDescription;
    }

    public void setAuthorDescription(String authorDescription) {
        this.authorDescription = authorDescription;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Also the fallback result of getFinalPrice whenever the coupon does not apply.
     */
    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }



    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(int purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Deprecated  //改用getIsLock
    public int getBuyOrNot() {
        return buyOrNot;
    }

    /**
     * Requires both a non-zero buyOrNot and an isLock other than 1. For example, buyOrNot 1 with
     * isLock 0 gives true, buyOrNot 1 with isLock 1 gives false, and buyOrNot 0 gives false
     * whatever isLock is.
     */
    public boolean enable(){
        if (getBuyOrNot()==0){
            return false;
        }
        return getIsLock() != 1;
    }

    public void setBuyOrNot(int buyOrNot) {
        this.buyOrNot = buyOrNot;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getHasPrivilege() {
        return hasPrivilege;
    }

    public void setHasPrivilege(int hasPrivilege) {
        this.hasPrivilege = hasPrivilege;
    }

    public CouponInfoBean getCouponInfo() {
        return couponInfo;
    }

    /**
     * None of the price methods cache, so replacing or clearing this object immediately changes
     * the results of getFinalPrice, getPrice, getCouponType and getActivityId.
     */
    public void setCouponInfo(CouponInfoBean couponInfo) {
        this.couponInfo = couponInfo;
    }

    public int getInterestCount() {
        return interestCount;
    }

    public int getPriorityType() {
        return priorityType;
    }

    public void setPriorityType(int priorityType) {
        this.priorityType = priorityType;
    }

    /**
     * Returns OPTION_NORMAL unless the field was populated with another OPTION_* value.
     */
    public int getOption() {
        return option;
    }

    /**
     * Exposed twice, through getUpdateMarking and getUpdateMarkingState; both return this field.
     */
    private int updateMarking;
    public int getUpdateMarking() {
        return updateMarking;
    }

    public void setUpdateMarking(int updateMarking) {
        this.updateMarking = updateMarking;
    }

    /**
     * Exposed twice, through getUseXuebinumber and getUseStudyCoin; both return this field.
     */
    private int useXuebi;
    public int getUseXuebinumber() {
        return useXuebi;
    }

    public void setUseXuebinumber(int useXuebi) {
        this.useXuebi = useXuebi;
    }

    @Override
    public String toString() {
        // Prints the raw type field, not clientCommonType, alongside id, contentType, title and
        // subtitle. A null string appears as the text "null".
        return new StringBuffer()
                .append("id: ").append(id)
                .append(" type: ").append(type)
                .append(" contentType: ").append(contentType)
                .append(" title: ").append(title)
                .append(" subtitle: ").append(subtitle)
                .toString();
    }

    @Override
    public long getPrice() {
        // Widens the int from getFinalPrice to long, so the purchase price follows exactly the
        // same coupon rules.
        return getFinalPrice();
    }

    @Override
    public int getProductId() {
        // Same value as getId, so the product id and the content id always refer to one course.
        return id;
    }

    @Override
    public String getCourseTitle() {
        return title;
    }

    @Override
    public String getActivityId() {
        // With couponInfo present, the int id is turned into text, so an unset activityId gives
        // "0". Without couponInfo the result is an empty string rather than null.
        return couponInfo  != null ? couponInfo.activityId + "" : "";
    }

    @Override
    public boolean hasPrivilege() {
        // Only the value 1 counts; 0 or any other value gives false.
        return hasPrivilege == 1;
    }

    @Override
    public int getCoursePriorityType() {
        // Same field as getPriorityType.
        return priorityType;
    }

    @Override
    public int getUseStudyCoin() {
        return useXuebi;
    }

    @Override
    public int getUpdateMarkingState() {
        return updateMarking;
    }

    /**
     * False until setIsAdPosition is called; nothing else in this class changes it.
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

    /**
     * Exposure timing values for EVTimeTracker, stored separately and both 0 until their setters
     * run.
     */
    private long evBeginTime;
    private long evRefreshTime;
    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }
    @Override
    public long getEVRefreshTime() {
        return evRefreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        this.evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        this.evRefreshTime = time;
    }
}
