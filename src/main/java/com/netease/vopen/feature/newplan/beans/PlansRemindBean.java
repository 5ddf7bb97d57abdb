/*
 * Plain data holder carrying one public reminder text field, remindContent, with no logic.
 */
package com.netease.vopen.feature.newplan.beans;

public class PlansRemindBean {

    public String remindContent;
}
