/*
 * Click handler that shares the campus promotion through the dialog's ShareHelper. It creates the
 * helper and a ShareBean on first use and stores both on the dialog, so later taps reuse them. The
 * bean's text and link depend on dialogInfo.notice. Its image is a bundled drawable written once
 * to a JPEG file.
 */
package com.netease.vopen.dialog;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.type.ContentType;
import com.netease.vopen.type.PageLocation;

import java.io.File;

class ShareClickListener implements View.OnClickListener {
    final CampusPromotionDialog dialog;

    ShareClickListener(CampusPromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Created on the first tap only and kept on the dialog, so repeated shares use one helper.
        if (dialog.shareHelper == null) {
            dialog.shareHelper = new ShareHelper(dialog.getActivity(),
                    dialog.getChildFragmentManager(), PageLocation.CAMPUS_PROMOTION);
        }

        if (dialog.shareBean == null) {
            dialog.shareBean = new ShareBean();
            // A notice of 10 selects the preliminary texts and share URL, and any other value
            // selects the final ones. Both links end with the user's key.
            if (dialog.dialogInfo.notice == 10) {
                dialog.shareBean.title = dialog.getString(R.string.campus_promotion_share_primary_title, dialog.dialogInfo.name);
                dialog.shareBean.desc = dialog.getString(R.string.campus_promotion_share_primary_desc);
                dialog.shareBean.link = ApiUrls.CAMPUS_PROMOTION_PRELIMINARY_SHARE_URL + dialog.dialogInfo.userKey;
                dialog.shareBean.weiboDesc = dialog.getString(R.string.campus_promotion_share_primary_weibo);
            } else {
                dialog.shareBean.title = dialog.getString(R.string.campus_promotion_share_final_title, dialog.dialogInfo.name);
                dialog.shareBean.desc = dialog.getString(R.string.campus_promotion_share_final_desc);
                dialog.shareBean.weiboDesc = dialog.getString(R.string.campus_promotion_share_final_weibo);
                dialog.shareBean.link = ApiUrls.CAMPUS_PROMOTION_FINAL_SHARE_URL + dialog.dialogInfo.userKey;
            }
            dialog.shareBean.shareType = ContentType.CAMPUS_PROMOTION;

            String imgPath = FilePaths.IMAGE_DIR + "campus_share.jpeg";
            File file = new File(imgPath);
            // The drawable is written to disk only when the file is absent, so a copy saved by an
            // earlier tap is reused.
            if (!file.exists()) {
                boolean res = BitmapUtils.saveResourceAsJpeg(dialog.getActivity(),
                        R.drawable.icon_campus_share,
                        file);
                // If the save fails, this tap ends without sharing.
                if (!res) {
                    return;
                }
            }
            dialog.shareBean.img_url = imgPath;
        }

        dialog.shareHelper.share(dialog.shareBean, true, false);
    }
}
