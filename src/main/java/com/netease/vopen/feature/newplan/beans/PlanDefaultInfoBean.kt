package com.netease.vopen.feature.newplan.beans

/**
 * 默认学习计划的总的信息
 */
class PlanDefaultInfoBean : PlanMenuInfoBean()
