/*
 * Connects the signed-in user, unread counts and the chat screen to the Unicorn customer-service
 * API. The user id is pushed as a value or null, unread listeners are added and removed through
 * the same call with a boolean, and both open methods start UnicornMessageActivity through one
 * helper.
 */
package com.netease.vopen.unicorn;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.unicorn.UnicornMessageActivity;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

/**
 * The app's side of the customer service: who the user is, unread replies, and the chat screen.
 */
public class UnicornHelper {

    /** Tells the service the signed-in user, or that nobody is signed in. */
    public static void updateUser(Context context) {
        String userId = LoginUserInfo.getUserId();
        // An empty id is sent as null, so a signed-out user is reported as nobody rather than as
        // "".
        Unicorn.setUserInfo(TextUtils.isEmpty(userId) ? null : userId);
    }

    public static boolean hasUnreadMessage() {
        // Only a positive count counts as unread.
        return Unicorn.getUnreadCount() > 0;
    }

    public static void addUnreadCountListener(UnreadCountChangeListener listener) {
        Unicorn.addUnreadCountChangeListener(listener, true);
    }

    public static void removeUnreadCountListener(UnreadCountChangeListener listener) {
        // Removal uses the add call with false, so the same listener instance that was added must
        // be passed.
        Unicorn.addUnreadCountChangeListener(listener, false);
    }

    public static void openServiceChat(Context context) {
        open(context, null, null);
    }

    public static void openFeedback(Context context) {
        // Differs from openServiceChat only in the sourceTitle extra; sourceUrl stays null in
        // both.
        open(context, null, "意见反馈");
    }

    private static void open(Context context, String sourceUrl, String sourceTitle) {
        Intent intent = new Intent(context, UnicornMessageActivity.class);
        intent.putExtra("sourceUrl", sourceUrl);
        intent.putExtra("sourceTitle", sourceTitle);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context. Without it, startActivity can fail there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
