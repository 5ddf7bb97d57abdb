/*
 * Identifies a plan by its type, its target id and a nullable key.
 */
package com.netease.vopen.feature.studycenter.beans

class SimplePlanBean {

    var planType      =  0           //1为时间计划0为一般计划
    var targetId      =  0
    var planKey       :  String ?=null
}
