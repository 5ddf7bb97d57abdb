/*
 * Shows one square grid cell for an audio collection: a cover image loaded through Fresco and a
 * formatted play count. The cell size is computed once from the screen width when the view is
 * built and is used in setData to request an image URL of that size. The bean passed to setData is
 * kept and returned by getData.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.AudioCollectBean;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.device.DeviceUtil;

public class GridCollectView extends FrameLayout {

    SimpleDraweeView iconView;
    TextView playCountView;
    private AudioCollectBean data;
    private int itemWidth;
    private int itemHeight;

    public GridCollectView(Context context) {
        this(context, null);
    }

    public GridCollectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridCollectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_grid_collect, this);
        iconView = (SimpleDraweeView) findViewById(R.id.icon_iv);
        playCountView = (TextView) findViewById(R.id.play_count);
        // Screen width minus four horizontal margins, split into three columns with margins at
        // both edges and between them. Example: a 1080 px screen and 16 px margin give (1080 - 64)
        // / 3 = 338, with integer division dropping any remainder.
        itemWidth = (DeviceUtil.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 4) / 3;
        // Height equals width, so the cell is square.
        itemHeight = itemWidth;
    }

    public void setData(AudioCollectBean data) {
        this.data = data;
        // The URL is built for the computed cell size, so the image is requested at the size it is
        // shown.
        FrescoUtil.loadAnimated(iconView, BitmapUtils.buildImageUrl(data.imageUrl, itemWidth, itemHeight));
        playCountView.setText(StringUtils.formatCount(data.hits));
    }

    public AudioCollectBean getData() {
        // Null until setData has been called.
        return data;
    }
}
