/*
 * Gives free-video detail screens their share dialog, next-episode lookup and subtitle-fragment
 * state checks. Subclasses supply the current video and course through getVideoBean and
 * getDetailBean. The share code turns these into a ShareBean and a statistics map. It then hands
 * both to ShareHelper with the registered channels. The player fragment is paused when a share
 * happens.
 */
package com.netease.vopen.feature.video.free.ui;

import android.text.TextUtils;

import com.netease.vopen.api.stats.StatisticsApi;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.video.free.SRTScrollFragment;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.base.OnShareListener;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.galaxy.ItemEventReporter;

import java.util.HashMap;
import java.util.List;

public abstract class FreeBaseDetailActivity extends BasePermissionActivity {


    /**
     * Paused from the share listener, so it must be set before showCommonShareDialog is used.
     */
    public FreeVideoFragment mPlayerFragment;
    public SRTScrollFragment mSRTScrollFragment = null;// 字幕
    /**
     * Created on the first share and reused afterwards.
     */
    private ShareHelper shareDialog;

    public abstract void reload();

    protected abstract void showFragment(boolean isTheSameCourse);

    public void fixTime() {
    }

    /**
     * Does nothing when either bean is missing, because buildShareBean then returns null. The
     * listener is set again on every call, on the same reused helper.
     */
    public void showCommonShareDialog() {
        ShareBean shareBean = buildShareBean();
        if (shareBean == null) return;
        if (shareDialog == null) {
            shareDialog = new ShareHelper(this);
        }
        shareDialog.setOnShareListener(new OnShareListener() {
            @Override
            public void onShare() {
                mPlayerFragment.onPause();
            }
        });
        shareDialog.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, buildShareParams());
    }

    /**
     * Returns an empty map when there is no current video; otherwise it holds the video stat type,
     * the course pid and the video mid.
     */
    private HashMap<String, Object> buildShareParams() {
        HashMap<String, Object> map = new HashMap<>();
        VideoBean videoBean = getVideoBean();
        if (videoBean == null) {
            return map;
        }
        map.put("type", StatisticsApi.StatType.VIDEO.getValue());
        map.put("pid", videoBean.getPid());
        map.put("typeId", videoBean.getMid());
        return map;
    }


    /**
     * Returns null unless both the video and the course are available. A course with exactly one
     * video uses the video's own description and contentType 2. Any other course uses the course
     * title and contentType 1. Each fallback keeps the default text when its source is empty. Each
     * successful call also reports a float-share event.
     */
    private ShareBean buildShareBean() {
        VideoBean videoBean = getVideoBean();
        DetailBean detailBean = getDetailBean();
        if (videoBean == null || detailBean == null) {
            return null;
        }
        ShareBean shareBean;
        String title = videoBean.title;
        String des = "学更多TED、国内外名校免费课程，来示例学堂";
        if (detailBean.videoList != null && detailBean.videoList.size() == 1) {
            des = TextUtils.isEmpty(videoBean.getDescription()) ? des : videoBean.getDescription();
            shareBean = new ShareBean(title, des, videoBean.getImgPath(),
                    videoBean.getShortWebUrl(), ShareType.VIDEO);
            shareBean.contentType = 2;
        } else {
            des = TextUtils.isEmpty(detailBean.getTitle()) ? des :
                    "" + detailBean.getTitle() + "";
            shareBean = new ShareBean(title, des, videoBean.getImgPath(),
                    videoBean.getShortWebUrl(), ShareType.VIDEO);
            shareBean.contentType = 1;
        }

        shareBean.type = 5;
        shareBean.mid = videoBean.mid;
        shareBean.showPicUrl = videoBean.imgPath;
        shareBean.duration = videoBean.getDurationInt();
        shareBean.communityType = 4;
        String dataUrl = "/pages/courseDetail/Detail?";
        // For pid "P1" and mid "M1" this step gives "/pages/courseDetail/Detail?plid=P1&mid=M1".
        dataUrl = dataUrl.concat("plid=" + videoBean.getPid() + "&mid=" + videoBean.getMid());
        dataUrl = dataUrl.concat("").concat("").concat("").concat("").concat("").concat(String.valueOf(0));
        shareBean.dataUrl = dataUrl;
        ItemEventReporter.reportFloatShare(videoBean, "");
        // The rec_pt is copied only when outer statistics data was passed to this activity.
        if (mOuterGalaxy != null) {
            shareBean.rectPt = mOuterGalaxy._rec_pt;
        }
        shareBean.shareCommunityType = 2;
        return shareBean;
    }

    /**
     * @return: com.netease.vopen.beans.VideoBean
     */
    public VideoBean getNextVideo() {

        // Scans the course's list for the entry whose pNumber is one more than the current
        // video's, so a current pNumber of 3 returns the entry numbered 4. It returns null for the
        // last episode. Neither the detail bean nor its videoList is null-checked, so both must be
        // loaded before this is called.
        DetailBean detailBean = getDetailBean();
        for (VideoBean vb : detailBean.videoList) {
            if (vb.getPNumber() == getVideoBean().getPNumber() + 1) {
                return vb;
            }
        }
        return null;
    }

    /**
     * 字幕有没有added
     */
    public boolean isSRTAdded() {
        if (mSRTScrollFragment == null || !mSRTScrollFragment.isAdded()) {
            return false;
        }
        return true;
    }

    /**
     * 字幕有没有显示
     */
    public boolean isSRTVisible() {
        // Visible here means the fragment exists, is attached, and has its user-visible hint set;
        // the first two conditions are exactly isSRTAdded.
        if (mSRTScrollFragment == null || !mSRTScrollFragment.isAdded() || !mSRTScrollFragment.getUserVisibleHint()) {
            return false;
        }
        return true;
    }

    public abstract DetailBean getDetailBean();

    public abstract VideoBean getVideoBean();
}
