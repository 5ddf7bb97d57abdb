/*
 * Receives the plan card's add and change clicks with its study detail.
 */
package com.netease.vopen.wminutes.ui.history.summary;

/**
 * 学习总结：计划事件监听
 * <p>
 */
public interface PlanActionListener {

    void onChangePlan(Object data);

    void onAddPlan(Object data);

}
