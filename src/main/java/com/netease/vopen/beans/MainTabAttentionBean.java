/*
 * Holds the properties of one subscribable item as a mutable bean, with a plain getter and setter
 * for each private field. Subscription code reaches it through getSubscribeId and
 * getSubscribeName, which are derived from id and name. Time tracking reaches it through two
 * public timestamps, evBeginTime and refreshTime, each read and written by a matching accessor
 * pair. No accessor validates or converts a value, so every field keeps its Java default (0, 0L or
 * null) until its setter runs, and nothing is shared between instances.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;

public class MainTabAttentionBean implements IBaseSubscribe, EVTimeTracker {

    private int id;
    private String name;
    private int type;
    private int weight;
    private String userId;
    private int status;
    private int contentStatus;
    private int subscribers;
    private int articleNum;
    private int cumulativeView;
    private String logo;
    private int roleId;
    /**
     * roleName, parentId, ext and extInfo are typed Object, so any value or null can be stored,
     * and their getters hand back that same reference with no cast or check.
     */
    private Object roleName;
    private int defaultFollow;
    private int typeDefaultFollow;
    private String description;
    private Object parentId;
    private String backgroundImgUrl;
    /**
     * publishTime and dbUpdateTime are long while the other numeric fields are int, so these two
     * can hold values beyond the int range.
     */
    private long publishTime;
    private int isUploadAudio;
    private int isSyncData;
    private Object ext;
    private long dbUpdateTime;
    private int subscribeNumberContentSourceId;
    private String tid;
    private int syncState;
    private Object extInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

    public int getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(int subscribers) {
        this.subscribers = subscribers;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public int getCumulativeView() {
        return cumulativeView;
    }

    public void setCumulativeView(int cumulativeView) {
        this.cumulativeView = cumulativeView;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public Object getRoleName() {
        return roleName;
    }

    public void setRoleName(Object roleName) {
        this.roleName = roleName;
    }

    public int getDefaultFollow() {
        return defaultFollow;
    }

    public void setDefaultFollow(int defaultFollow) {
        this.defaultFollow = defaultFollow;
    }

    public int getTypeDefaultFollow() {
        return typeDefaultFollow;
    }

    public void setTypeDefaultFollow(int typeDefaultFollow) {
        this.typeDefaultFollow = typeDefaultFollow;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getParentId() {
        return parentId;
    }

    public void setParentId(Object parentId) {
        this.parentId = parentId;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getIsUploadAudio() {
        return isUploadAudio;
    }

    public void setIsUploadAudio(int isUploadAudio) {
        this.isUploadAudio = isUploadAudio;
    }

    public int getIsSyncData() {
        return isSyncData;
    }

    public void setIsSyncData(int isSyncData) {
        this.isSyncData = isSyncData;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public long getDbUpdateTime() {
        return dbUpdateTime;
    }

    public void setDbUpdateTime(long dbUpdateTime) {
        this.dbUpdateTime = dbUpdateTime;
    }

    public int getSubscribeNumberContentSourceId() {
        return subscribeNumberContentSourceId;
    }

    public void setSubscribeNumberContentSourceId(int subscribeNumberContentSourceId) {
        this.subscribeNumberContentSourceId = subscribeNumberContentSourceId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public Object getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Object extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String getSubscribeId() {
        // The numeric id is rendered as decimal text, so id 42 yields "42"; an instance whose id
        // was never set yields "0" rather than null.
        return String.valueOf(id);
    }

    @Override
    public String getSubscribeName() {
        // This returns the same field as getName, so it is null until setName is called.
        return name;
    }

    /**
     * Being public, this field can be written directly as well as through setEVBeginTime; both
     * routes change the same value that getEVBeginTime reads, and it stays 0 until one of them
     * runs.
     */
    public long evBeginTime;

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    /**
     * This is kept apart from evBeginTime, so updating one of the two timestamps never changes the
     * other.
     */
    public long refreshTime;

    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        // This only stores the given time; any elapsed-time calculation has to read it back
        // through getEVBeginTime.
        evBeginTime = time;
    }

    public void setEVRefreshTime(long refreshTime) {
        // This assigns the public refreshTime field, so a direct field write and this call are
        // interchangeable.
        this.refreshTime = refreshTime;
    }

}
