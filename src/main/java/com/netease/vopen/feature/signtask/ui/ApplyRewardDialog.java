package com.netease.vopen.feature.signtask.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;

/**
 * Tells about one growth-value reward: mode 1 right after it was unlocked by signing in, mode 0
 * when it is looked at (or was just claimed) in the prize list. The main button opens the page
 * where the reward is kept: my bonus page for the in-app types (1, 2, 4, 5), my prize page else.
 * The listener hears which = 0 for the main button, 1 for the other.
 */
public class ApplyRewardDialog {

    private final Context context;
    private String bonusUrl;
    private String prizeUrl;

    public ApplyRewardDialog(Context context) {
        this.context = context;
    }

    public void setUrls(String bonusUrl, String prizeUrl) {
        this.bonusUrl = bonusUrl;
        this.prizeUrl = prizeUrl;
    }

    public void show(final SigninInfoBean.RewardItemsBean item, int mode, int index,
                     final DialogInterface.OnClickListener listener) {
        if (context == null || item == null) {
            return;
        }
        String title = mode == 1 ? "恭喜解锁奖励" : (item.getStatus() == 2 ? "奖励已领取" : "成长值奖励");
        String message = item.getName();
        if (!TextUtils.isEmpty(item.getTagTip())) {
            message = message + "\n" + item.getTagTip();
        }
        final boolean inApp = item.getType() == 1 || item.getType() == 2 || item.getType() == 4 || item.getType() == 5;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(mode == 1 ? "去看看" : "查看我的奖励", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = inApp ? bonusUrl : prizeUrl;
                        if (!TextUtils.isEmpty(url)) {
                            BrowserActivity.start(context, url);
                        }
                        if (listener != null) {
                            listener.onClick(dialog, 0);
                        }
                    }
                })
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(dialog, 1);
                        }
                    }
                })
                .show();
    }
}
