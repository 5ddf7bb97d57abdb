/*
 * Builds the share content for an idea and opens the share panel with the idea channels. The
 * panel's status listener handles state 7 by opening the picture-share screen for the same idea
 * and reporting that choice. `buildShareBean` and `getIdeaLink` are static, so other code can
 * build share content without an instance.
 */
package com.netease.vopen.feature.newcom.group;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.share.ShareFrom;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.share.base.ShareStatusListener;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.SHAREPLATBean;

public class GroupIdeaUtil {
    private Activity activity;
    private GalaxyBean galaxy;

    public GroupIdeaUtil(Activity activity, GalaxyBean galaxy) {
        this.galaxy = galaxy;
        this.activity = activity;
    }

    public void share(final GroupIdeaFeedInfo info) {
        ShareHelper helper = new ShareHelper(activity);
        helper.setShareStatusListener(new ShareStatusListener() {
            @Override
            public void onShareStatus(int shareState) {
                // Only state 7 is handled, and every other share state is ignored.
                if (shareState == 7) {
                    CommunitySharePicActivity.start(activity, info);
                    reportShare(info, "生成图片");
                }
            }
        });

        // When `info` is null, `buildShareBean` returns null, and that null is what gets passed to
        // `helper.share`.
        final ShareBean bean = buildShareBean(info);
        helper.share(ShareChannelRegistry.Companion.getInstance().getIdeaChannels(), bean, null);
    }

    private void reportShare(GroupIdeaFeedInfo info, String plat) {
        SHAREPLATBean beanTmp = new SHAREPLATBean();
        beanTmp.type = String.valueOf(info.getContentType());
        // Uses the "groupId_ideaId" id when the idea has a group and the bare idea id otherwise.
        if(info.getGroupId() > 0) {
            beanTmp.id = info.getGroupId() + "_" + info.getIdeaId();
        } else {
            beanTmp.id = String.valueOf(info.getIdeaId());
        }
        beanTmp.column = galaxy.column;
        beanTmp._pt = galaxy._pt;
        beanTmp.plat = plat;

        GalaxyReporter.reportSharePlat(beanTmp);
    }

    public static ShareBean buildShareBean(GroupIdeaFeedInfo info) {
        if (info == null) {
            return null;
        }
        ShareBean bean = new ShareBean();
        bean.shareFrom = ShareFrom.FROM_IDEA_DETAIL;
        // Invite wording is used only when the idea has a group and at least one sign-in count is
        // positive. Group 5 with total 10 and continuity 0 gets the invite text; group 0 always
        // falls to the description branch. `weiboDesc` is set only in this branch.
        if(info.getGroupId() > 0 && (info.getTotalSign() > 0 || info.getContinuitySign() > 0)){
            bean.title  = "邀请你跟我一起加入【" + info.getGroupName() + "】";
            bean.desc = "已累计打卡" + info.getTotalSign() + "天 连续打卡" + info.getContinuitySign() + "天";
            bean.title = "邀请你跟我一起加入【" + info.getGroupName() + "】";
            bean.weiboDesc = "已累计打卡" + info.getTotalSign() + "天 连续打卡" + info.getContinuitySign() + "天";
        } else {
            // An empty description falls back to a fixed default title.
            bean.title = TextUtils.isEmpty(info.getDescription()) ? "示例课堂优质动态分享" : info.getDescription();
            bean.desc = "这个想法不错-来自示例课堂";
        }

        // The first image in the list is preferred, and the cover is used when the list is null or
        // empty.
        if(info.getImgList() != null && info.getImgList().size() > 0){
            bean.img_url = info.getImgList().get(0).getImgUrl();
        } else {
            bean.img_url = info.getCover();
        }
        bean.link = getIdeaLink(info.getIdeaId());
        return bean;
    }

    public static String getIdeaLink(int ideaId) {
        // Idea id 42 gives `circleFeedUrl` followed by "?id=42".
        return ApiEndpoints.circleFeedUrl + "?id=" + ideaId;
    }
}
