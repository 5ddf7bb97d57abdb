package com.netease.mint.platform.control;

import android.app.Activity;
import android.content.Intent;
import com.netease.mint.platform.activity.BaseActivity;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import android.graphics.Typeface;

import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.mvp.model.ShareInfo;
import com.netease.mint.platform.mvp.share.ShareParams;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.ShareHelper;

/**
 * What the host app hands the live room, and what the live room hands the host. Of it, the answer game's
 * dialogs read the host's number typefaces (with none handed in, their texts keep the default font); a
 * share goes to the host's share panel.
 */
public final class ActivityResultHandler {
    private static Typeface[] typefaces;
    private static boolean inRoom;

    private ActivityResultHandler() {
    }

    /** The user entered a live room, or left it (clear and reset also end the stay, when the live ends). */
    public static void onRoomEnter() {
        inRoom = true;
    }

    public static void onRoomExit() {
        inRoom = false;
    }

    public static void clear() {
        onRoomExit();
    }

    public static void reset() {
        onRoomExit();
    }

    public static boolean isInRoom() {
        return inRoom;
    }

    public static Typeface[] getTypefaces() {
        return typefaces;
    }

    /** Shares from the live platform's own app: the host's share panel, with the posted link. */
    public static void share(Activity activity, ShareInfo shareInfo, ResultCallback callback) {
        ShareParams params = new ShareParams();
        params.setContent(shareInfo.getContent());
        params.setUrl(shareInfo.getUrl());
        params.setShareUrl(shareInfo.getShareUrl());
        shareFromSdk(activity, params);
    }

    /** Shares from a host app: its share panel opens with the content as title and the link. */
    public static void shareFromSdk(Activity activity, ShareParams params) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareBean bean = new ShareBean();
        bean.title = params.getTitle() != null ? params.getTitle() : params.getContent();
        bean.desc = params.getDescription() != null ? params.getDescription() : params.getContent();
        bean.img_url = params.getCoverUrl();
        bean.link = params.getShareUrl() != null ? params.getShareUrl() : params.getUrl();
        new ShareHelper(activity).share(bean);
    }

    /** A live room's screen got a result: the end of the host's log-in it started, as the base screen tells it. */
    public static void handle(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginManager.REQUEST_LOGIN) {
            if (LoginManager.isLoggedIn()) {
                activity.onLoginSuccess(new AccessTokenBean(LoginUserInfo.getToken()));
            } else {
                activity.onLoginCancel();
            }
        }
    }
}
