package com.netease.vopen.feature.newplan.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlanRankInfo {

  public String name;

  public long showValue;

  public int rankType;


  /**
   * Uses 1 and 2, so 0 means the value was never set.
   */
  public int statusVoted;// 是否已点赞 1:未点赞 2:已点赞

  public int resultType;//1:正常显示所有数据 2:只显示持续天数（封神）

  public String photo;

  public int rank;

  public int encouragementCount; // 已鼓励次数

  public String userId;

  /**
   * Source-only constants. rankType is a plain int, and its values are not checked.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
    int TYPE_WEEK = 0; //this weekResultType
    int TYPE_CONTINUOUS = 1; //continuous rankType
    int TYPE_TOTAL = 2;  // total rankType
  }
}
