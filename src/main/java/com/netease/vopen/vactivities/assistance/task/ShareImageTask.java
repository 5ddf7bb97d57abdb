/*
 * Runs as an AsyncTask. doInBackground either decodes baseImg after removing any data-URI prefix,
 * or downloads the background and draws onto a mutable copy of it; onPostExecute then hands the
 * result to the listener on the main thread. The QR code goes at the bottom right, the avatar at
 * the bottom left and the nickname beside the avatar, all sized from the background's width. When
 * baseImg is set, no other field is read.
 */
package com.netease.vopen.vactivities.assistance.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.util.QrCodeHelper;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.vactivities.assistance.bean.ShareImgBean;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds the picture a page asks to share: the page's own base64 image (baseImg), or the
 * background image with the QR code of qrCodeContent, the avatar and the nickname drawn on it.
 * onImageReady gets null when no picture could be made.
 */
public class ShareImageTask extends AsyncTask<Void, Void, Bitmap> {

    public interface OnImageReady {
        void onImageReady(Bitmap image);
    }

    /** The same callback under the name the share-image test screen uses. */
    public interface OnShareImageListener extends OnImageReady {
    }

    private final Context context;
    private final ShareImgBean bean;
    private final OnImageReady listener;

    public ShareImageTask(Context context, ShareImgBean bean, OnImageReady listener) {
        this.context = context;
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try {
            if (!TextUtils.isEmpty(bean.baseImg)) {
                String data = bean.baseImg;
                // Everything up to and including "base64," is dropped, so both a bare Base64
                // string and a data URI decode.
                int comma = data.indexOf("base64,");
                if (comma >= 0) {
                    data = data.substring(comma + "base64,".length());
                }
                return ImageUtils.decodeBase64Bitmap(data);
            }
            Bitmap bg = loadBitmap(bean.bgImgUrl);
            if (bg == null) {
                return null;
            }
            // Bitmaps decoded from a stream are immutable and Canvas needs a mutable one, hence
            // the ARGB_8888 copy.
            Bitmap result = bg.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            int width = result.getWidth();
            int height = result.getHeight();
            // For a 1080 px wide background: margin 54, QR 270, avatar 135 and nickname text size
            // 45.
            int margin = width / 20;
            if (!TextUtils.isEmpty(bean.qrCodeContent)) {
                int size = width / 4;
                // The file name comes from the hash of content plus size, so the same content at
                // the same size always gets the same path.
                String path = AppEnvironment.imageDir + HashUtils.hash(bean.qrCodeContent + size) + ".png";
                Bitmap qr = QrCodeHelper.createQrBitmap(bean.qrCodeContent, size, size, path);
                if (qr != null) {
                    canvas.drawBitmap(qr, width - margin - qr.getWidth(), height - margin - qr.getHeight(), null);
                }
            }
            int avatarSize = width / 8;
            Bitmap avatar = loadBitmap(bean.avatarUrl);
            if (avatar != null) {
                // Scaled to a square, whatever the avatar's aspect ratio.
                Bitmap scaled = Bitmap.createScaledBitmap(avatar, avatarSize, avatarSize, true);
                canvas.drawBitmap(scaled, margin, height - margin - avatarSize, null);
            }
            if (!TextUtils.isEmpty(bean.nickName)) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(avatarSize / 3f);
                // The text starts one margin to the right of the avatar, with its baseline at the
                // avatar's vertical middle: x is 243 and y is height minus 121.5 in the 1080
                // example.
                canvas.drawText(bean.nickName, margin * 2 + avatarSize, height - margin - avatarSize / 2f, paint);
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            listener.onImageReady(bitmap);
        }
    }

    /**
     * A blocking download, called only from doInBackground; an empty url, a network error or
     * undecodable data gives null.
     */
    private static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
