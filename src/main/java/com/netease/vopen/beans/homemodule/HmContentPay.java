/*
 * Plain holder for a left and right course pair.
 */
package com.netease.vopen.beans.homemodule;

import com.netease.vopen.feature.pay.beans.CourseInfoBean;

public class HmContentPay {
    public CourseInfoBean leftBean;
    public CourseInfoBean rightBean;
}
