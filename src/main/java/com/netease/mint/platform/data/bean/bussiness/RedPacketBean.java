/*
 * Holds one red packet as plain data: two string ids, the sending User, a type code, a name, a
 * price, share data, two flags, a count and six image strings. Every setter stores its argument
 * unchanged and every getter returns the stored value or reference, so nothing here is checked,
 * derived or copied.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.mvp.model.ShareInfo;

/**
 * Unlike User, no getter here turns null into an empty string. A String or object field that was
 * never set reads back as null, an int as 0 and a boolean as false.
 */
public class RedPacketBean extends CommonBean{

    private String packetId;

    private String packetInfoId;

    private User senderUser;

    private int type;

    private String name;

    private int price;

    private ShareInfo shareInfo;

    /**
     * This flag and ifDefault are read through ifAnchor() and ifDefault(), with no is or get
     * prefix. Code that finds properties by those prefixes will not see these two flags.
     */
    private boolean ifAnchor;

    private boolean ifDefault;

    private int num;

    //bg
    private String topCoverImage;

    private String downCoverImage;

    private String fullBackgroundImage;

    private String frontMaskImage;

    private String normalImage;

    private String smallMenuImage;

    //GETTER && SETTER

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getPacketInfoId() {
        return packetInfoId;
    }

    public void setPacketInfoId(String packetInfoId) {
        this.packetInfoId = packetInfoId;
    }

    /**
     * Returns the same User object the setter received, so changes made through it also show up in
     * this bean.
     */
    public User getSenderUser() {
        return senderUser;
    }

    public void setSenderUser(User senderUser) {
        this.senderUser = senderUser;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public boolean ifAnchor() {
        return ifAnchor;
    }

    public void setIfAnchor(boolean ifAnchor) {
        this.ifAnchor = ifAnchor;
    }

    public boolean ifDefault() {
        return ifDefault;
    }

    public void setIfDefault(boolean ifDefault) {
        this.ifDefault = ifDefault;
    }

    public String getTopCoverImage() {
        return topCoverImage;
    }

    public void setTopCoverImage(String topCoverImage) {
        this.topCoverImage = topCoverImage;
    }

    public String getDownCoverImage() {
        return downCoverImage;
    }

    public void setDownCoverImage(String downCoverImage) {
        this.downCoverImage = downCoverImage;
    }

    public String getFullBackgroundImage() {
        return fullBackgroundImage;
    }

    public void setFullBackgroundImage(String fullBackgroundImage) {
        this.fullBackgroundImage = fullBackgroundImage;
    }

    public String getFrontMaskImage() {
        return frontMaskImage;
    }

    public void setFrontMaskImage(String frontMaskImage) {
        this.frontMaskImage = frontMaskImage;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public String getSmallMenuImage() {
        return smallMenuImage;
    }

    public void setSmallMenuImage(String smallMenuImage) {
        this.smallMenuImage = smallMenuImage;
    }

    /**
     * num stands alone: no other setter updates it and nothing checks it against other fields.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
