/*
 * Holds the data for one sign-in screen: streak and point figures, a date split into string parts,
 * a daily word with image and author, link strings, reward counts and a list of reward items. It
 * is a mutable bean with a getter and setter per field and no checks, so any value, including
 * null, is stored as given. Both nested types are non-static inner classes, so each instance keeps
 * a hidden reference to an enclosing SigninInfoBean. Serializing one also serializes that outer
 * object, and in ordinary Java code `new` for either needs an outer instance.
 */
package com.netease.vopen.feature.signtask.bean;

import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SigninInfoBean implements Serializable {
    private boolean isPopup;
    /**
     * Several counts here (continueDays, signPoint, totalSignDays, totalRewardCnt,
     * unlockRewardCnt) are kept as strings, so any arithmetic on them needs parsing first, and a
     * null or non-numeric value makes that parsing fail.
     */
    private String continueDays;
    private int point;
    private int pushSwitch;
    private DateInfoBean dateInfo;
    private String dailyWord;
    private String dailyDescription;
    private String dailyImage;
    private int dayFlag;
    private int emoji;
    private String signPoint;
    private int sharePoint;
    private long freshExpire;

    /**
     * Starts as an empty list, so getRewardItems returns non-null on a fresh instance.
     * setRewardItems can still replace it with null, so callers that iterate should not rely on
     * the initial value.
     */
    private List<RewardItemsBean> rewardItems = new ArrayList<>();
    /**
     * Kept as a double, so decimal amounts such as 0.1 are not stored exactly. Format it for
     * display rather than comparing it for exact equality.
     */
    private double rewardBonus;
    private String calendarUrl;
    private String myPrizeUrl;
    private String myBonusUrl;
    private String totalSignDays;
    private String dailyAuthor;
    private String futureRewardTip;
    private int nextPoint;
    private int currentPoint;

    private String totalRewardCnt;
    private String unlockRewardCnt;
    private long currentTime;
    private String rankDistribute;
    private String actId;

    /**
     * Reads false until set, because booleans default to false.
     */
    private boolean showApplyReward;

    public boolean isShowApplyReward() {
        return showApplyReward;
    }

    public void setShowApplyReward(boolean showApplyReward) {
        this.showApplyReward = showApplyReward;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getRankDistribute() {
        return rankDistribute;
    }

    public void setRankDistribute(String rankDistribute) {
        this.rankDistribute = rankDistribute;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getUnlockRewardCnt() {
        return unlockRewardCnt;
    }

    public void setUnlockRewardCnt(String unlockRewardCnt) {
        this.unlockRewardCnt = unlockRewardCnt;
    }

    public String getTotalRewardCnt() {
        return totalRewardCnt;
    }

    public void setTotalRewardCnt(String totalRewardCnt) {
        this.totalRewardCnt = totalRewardCnt;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(int currentPoint) {
        this.currentPoint = currentPoint;
    }

    public int getNextPoint() {
        return nextPoint;
    }

    public void setNextPoint(int nextPoint) {
        this.nextPoint = nextPoint;
    }

    public String getFutureRewardTip() {
        return futureRewardTip;
    }

    public void setFutureRewardTip(String futureRewardTip) {
        this.futureRewardTip = futureRewardTip;
    }

    public String getDailyAuthor() {
        return dailyAuthor;
    }

    public void setDailyAuthor(String dailyAuthor) {
        this.dailyAuthor = dailyAuthor;
    }

    public String getTotalSignDays() {
        return totalSignDays;
    }

    public void setTotalSignDays(String totalSignDays) {
        this.totalSignDays = totalSignDays;
    }

    public String getMyPrizeUrl() {
        return myPrizeUrl;
    }

    public void setMyPrizeUrl(String myPrizeUrl) {
        this.myPrizeUrl = myPrizeUrl;
    }

    public String getMyBonusUrl() {
        return myBonusUrl;
    }

    public void setMyBonusUrl(String myBonusUrl) {
        this.myBonusUrl = myBonusUrl;
    }

    public String getCalendarUrl() {
        return calendarUrl;
    }

    public void setCalendarUrl(String calendarUrl) {
        this.calendarUrl = calendarUrl;
    }

    /**
     * The field is named isPopup while the accessors use the property name popup. Tools that map
     * by field name and tools that map by bean property therefore see different names.
     */
    public boolean isPopup() {
        return isPopup;
    }

    public void setPopup(boolean popup) {
        isPopup = popup;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getContinueDays() {
        return continueDays;
    }

    public void setContinueDays(String continueDays) {
        this.continueDays = continueDays;
    }

    public int getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(int pushSwitch) {
        this.pushSwitch = pushSwitch;
    }

    public DateInfoBean getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(DateInfoBean dateInfo) {
        this.dateInfo = dateInfo;
    }

    public String getDailyWord() {
        return dailyWord;
    }

    public void setDailyWord(String dailyWord) {
        this.dailyWord = dailyWord;
    }

    public String getDailyDescription() {
        return dailyDescription;
    }

    public void setDailyDescription(String dailyDescription) {
        this.dailyDescription = dailyDescription;
    }

    public String getDailyImage() {
        return dailyImage;
    }

    public void setDailyImage(String dailyImage) {
        this.dailyImage = dailyImage;
    }

    public int getDayFlag() {
        return dayFlag;
    }

    public void setDayFlag(int dayFlag) {
        this.dayFlag = dayFlag;
    }

    public int getEmoji() {
        return emoji;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    public String getSignPoint() {
        return signPoint;
    }

    public void setSignPoint(String signPoint) {
        this.signPoint = signPoint;
    }

    public int getSharePoint() {
        return sharePoint;
    }

    public void setSharePoint(int sharePoint) {
        this.sharePoint = sharePoint;
    }

    public long getFreshExpire() {
        return freshExpire;
    }

    public void setFreshExpire(long freshExpire) {
        this.freshExpire = freshExpire;
    }

    public double getRewardBonus() {
        return rewardBonus;
    }

    public void setRewardBonus(double rewardBonus) {
        this.rewardBonus = rewardBonus;
    }

    public List<RewardItemsBean> getRewardItems() {
        return rewardItems;
    }

    public void setRewardItems(List<RewardItemsBean> rewardItems) {
        this.rewardItems = rewardItems;
    }
    /**
     * Date parts are stored as separate strings, with monthTranslate kept alongside month. Nothing
     * parses or validates them, so any part may be null or in any format.
     */
    public class DateInfoBean implements Serializable{

        private String month;
        private String monthTranslate;
        private String day;
        private String year;

        public String getMonthTranslate() {
            return monthTranslate;
        }

        public void setMonthTranslate(String monthTranslate) {
            this.monthTranslate = monthTranslate;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }
    }
    /**
     * One reward entry. It implements EVTimeTracker so the same object carries its own begin and
     * refresh times next to the reward fields, and it also keeps its own counter.
     */
    public class RewardItemsBean implements EVTimeTracker, Serializable {

        private int userRewardId;
        private String tagTip;
        private int rewardId;
        private int point;
        private boolean weight;
        private String name;
        private String image;
        private String itemId;
        private int status;
        /**
         * Like isPopup in the outer class, the field name differs from the bean property name
         * nextGoal used by the accessors.
         */
        private boolean isNextGoal;
        private int type;
        private int pointType;

        public int getPointType() {
            return pointType;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }

        public int getUserRewardId() {
            return userRewardId;
        }

        public void setUserRewardId(int userRewardId) {
            this.userRewardId = userRewardId;
        }

        public String getTagTip() {
            return tagTip;
        }

        public void setTagTip(String tagTip) {
            this.tagTip = tagTip;
        }

        public int getRewardId() {
            return rewardId;
        }

        public void setRewardId(int rewardId) {
            this.rewardId = rewardId;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public boolean isWeight() {
            return weight;
        }

        public void setWeight(boolean weight) {
            this.weight = weight;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isNextGoal() {
            return isNextGoal;
        }

        public void setNextGoal(boolean nextGoal) {
            isNextGoal = nextGoal;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * These public fields back the EVTimeTracker accessors below, so writing them directly has
         * the same effect as the setters. Both start at 0 until set.
         */
        public long evBeginTime;
        public long refreshTime;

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
            this.evBeginTime = time;
        }

        @Override
        public void setEVRefreshTime(long time) {
            this.refreshTime = time;
        }
        /**
         * Counter with no reset method. The only way back to 0 is writing the public field
         * directly, and past Integer.MAX_VALUE it wraps to a negative value.
         */
        public int evCount;
        public int getEvCount(){
            return evCount;
        }
        /**
         * Despite the setter name it takes no argument and adds one on each call, so a fresh item
         * goes 0 → 1 → 2 after two calls.
         */
        public void setEvCount(){
            this.evCount++;
        }
    }
}
