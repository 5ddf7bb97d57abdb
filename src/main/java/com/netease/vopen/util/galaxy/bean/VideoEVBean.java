/*
 * Holds a play id, a start time in epoch milliseconds and a position. from() copies the id from a
 * VideoRecBean, using null if the bean is null, stamps the current time and leaves pos at 0.
 */
package com.netease.vopen.util.galaxy.bean;

import com.netease.vopen.feature.video.free.bean.VideoRecBean;

public class VideoEVBean {
    public String id;
    public long startTime;
    public int pos;

    public static VideoEVBean from(VideoRecBean bean){
        VideoEVBean evBean = new VideoEVBean();

        evBean.id=(bean!=null?bean.getPlayId():null);
        evBean.startTime=System.currentTimeMillis();
        return evBean;
    }
}
