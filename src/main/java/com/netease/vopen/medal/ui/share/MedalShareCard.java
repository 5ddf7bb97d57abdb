/*
 * Holds the views of the medal share card and fills them from a MedalBean: rank text, medal name,
 * user name and date, description, the medal icon, and a QR code for the medal's app link. Until
 * bindViews runs, every field is null, so the getters return null and bindMedal would fail on its
 * views. The icon loads through Fresco with a MedalShareImageListener, which tags the icon with
 * its URL once the final image is set. isIconLoaded reads that tag, which lets sharing code wait
 * for the icon. The QR helper is given a file path built from a hash of the QR content.
 */
package com.netease.vopen.medal.ui.share;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.util.QrCodeHelper;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.download.storage.CourseFileUtils;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MedalShareCard {
    private TextView numberText; // number
    /**
     * Package-private so MedalShareImageListener can set the loaded tag on it.
     */
    SimpleDraweeView icon;
    private TextView nameText; // title
    private TextView timeText; // time
    private TextView desText; // des
    private ImageView qrImage;

    private View view;

    public void bindViews(View view) {
        this.view = view;
        numberText = (TextView) view.findViewById(R.id.medal_share_number);
        icon = (SimpleDraweeView) view.findViewById(R.id.medal_share_icon);
        nameText = (TextView) view.findViewById(R.id.medal_share_name);
        timeText = (TextView) view.findViewById(R.id.medal_share_time);
        desText = (TextView) view.findViewById(R.id.medal_share_des);
        qrImage = (ImageView) view.findViewById(R.id.medal_share_qr_iv);
    }

    public void bindMedal(MedalBean bean) {
        // A null bean leaves every view unchanged.
        if (bean != null) {
            numberText.setVisibility(View.VISIBLE);
            numberText.setText(numberText.getResources().getString(R.string.medal_share_number, bean.getRank()));
            String url = bean.getImageGot();
            FrescoUtil.loadResizedWithListener(url, icon, null, new MedalShareImageListener(this, url));
            nameText.setText(bean.getName());
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(numberText.getResources().getString(R.string.medal_share_time, bean.getUserName(),
                    TimeFormatUtil.formatSlashDate(bean.getTime())));
            desText.setText(bean.getDescription());

            // 生成二维码
            String content = buildShareUrl(bean.getId());
            // The file name depends only on the share URL, so a given medal id always maps to the
            // same file name.
            String path = CourseFileUtils.getExternalFilesPath(qrImage.getContext(), Environment.DIRECTORY_PICTURES)
                    + File.separator + HashUtils.hash(content) + ".jpeg";
            // 规定二维码的宽度 和 高度， 并且不能大于 400 * 400
            int edge = (int) Math.min((DeviceUtil.screenWidth / 1.5), 400);
            // The edge is the smaller of a third less than screen width and 400: a width of 720
            // gives min(480.0, 400) = 400, while 540 gives 360.
            qrImage.setImageBitmap(QrCodeHelper.loadOrCreateQrBitmap(content, edge, edge,
                    BitmapFactory.decodeResource(qrImage.getResources(), R.drawable.icon), path));
        }
    }

    public View getView() {
        return view;
    }

    public TextView getNumberView() {
        return numberText;
    }

    public boolean isIconLoaded() {
        // The tag holds the loaded image URL; a missing or empty tag means no final image has been
        // set on this icon.
        return icon != null && !TextUtils.isEmpty((String) icon.getTag(R.id.medal_loaded_id));
    }

    /**
     * Builds the medal detail link with id and callType query parameters; their order follows
     * HashMap iteration, which is not fixed.
     */
    private String buildShareUrl(int medalId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", medalId);
        params.put("callType", "medal_QRcode");
        return appendParams("http://openapi.courses.example/applinks/medalDetail", params);
    }

    /**
     * Adds each pair whose key and value are non-null, with '?' before the first and '&' before
     * the rest, and no URL encoding. For example, id=7 and callType=medal_QRcode can give
     * url?id=7&callType=medal_QRcode. An empty map returns url unchanged.
     */
    private String appendParams(String url, Map<String, Object> params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        boolean flag = true;
        for (String key : params.keySet()) {
            if (key != null && params.get(key) != null) {
                if (flag) {
                    flag = false;
                    stringBuilder.append("?");
                } else {
                    stringBuilder.append("&");
                }
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(params.get(key));
            }
        }
        return stringBuilder.toString();
    }
}
