/*
 * Holds the views of the medal share card and fills them from a MedalBean with the rank, icon,
 * name, owner name with date, description and a QR code for a detail link that carries the medal
 * id. bindViews must run before fillMedal or getRootView, because every view field starts out
 * null. The QR bitmap is loaded or created through QrCodeHelper, which receives the app icon and a
 * file path derived from the hashed link.
 */
package com.netease.vopen.feature.medal.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.util.QrCodeHelper;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 勋章分享图
 */

public class MedalShareView {

    private TextView numberView;
    private SimpleDraweeView iconView;
    private View rootView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView timeView;
    private ImageView qrView;

    public void bindViews(View view) {
        rootView = view;

        numberView = (TextView) view.findViewById(R.id.medal_share_number);
        iconView = (SimpleDraweeView) view.findViewById(R.id.medal_share_icon);
        nameView = (TextView) view.findViewById(R.id.medal_share_name);
        timeView = (TextView) view.findViewById(R.id.medal_share_time);
        descriptionView = (TextView) view.findViewById(R.id.medal_share_des);
        qrView = (ImageView) view.findViewById(R.id.medal_share_qr_iv);

    }

    /**
     * A null medal leaves the card as it was from the previous fill.
     */
    public void fillMedal(MedalBean medalBean) {
        if (medalBean == null) {
            return;
        }


        numberView.setVisibility(View.VISIBLE);
        numberView.setText(numberView.getResources().getString(R.string.medal_share_number, medalBean.getRank()));
        String imageUrl = medalBean.getImageGot();
        ImageLoader.loadImage(imageUrl, iconView, null, new ControllerListener() {

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                // The tag records the URL only when a final image with info arrives, marking the
                // icon as loaded for that address.
                iconView.setTag(R.id.medal_loaded_id, imageUrl);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }
            @Override
            public void onFailure(String id, Throwable throwable) {
            }

            @Override
            public void onRelease(String arg0) {
            }

            @Override
            public void onIntermediateImageSet(String arg0, Object arg1) {
            }

            @Override
            public void onSubmit(String arg0, Object arg1) {
            }

        });
        nameView.setText(medalBean.getName());
        timeView.setVisibility(View.VISIBLE);
        timeView.setText(numberView.getResources().getString(R.string.medal_share_time, medalBean.getUserName(), TimeFormatUtil.formatSlashDate(medalBean.getTime())));
        descriptionView.setText(medalBean.getDescription());

        String url = buildShareUrl(medalBean.getId());
        // The file name is the hash of the link, so the same medal id always maps to the same JPEG
        // path in the pictures storage directory.
        String imagePath=FileUtils.getStorageDir(qrView.getContext(), Environment.DIRECTORY_PICTURES)+ File.separator+HashUtils.hash(url)+".jpeg";
        // The side length is two thirds of the cached screen width, capped at 400: a width of 1080
        // gives 720, which is capped to 400, and a width of 480 gives 320.
        int maxSize = (int)Math.min(DeviceUtil.cachedWidth / 1.5, 400);
        try {
            Bitmap bitmap = QrCodeHelper.loadOrCreateQrBitmap(url, maxSize, maxSize, BitmapFactory.decodeResource(qrView.getResources(), R.drawable.icon), imagePath);
            qrView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // the QR code image is simply left empty
        }
    }

    /**
     * For id 7 the query holds id=7 and callType=medal_QRcode joined by &, in HashMap iteration
     * order, which is not insertion order.
     */
    private String buildShareUrl(int medalID) {
        Map<String, Object> query = new HashMap<>();
        query.put("id", medalID);
        query.put("callType", "medal_QRcode");
        return appendQuery("http://applinks.example/applinks/medalDetail", query);
    }

    /**
     * Skips pairs with a null key or value, puts ? before the first kept pair and & before each
     * later one, and appends values through toString without URL encoding. If every pair is
     * skipped, the base uri is returned unchanged.
     */
    private String appendQuery(String uri, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(uri);
        boolean separatorSet = false;
        for (String key : params.keySet()) {
            if (key == null || params.get(key) == null) {
                continue;
            }
            if (!separatorSet) {
                sb.append("?");
                separatorSet = true;
            } else {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
        }
        return sb.toString();
    }

    public View getRootView() {
        return rootView;
    }
}
