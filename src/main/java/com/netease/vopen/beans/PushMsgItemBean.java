/*
 * Holds one received push message and keeps the two tracking times that EVTimeTracker asks for.
 * Title and description are returned through NumberFormatUtils.formatText, and extInfo also serves
 * as a number read by getBreakType.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.format.NumberFormatUtils;
import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.io.Serializable;

public class PushMsgItemBean implements Serializable, EVTimeTracker {

    public long pushDate;
    public String title;
    public String description;
    public int messageType;
    public String typeName;

    public PushMsgItemBean(long pushDate, String title, String description, String extInfo, int messageType, String messageId, String typeName) {
        this.pushDate = pushDate;
        this.title = title;
        this.description = description;
        this.extInfo = extInfo;
        this.messageType = messageType;
        this.messageId = messageId;
        this.typeName = typeName;
    }

    public String messageId;
    public String extInfo;

    /**
     * Parses extInfo as a decimal int: "12" gives 12, while null or "abc" throws inside
     * Integer.valueOf and becomes 0, so 0 also stands for no valid value.
     */
    public int getBreakType() {
        try {
            int type = Integer.valueOf(extInfo);
            return type;
        } catch (Exception e) {
            return 0;
        }
    }

    public long getPushDate() {
        return pushDate;
    }

    public String getTitle() {
        // The public field keeps the raw title; only this getter applies formatText, and
        // getDescription does the same for description.
        return NumberFormatUtils.formatText(title);
    }

    public String getDescription() {
        return NumberFormatUtils.formatText(description);
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Plain stores for the EVTimeTracker times; both stay 0 until their setters are called.
     */
    private long evRefreshTime;
    private long evBeginTime;

    @Override
    public void setEVRefreshTime(long time) {
        evRefreshTime = time;
    }

    @Override
    public long getEVRefreshTime() {
        return evRefreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        evBeginTime = time;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }
}
