/*
 * Shows one subscription-package cell: a square cover image and a title, both bound from an
 * HmModuleContent in setData, which also keeps the bean for getData.
 */
package com.netease.vopen.view.homeitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.homemodule.HmModuleContent;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.image.ImageCompressUtil;
import com.netease.vopen.util.image.ImageLoader;

/**
 * (首页Item)网格item view(订阅包)
 */
public class GridSubscribeView extends FrameLayout {

    SimpleDraweeView iconView;
    TextView nameView;
    private int imageWidth;
    private int imageHeight;

    private HmModuleContent data;

    public GridSubscribeView(Context context) {
        this(context, null);
    }

    public GridSubscribeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridSubscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_grid_subscribe, this);

        iconView = (SimpleDraweeView) findViewById(R.id.icon_iv);
        nameView = (TextView) findViewById(R.id.name_tv);
        // Three square cells share the screen width after four margins, e.g. (1080 − 4 × 32) / 3 =
        // 952 / 3 = 317 px, with integer division dropping the remainder.
        imageWidth = (DisplayUtil.getScreenWidth(context) - 4 * context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)) / 3;
        imageHeight = imageWidth;
    }

    public void setData(HmModuleContent moduleContent) {
        data = moduleContent;

        // The cell size goes into the URL built by ImageCompressUtil, and that URL is then
        // displayed.
        ImageLoader.displayImage(iconView,
                ImageCompressUtil.getResizedUrl(moduleContent.imgUrl, imageWidth, imageHeight));

        nameView.setText(moduleContent.title);
    }

    public HmModuleContent getData() {
        return data;
    }

}
