/*
 * Dialog fragment that shows a book donation certificate and lets the user close it or share it as
 * an image. setCertInfo supplies the data. onCreateDialog inflates the layout, binds both buttons
 * to this fragment and fills the panel. The first share tap renders a separate off-screen
 * certificate view into an image, keeps the string returned for it, and passes that to
 * ShareHelper. Later taps reuse the kept value.
 */
package com.netease.vopen.firefly.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.firefly.beans.DonationCertInfo;
import com.netease.vopen.firefly.view.BookDonateCertView;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.util.image.ImageUtils;

/**
 * 书籍捐赠证书弹框
 *
 */

public class DonationCertDialog extends DialogFragment implements View.OnClickListener{

    private View closeButton;
    private View shareButton;
    private BookDonateCertView certPanel;
    private DonationCertInfo donationCert;

    /**
     * Null until the first share tap; after that the kept value is reused, so the certificate is
     * rendered only once for each dialog instance.
     */
    private String shareImageUrl = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fully transparent window background, so the default dialog background does not show
        // around the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(this.getActivity());
        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogRoot = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_firefly_book_donate_cert, null);
        bindViews(dialogRoot);
        bindListeners();
        // Info set by setCertInfo before the dialog is created is shown here. If it is set later,
        // it is only stored and used when sharing.
        if(donationCert != null) {
            certPanel.setCertInfo(donationCert);
        }
        mDialog.setContentView(dialogRoot);
        return mDialog;
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.close_btn);
        shareButton = view.findViewById(R.id.share_btn);
        certPanel = (BookDonateCertView)view.findViewById(R.id.cert_panel);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public void setCertInfo(DonationCertInfo cert) {
        donationCert = cert;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.share_btn:
                if(shareImageUrl == null) {
                    // render an off-screen copy of the certificate into an image for sharing
                    BookDonateCertView certPanel = new BookDonateCertView(getContext());
                    // This local view shadows the certPanel field, so the visible panel is left
                    // untouched.
                    certPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    certPanel.setCertInfo(donationCert);
                    int width = certPanel.getMeasuredWidth();
                    int height = certPanel.getMeasuredHeight();
                    certPanel.measure(width, height);
                    certPanel.layout(0, 0, certPanel.getMeasuredWidth(), certPanel.getMeasuredHeight());
                    shareImageUrl = ImageUtils.captureViewToJpeg(certPanel, Bitmap.Config.ARGB_8888, certPanel.getWidth(), certPanel.getHeight());
                    shareCert();
                } else {
                    shareCert();
                }
                break;
        }
    }

    private void shareCert() {
        // A new ShareHelper is made for each share call and is tied to the hosting activity's
        // fragment manager.
        ShareHelper shareHelper = new ShareHelper(getActivity(), getActivity().getSupportFragmentManager(), ShareScene.DEFAULT);
        ShareBean shareBean = new ShareBean();
        shareBean.title = "萤火计划";
        shareBean.link = "http://m.courses.example";
        shareBean.img_url = shareImageUrl;
        shareBean.shareType = ShareType.FIREFLY_DONATION_CERT;
        shareBean.type = 21;
        shareHelper.share(shareBean, true, true);
    }
}
