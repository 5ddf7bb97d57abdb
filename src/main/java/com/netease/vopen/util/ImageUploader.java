/*
 * Uploads one image file through NetworkManager and reports progress to an UploadListener. upload
 * stores the listener and sends the file as request id 0, with its path in a Bundle, then fires
 * onStart. networkCallBack reacts only to id 0. On every status code it calls onFinish first; on
 * 200 it then passes the original URL of the first image in the response to onSuccess, and
 * otherwise it shows a toast. writeResourceToCache is independent and writes a drawable resource
 * as a PNG file under the cache directory.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.beans.ImageBean;
import com.netease.vopen.beans.UploadImageBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageUploader implements NetworkCallback {

    /**
     * Every callback checks this for null, so after clearListener a late response notifies nobody.
     */
    public UploadListener listener;

    public static ImageUploader create() {
        return new ImageUploader();
    }

    public void upload(String imgPath, UploadListener listener) {
        this.listener = listener;
        sendUpload(imgPath);
    }

    /**
     * 将资源图片写入缓存目录，失败时返回null
     */
    public File writeResourceToCache(Context context, int id, String fileName) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), id);
        String path;
        File file = null;
        try {
            path = context.getCacheDir().getAbsolutePath() + "/defaultMenuImage";
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            path = path + "/" + fileName;
            file = new File(path);
            // createNewFile leaves an existing file in place, and FileOutputStream truncates it,
            // so reusing a fileName overwrites the earlier image.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so Bitmap.compress ignores the quality value 90 here.
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    private void sendUpload(String imgPath) {
        List<File> attached = new ArrayList<>();
        File bitmapFile = new File(imgPath);
        attached.add(bitmapFile);

        Bundle bundle = new Bundle();
        // NetworkManager hands this Bundle back as param in networkCallBack.
        bundle.putString("img_path", imgPath);
        // Request id 0 must match the id check in networkCallBack, or the response is ignored.
        NetworkManager.getInstance().request(this, 0, bundle, ApiEndpoints.batchUploadUrl, attached);
        if (null != listener) {
            listener.onStart();
        }
    }

    @Override
    public void networkCallBack(int id, Bundle param, NetResponse response) {
        // Responses for any other id are dropped without calling the listener.
        if (id == 0) {
            switch (response.code) {
                case 200: {
                    // onFinish runs before parsing, so the listener sees onFinish and then
                    // onSuccess; if parse returns null, only onFinish arrives.
                    finishUpload();
                    UploadImageBean bean = response.parse(UploadImageBean.class);
                    if (bean == null) {
                        return;
                    }
                    // The break after the first entry means only one URL is reported even if data
                    // holds several; an empty map gives no onSuccess.
                    Iterator iterator = bean.data.entrySet().iterator();
                    String imgPath = param != null ? param.getString("img_path") : null;
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        Object value = entry.getValue();
                        ImageBean imageBean = (ImageBean) value;
                        String imgOriginalUrl = imageBean.getOringinalUrl();
                        if (null != listener) {
                            listener.onSuccess(imgOriginalUrl);
                        }
                        break;
                    }
                }
                break;

                // A -1 code shows the generic network error string instead of the response
                // message.
                case -1:
                    finishUpload();
                    ToastUtil.showShortToast(R.string.network_error);
                    break;

                default:
                    finishUpload();
                    ToastUtil.showShortToast(response.message);
                    break;
            }
        }
    }

    public void finishUpload() {
        if (null != listener) {
            listener.onFinish();
        }
    }

    public void clearListener() {
        if (null != listener) {
            listener = null;
        }
    }

    @Override
    public void onPreExecute(int id) {

    }

    @Override
    public void onCancelled(int id) {

    }

    public interface UploadListener {
        void onStart();

        void onSuccess(String imgPath);

        void onFinish();
    }
}
