/*
 * Carries a sign-in status code, a reward tip string and a total count as public fields.
 */
package com.netease.vopen.feature.signtask.bean;

public class SignEntryInfo {

    public int signStatus;
    public String rewardTip;
    public int totalSignCnt;

}
