/*
 * Serializable holder for the encouragement status, the number of studying users and their avatar
 * addresses.
 */
package com.netease.vopen.feature.studycenter.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 鼓励进度对象
 */

public class EncouragementInfo implements Serializable {
    public int encouragementStatus;//鼓励认证进度 1为鼓励认证
    public int studyUserCount;  //学习用户的数量
    public List<String> avatarList;  //头像地址
}
