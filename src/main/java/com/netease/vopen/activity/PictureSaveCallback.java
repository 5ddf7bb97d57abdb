/*
 * Saves a loaded bitmap into the system image store under the given file name. It then broadcasts
 * a media scan for the returned URI. A toast reports success or whichever failure occurred.
 */
package com.netease.vopen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.image.FrescoUtil;

class PictureSaveCallback implements FrescoUtil.LoadCallback {
    final PictureViewActivity activity;
    final String fileName;

    PictureSaveCallback(PictureViewActivity activity, String name){
        this.activity = activity;
        this.fileName = name;
    }

    @Override
    public void onLoadSuccess(Bitmap image) {
        if ( image == null){
            ToastUtils.showShortToast("保存图片失败啦,无法下载图片");
            return;
        }

        // insertImage returns null when the insert fails, hence the check below.
        String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, fileName, "");
        if (url == null) {
            ToastUtils.showShortToast("保存图片失败啦");
            return;
        }
        // The scan broadcast asks the media scanner to index the new entry.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url));
        activity.sendBroadcast(scanIntent);
        ToastUtils.showShortToast("保存成功");
    }

    @Override
    public void onLoadFailed() {

    }
}
