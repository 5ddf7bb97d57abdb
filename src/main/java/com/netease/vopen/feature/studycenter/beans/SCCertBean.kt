/*
 * Sums up the user's certificates: the achieved and unachieved counts, the user's name and avatar,
 * and the certificate list.
 */
package com.netease.vopen.feature.studycenter.beans

import java.util.ArrayList

class SCCertBean {

    var achieveCnt           =  0
    var unachieveCnt         =  0
    var username             =   ""   //我的名称
    var avatar               =   ""   //我的头像
    var certList             :   List<PlanCertInfo>? = ArrayList() //我的证书集合
}
