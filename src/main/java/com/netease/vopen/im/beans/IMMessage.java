/*
 * Holds one chat message as stored in the database and shown in the conversation screens: ids of
 * sender and receiver, display name and photo, content, type, send and read state, creation time
 * and optional links inside the content. getUid and getDirection compare the sender id with the
 * logged-in user to find the other party and whether the message was sent or received. The link
 * list is stored as a JSON string through getLinkListString and setLinkListString.
 */
package com.netease.vopen.im.beans;

import com.netease.vopen.im.types.MessageDirection;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.im.types.MessageType;
import com.netease.vopen.feature.login.account.LoginUserInfo;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.net.GsonHolder;

import java.io.Serializable;
import java.util.List;

public class IMMessage implements Serializable {
    /**
     * Database row id, read and written through getMid and setMid.
     */
    private Integer id = 0;
    private String parentId = "";
    private MessageStatus msgStatus;
    private ReadStatus readStatus;

    /**
     * Raw message type code; getMsgType turns it into a MessageType, so a new message defaults to
     * code 1.
     */
    private Integer type = 1;
    private String fromUserId = "";
    private String toUserId = "";
    private String userName = "";
    private String photo = "";
    private Long dbCreateTime = 0L;
    private String content = "";
    /** Clickable ranges of content; kept in the database as JSON (link_list column). */
    private List<MessageLink> linkList;
    /** Unread messages of this conversation (conversation list rows only; not stored). */
    private transient int userUnreadCount;

    public IMMessage() {
    }

    public IMMessage(Integer id, String parentId, Integer type,
                     MessageStatus status, ReadStatus readStatus,
                     String fromUserId, String toUserId,
                     String userName, String photo,
                     Long dbCreateTime, String content) {
        this.msgStatus = status;
        this.readStatus = readStatus;
        this.id = id;
        this.parentId = parentId;
        this.content = content;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.userName = userName;
        this.photo = photo;
        this.dbCreateTime = dbCreateTime;
        this.content = content;
        this.type = type;
    }

    public Integer getMid() {
        return id;
    }

    public void setMid(Integer id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parent) {
        this.parentId = parent;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String from) {
        this.fromUserId = from;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String to) {
        this.toUserId = to;
    }

    public String getUsername() {
        return userName;
    }

    public void setUsername(String name) {
        this.userName = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getDbCreateTime() {
        return dbCreateTime;
    }

    public void setDbCreateTime(Long createTime) {
        this.dbCreateTime = createTime;
    }

    public MessageType getMsgType() {
        // Converts the stored int code through MessageType.valueOf(int) on each call; the enum is
        // not cached.
        return MessageType.valueOf(this.type.intValue());
    }

    public void setMsgType(int type) {
        this.type = type;
    }

    public MessageStatus getStatus() {
        return msgStatus;
    }

    public void setStatus(MessageStatus status) {
        this.msgStatus = status;
    }

    public ReadStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(ReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    public MessageDirection getDirection() {
        // OUT when the logged-in user sent the message, IN otherwise.
        return this.fromUserId.equals(LoginUserInfo.getUserId()) ? MessageDirection.OUT : MessageDirection.IN;
    }

    public String getUid() {
        // Returns the other party of the conversation whichever way the message went: with sender
        // "A", receiver "B" and logged-in user "A" it returns "B"; with logged-in user "B" it
        // returns "A".
        return this.getFromUserId().equals(LoginUserInfo.getUserId()) ? this.getToUserId() : this.getFromUserId();
    }

    public int getUserUnreadCount() {
        return userUnreadCount;
    }

    public void setUserUnreadCount(int userUnreadCount) {
        this.userUnreadCount = userUnreadCount;
    }

    public List<MessageLink> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<MessageLink> linkList) {
        this.linkList = linkList;
    }

    /** linkList as JSON for the database; null when there are no links. */
    public String getLinkListString() {
        // A null or empty list gives null, so the column stays empty rather than holding "[]".
        if (linkList == null || linkList.isEmpty()) {
            return null;
        }
        return GsonHolder.getGson().toJson(linkList);
    }

    public void setLinkListString(String json) {
        // Null or empty text, and text that fails to parse below, both leave linkList null, so bad
        // column data never throws out of this setter.
        if (json == null || json.isEmpty()) {
            this.linkList = null;
            return;
        }
        try {
            // A TypeToken is needed because the element type of List is erased at runtime; without
            // it Gson could not build MessageLink objects.
            this.linkList = GsonHolder.getGson().fromJson(json, new TypeToken<List<MessageLink>>() {
            }.getType());
        } catch (Exception e) {
            this.linkList = null;
        }
    }

    /**
     * One link inside the content: characters start (inclusive) to end (exclusive) open link.
     */
    public static class MessageLink implements Serializable {
        /**
         * No setters exist; Gson fills these fields by reflection when parsing the stored JSON.
         */
        private int start;
        private int end;
        private String link;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getLink() {
            return link;
        }
    }
}
