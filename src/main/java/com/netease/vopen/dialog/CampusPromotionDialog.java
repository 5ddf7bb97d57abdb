/*
 * Shows a promotion dialog whose text and share content depend on dialogInfo.notice. Its buttons
 * close the dialog, open a progress page in BrowserActivity, or share. The share tap builds one
 * ShareHelper and one ShareBean on first use and reuses both on later taps, so the bean reflects
 * dialogInfo as it was at the first tap. Before sharing, it makes sure a local share image exists,
 * writing it from a drawable resource when missing.
 */
package com.netease.vopen.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.beans.CampusDialogInfo;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.image.BitmapUtils;

import java.io.File;

public class CampusPromotionDialog extends DialogFragment {

    private CampusDialogInfo dialogInfo;

    ShareHelper shareHelper;

    ShareBean shareBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar and sets a transparent window background (color 0), so only the
        // inflated layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_campus_promotion, null);
        TextView descTv = (TextView) view.findViewById(R.id.desc_tv);
        TextView showOffBtn = (TextView) view.findViewById(R.id.show_off_btn);

        // dialogInfo must be assigned before the dialog is shown; notice values other than 10 and
        // 20 keep the layout's own text.
        if (dialogInfo.notice == 10) {
            descTv.setText(R.string.campus_promotion_preliminary);
            showOffBtn.setText(R.string.show_off);
        } else if (dialogInfo.notice == 20) {
            descTv.setText(R.string.campus_promotion_final);
            showOffBtn.setText(R.string.show_of_vote);
        }

        // 关闭弹窗
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 查看进度
        view.findViewById(R.id.view_progress_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.start(getActivity(), ApiUrls.CAMPUS_PROGRESS_URL, "", BrowserActivity.BrowserType.ACTIVITY);
            }
        });

        // 去秀一把
        view.findViewById(R.id.show_off_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareHelper == null) {
                    // Created on the first share tap and kept for the dialog's lifetime.
                    shareHelper = new ShareHelper(getActivity(), getChildFragmentManager(), ShareScene.CAMPUS_PROMOTION);
                }
                if (shareBean == null) {
                    shareBean = new ShareBean();
                    // Unlike the text choice above, the else branch here covers 20 and every other
                    // value.
                    if (dialogInfo.notice == 10) {
                        shareBean.title = getString(R.string.campus_promotion_share_primary_title, dialogInfo.name);
                        shareBean.desc = getString(R.string.campus_promotion_share_primary_desc);
                        // The link is the base share URL with userKey appended directly.
                        shareBean.link = ApiUrls.CAMPUS_PRELIMINARY_SHARE_URL + dialogInfo.userKey;
                        shareBean.weiboDesc = getString(R.string.campus_promotion_share_primary_weibo);
                    } else {
                        shareBean.title = getString(R.string.campus_promotion_share_final_title, dialogInfo.name);
                        shareBean.desc = getString(R.string.campus_promotion_share_final_desc);
                        shareBean.weiboDesc = getString(R.string.campus_promotion_share_final_weibo);
                        shareBean.link = ApiUrls.CAMPUS_FINAL_SHARE_URL + dialogInfo.userKey;
                    }

                    shareBean.shareType = ShareType.CAMPUS_PROMOTION;

                    // 分享图片的本地地址
                    String imgPath = FilePaths.tempPicDir + "campus_share.jpeg";
                    // The image path has a fixed name in the temp picture directory, so the file
                    // is written once and reused by later shares.
                    File file = new File(imgPath);
                    if (!file.exists()) {
                        // 本地没有文件，使用资源图片生成文件
                        boolean isSuccess = BitmapUtils.saveDrawableToFile(getActivity(), R.drawable.icon_campus_share, file);
                        // When the drawable cannot be written, the click handler returns without
                        // sharing.
                        if (isSuccess) {
                            shareBean.img_url = imgPath;
                        } else {
                            // 没有分享图片, 不进行分享
                            return;
                        }
                    } else {
                        shareBean.img_url = imgPath;
                    }
                }
                shareHelper.share(shareBean, true, false);
            }
        });

        return view;
    }
}
