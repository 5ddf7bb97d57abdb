/*
 * Serializable holder for two comment counts, a common count and a hot count, with plain getters
 * and setters. toString prints both, so common 3 and hot 1 give "commonCommentNum: 3
 * hotCommentNum: 1".
 */
package com.netease.vopen.feature.newcmt.beans;

import java.io.Serializable;

public class CmtNumBean implements Serializable {

  private int commonCommentNum;
  private int hotCommentNum;

  public int getCommonCommentNum() {
    return commonCommentNum;
  }

  public void setCommonCommentNum(int commonCommentNum) {
    this.commonCommentNum = commonCommentNum;
  }

  public int getHotCommentNum() {
    return hotCommentNum;
  }

  public void setHotCommentNum(int hotCommentNum) {
    this.hotCommentNum = hotCommentNum;
  }

  @Override
  public String toString() {
    return new StringBuffer().append("commonCommentNum: ")
        .append(commonCommentNum)
        .append(" hotCommentNum: ")
        .append(hotCommentNum)
        .toString();
  }
}
