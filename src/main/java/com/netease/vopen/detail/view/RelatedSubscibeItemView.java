/*
 * Binds one related-subscription item: its title, a cover image loaded at 250 by 158, and a type
 * icon chosen from the item's numeric type.
 */
package com.netease.vopen.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.view.LoadingImageView;

/**
 * 相关订阅
 */
public class RelatedSubscibeItemView extends RelativeLayout {

    private TextView titleView = null;
    private LoadingImageView imgView = null;
    private ImageView typeIcon = null;

    public RelatedSubscibeItemView(Context context) {
        super(context);
    }

    public RelatedSubscibeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.content_title);
        imgView = (LoadingImageView) findViewById(R.id.img_view);
        typeIcon = (ImageView) findViewById(R.id.icon_type);
    }

    /**
     * 设置数据
     *
     * @param bean
     */
    public void setData(RelatedSubscribeBean.SubscribeListEntity bean) {
        // Only types 7 to 10 keep this starting icon, because their cases break without
        // reassigning it.
        int resid = R.drawable.rel_icon_kejian;
        titleView.setText(bean.getContentTitle());
        imgView.loadImage(bean.getImage(), 250, 158);
        switch (bean.getType()) {
            case 2:
                resid = R.drawable.rel_icon_video;
                break;
            case 3:
                resid = R.drawable.rel_icon_topic;
                break;
            case 4:
                resid = R.drawable.rel_icon_article;
                break;
            case 5:
                resid = R.drawable.rel_icon_atlas;
                break;
            case 6:
                resid = R.drawable.rel_icon_music;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                break;
            case 11:
                resid = R.drawable.rel_icon_live;
                break;
            case 12:
                resid = R.drawable.rel_icon_act;
                break;
            default:
                // Any type not listed, including 1, passes -1 to setImageResource.
                resid = -1;
                break;
        }

        typeIcon.setImageResource(resid);
    }
}
