/*
 * Pairs a word with its description; PlanBean and SCPlanDetailBean keep lists of these.
 */
package com.netease.vopen.feature.studycenter.beans;

public class Knowledge {
    public String word;
    public String desc;
}
