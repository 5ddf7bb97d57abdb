/*
 * Holds the QR image and caption views of the share layout, and bindViews must run first because
 * the other methods use the fields it fills. saveAndShowQr renders a QR code for a URL into the
 * image view, passing a file path in the pictures directory named after the URL's hash.
 */
package com.netease.vopen.wminutes.ui.share;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.QrCodeHelper;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.system.DeviceUtil;

import java.io.File;

public class ShareQrHolder {

    public ImageView qrImage;
    public TextView qrText;

    public void bindViews(View view){
        qrImage = (ImageView)view.findViewById(R.id.wminutes_share_qr_iv);
        qrImage.setImageResource(R.drawable.wminutes_qr_myplan);
        qrText = (TextView) view.findViewById(R.id.wminutes_share_qr_text);
    }

    public void setQrImageResource(int res){
        if (res > 0){
            qrImage.setImageResource(res);
        }
    }

    public void saveAndShowQr(final String url){
        Log.e("devuser: ", url);
        String path = FileUtils.getStorageDir(qrImage.getContext(), Environment.DIRECTORY_PICTURES)+File.separator+ HashUtils.hash(url)+".jpeg";
        // The side length is the screen width divided by 1.5, capped at 400; for example, a width
        // of 1080 gives 720, so 400 is used.
        int wh = (int) Math.min(DeviceUtil.cachedScreenWidth / 1.5, 400.0);

        qrImage.setImageBitmap(QrCodeHelper.createQrCode(url, wh, wh, path));
    }

    public void setQrText(CharSequence text){
        if (!TextUtils.isEmpty(text)){
            qrText.setText(text);
        }
    }
}
