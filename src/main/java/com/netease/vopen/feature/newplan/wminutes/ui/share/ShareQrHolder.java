/*
 * Fills the QR area of a share card. bindView finds the image and caption views and sets a default
 * QR drawable. After that, callers can replace the image with a resource or a generated QR bitmap,
 * and can set the caption. bindView must run first, because the other methods use the fields it
 * sets.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.share;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.QrCodeHelper;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.storage.FileUtils;

import java.io.File;

/**
 * 分享卡片二维码区域
 */
@Deprecated
public class ShareQrHolder {
    public ImageView qrImage;
    public TextView shareText;

    public void bindView(View v) {
        qrImage = (ImageView) v.findViewById(R.id.wminutes_share_qr_iv);
        qrImage.setImageResource(R.drawable.wminutes_qr_myplan);
        shareText = (TextView) v.findViewById(R.id.wminutes_share_qr_text);
    }

    public void setQrImageResource(int id) {
        // Ids of zero or below are ignored, so the current image stays.
        if(id > 0){
            qrImage.setImageResource(id);
        }
    }

    public void generateQrCode(String company) {
        // The file name is a hash of the encoded text, so identical text always maps to the same
        // picture file.
        String path = FileUtils.getStorageDir(qrImage.getContext(), Environment.DIRECTORY_PICTURES)
                + File.separator + HashUtils.hashString(company) + ".jpeg";
        // The side is the screen width divided by 1.5, capped at 400. A 1080-pixel wide screen
        // gives 720, which is capped to 400; a 480-pixel screen gives 320.
        int qrWidth = (int) Math.min(DeviceUtil.getDisplayWidth(qrImage.getContext()) / 1.5, 400f);
        try {
            // If QR creation fails, the exception is dropped and the default drawable set in
            // bindView stays.
            Bitmap qrBitmap = QrCodeHelper.createQrBitmap(company, qrWidth, qrWidth, path);
            qrImage.setImageBitmap(qrBitmap);
        } catch (Exception e) {
        }
    }

    public void setShareText(CharSequence text){
        // Empty or null text leaves the current caption unchanged.
        if(!TextUtils.isEmpty(text)){
            shareText.setText(text);
        }
    }

}
