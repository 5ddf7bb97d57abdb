package com.netease.vopen.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * List rows of the first-generation course lists: each key of from is shown in the view of the
 * same place in to; an image view gets the picture at the key's address, imgW x imgH dp.
 */
public class BasePageViewAdapter extends SimpleAdapter {

    private final BaseImageDownloader imageDownloader;
    private final int imgW;
    private final int imgH;

    /** scale: "Y" sizes the pictures to imgW x imgH dp, anything else keeps their own size. */
    public BasePageViewAdapter(Context context, List<HashMap<String, Object>> data, int resource,
                               String[] from, int[] to, BaseImageDownloader imageDownloader,
                               int imgW, int imgH, String scale) {
        super(context, data, resource, from, to);
        this.imageDownloader = imageDownloader;
        float density = context.getResources().getDisplayMetrics().density;
        boolean sized = "Y".equals(scale);
        this.imgW = sized ? Math.round(imgW * density) : 0;
        this.imgH = sized ? Math.round(imgH * density) : 0;
    }

    @Override
    public void setViewImage(ImageView v, String value) {
        imageDownloader.download(value, v, imgW, imgH);
    }
}
