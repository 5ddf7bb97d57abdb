/*
 * Item view for a related subscription entry. onFinishInflate caches the title, image and type
 * icon views, and setData fills them from a SubscribeListEntity, choosing the icon from the
 * entry's integer type.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;

public class RelatedSubscibeItemView extends RelativeLayout {

    private TextView titleText = null;
    private SimpleDraweeView imageView = null;
    private ImageView typeIcon = null;

    public RelatedSubscibeItemView(Context context) {
        super(context);
    }

    public RelatedSubscibeItemView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.content_title);
        imageView = (SimpleDraweeView) findViewById(R.id.img_view);
        typeIcon = (ImageView) findViewById(R.id.icon_type);
    }

    public void setData (RelatedSubscribeBean.SubscribeListEntity aEntity) {
        titleText.setText(aEntity.getContentTitle());
        // The image URL is built for a 250 by 158 image before loading.
        ImageLoader.display(imageView, BitmapUtils.buildImageUrl(aEntity.getImage(), 250, 158));

        int icon = R.drawable.rel_icon_kejian;
        // Every branch assigns icon, so the initial value is always replaced. Types 2 to 6, 11 and
        // 12 each get their own drawable, and 7 through 10 share rel_icon_kejian. Types 0, 1 and
        // any unlisted type fall to default and set -1. For example, type 5 gives rel_icon_atlas.
        switch (aEntity.getType()) {
            case 0:
            case 1:
            default:
                icon = -1;
                break;
            case 2:
                icon = R.drawable.rel_icon_video;
                break;
            case 3:
                icon = R.drawable.rel_icon_topic;
                break;
            case 4:
                icon = R.drawable.rel_icon_article;
                break;
            case 6:
                icon = R.drawable.rel_icon_music;
                break;
            case 5:
                icon = R.drawable.rel_icon_atlas;
                break;
            case 11:
                icon = R.drawable.rel_icon_live;
                break;
            case 12:
                icon = R.drawable.rel_icon_act;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                icon = R.drawable.rel_icon_kejian;
                break;
        }

        typeIcon.setImageResource(icon);
    }

}
