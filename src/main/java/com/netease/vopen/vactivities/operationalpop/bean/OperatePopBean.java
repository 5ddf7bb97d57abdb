/*
 * Holds an operational pop-up's fields with getters only, alongside int constants for content type
 * and user type codes; nothing in the class writes the fields, so a new instance returns 0, null
 * or 0L.
 */
package com.netease.vopen.vactivities.operationalpop.bean;

public class OperatePopBean {
    /**
     * Content type codes run 1 to 4 and the user type codes below also run 1 to 4; both sets start
     * at 1, so 0 matches neither.
     */
    public static int TYPE_H5 = 1;//H5页面
    public static int TYPE_PAY_COURSE = 2;//付费课程
    public static int TYPE_FREE_VIDEO = 3;//免费视频课
    public static int TYPE_FREE_AUDIO = 4;//免费音频课

    public static int USER_TYPE_ID_ALL = 1;//所有用户
    public static int USER_TYPE_ID_NOT_LOGON = 2;//未登录用户
    public static int USER_TYPE_ID_NEW_USER = 3;//新用户
    public static int USER_TYPE_ID_OLD_USER = 4;//老用户


    private int id;
    private String bgImg;
    private int type;
    private String typeId;
    private int userType;
    private int currentUserType;
    private int eligible;
    private long endTime;

    public int getId() {
        return id;
    }

    public String getBgImg() {
        return bgImg;
    }

    public int getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public int getUserType() {
        return userType;
    }

    public int getCurrentUserType() {
        return currentUserType;
    }

    public int getEligible() {
        return eligible;
    }

    public long getEndTime() {
        return endTime;
    }
}
