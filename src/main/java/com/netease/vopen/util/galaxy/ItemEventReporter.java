/*
 * Builds RCC, SHARE and ENTRYX beans for video items from feed and video beans, fills in fixed
 * page labels and hands each bean to GalaxyReporter. Every method returns without reporting when
 * its source bean is null.
 */
package com.netease.vopen.util.galaxy;

import com.netease.vopen.beans.DoubleFeedBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;

public class ItemEventReporter {

    public static void reportFeedRcc(DoubleFeedBean feedBean, long offerId, String algoType, int position) {
        if (null == feedBean)
            return;
        RCCBean rccBean = new RCCBean();
        // fromOuterGalaxy runs first so the fields set after it override anything it copied. An
        // offerId of 42 and a position of 3 give rid "42" and offset "3".
        rccBean.fromOuterGalaxy(feedBean.getBeanOuterGalaxy());
        rccBean.rid = "" + offerId;
        rccBean.offset = String.valueOf(position);
        rccBean.type = String.valueOf(2);
        rccBean.layout_type = "D";
        rccBean.id = feedBean.getId();
        rccBean.pay_type = "free";
        rccBean._pt = "视频详情页";
        rccBean._pm = "相关推荐";
        rccBean._pk = algoType;
        UiLog.logInfo("RCCTEST", "RCCBEAN: " + rccBean.toString());
        GalaxyReporter.reportRcc(rccBean);
    }

    public static void reportFloatShare(VideoBean videoBean, String shareWay) {
        if (null == videoBean)
            return;
        SHAREBean bean = new SHAREBean();
        bean.column = videoBean.getColumn();
        bean.type = "2";
        // Both id and _pk get the video's mid.
        bean.id = videoBean.mid;
        bean._pm = "浮窗弹窗";
        bean._pk = videoBean.mid;
        bean._pt = "视频详情页";
        GalaxyReporter.reportShare(bean);
    }

    public static void reportVideoEntry(VideoBean videoBean, int pt_code, String _tab, String _pm) {
        // Passes hasId as false, so the id stays as toENTRYXBean set it.
        reportVideoEntryWithId(videoBean, pt_code, _tab, _pm, false);
    }

    public static void reportVideoEntryWithId(VideoBean videoBean, int pt_code, String _tab, String _pm, boolean hasId) {
        if (null == videoBean)
            return;
        // Starts from the video's own ENTRYX bean and overwrites tag, _pm, column and _pt. The id
        // is replaced by mid only when hasId is true.
        ENTRYXBean entryxBean = videoBean.toENTRYXBean();
        entryxBean.tag = _tab;
        entryxBean._pm = _pm;
        entryxBean.column = videoBean.getColumn();
        // 1 为详情页，其余为播放页
        entryxBean._pt = pt_code == 1 ? "视频详情页" : "视频播放页";
        if (hasId)
            entryxBean.id = videoBean.mid;
        GalaxyReporter.reportEntryx(entryxBean);
    }

}
