package com.netease.mint.platform.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.mvp.model.ShareInfo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.ShareHelper;
import java.util.List;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Notices shown over a live-room screen.
 */
public final class ActivityToast {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private ActivityToast() {
    }

    /** A short toast over activity; none once it is gone. */
    public static void show(Activity activity, String msg) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Whether the app of packageName is on the device (a share target shows only when it is). */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The last share window's kind (0 the room's share targets, 1 a screenshot) and the target picked in it. */
    public static int mode;
    public static int lastShareType;

    /** The platform's number of a share target: QQ 1, WeChat 2, Weibo 3. */
    public static int getShareType(int target) {
        return target + 1;
    }

    /** A screenshot's share window: the picture shows once it is taken, and goes to the share panel once saved. */
    public static AlertDialog showShareDialog(FragmentActivity activity, int mode) {
        ActivityToast.mode = mode;
        ImageView preview = new ImageView(activity);
        preview.setAdjustViewBounds(true);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(preview).create();
        dialog.show();
        dialog.getWindow().getDecorView().setTag(preview);
        return dialog;
    }

    public static void setShareImage(AlertDialog dialog, Bitmap bitmap) {
        if (dialog != null && dialog.getWindow() != null
                && dialog.getWindow().getDecorView().getTag() instanceof ImageView) {
            ((ImageView) dialog.getWindow().getDecorView().getTag()).setImageBitmap(bitmap);
        }
    }

    /** Hands a page's share (its title) to the host's share panel. */
    public static void share(Activity activity, String title) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareBean bean = new ShareBean();
        bean.title = title;
        new ShareHelper(activity).share(bean);
    }

    /** Hands the saved screenshot to the host's share panel and closes the window. */
    public static void share(AlertDialog dialog, Activity activity, String text, String imagePath, Bitmap bitmap,
                             ResultCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareBean bean = new ShareBean();
        bean.title = text;
        bean.img_url = imagePath;
        bean.isLocalImg = true;
        bean.isSingleImg = true;
        new ShareHelper(activity).share(bean);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The room's share targets over the bottom of the room: a tap shares the room's share to it. */
    public static PopupWindow showSharePopup(final Activity activity, List<String> channels, final ShareInfo shareInfo,
                                             String coverUrl, int mode, final ResultCallback callback) {
        ActivityToast.mode = mode;
        LinearLayout layout = new LinearLayout(activity);
        layout.setBackgroundColor(0xffffffff);
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < channels.size(); i++) {
            final int target = i;
            TextView item = new TextView(activity);
            item.setText(channels.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastShareType = target;
                    ActivityResultHandler.share(activity, shareInfo, callback);
                    popup.dismiss();
                }
            });
            layout.addView(item);
        }
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popup;
    }
}
