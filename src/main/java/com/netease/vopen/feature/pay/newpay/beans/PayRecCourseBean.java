package com.netease.vopen.feature.pay.newpay.beans;

import java.util.List;

/**
 * A further page of hot courses (reclist.do); an empty cursor ends the paging.
 */
public class PayRecCourseBean {
    public String cursor;
    public List<RecCourseData> list;

    public static class RecCourseData extends PayHomeBean.RecPayCourseData {
    }
}
