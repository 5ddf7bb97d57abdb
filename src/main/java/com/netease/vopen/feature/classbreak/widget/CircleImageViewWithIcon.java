/*
 * A layout that stacks a circular network image with a small badge icon in its bottom-right
 * corner. The constructor reads the badge drawable and badge size from styled attributes and then
 * builds both child views in code. The badge is added second, so it is drawn over the image.
 * setImageUrl loads the main picture through ImageLoader, and setSmallImageSrc swaps or hides the
 * badge.
 */
package com.netease.vopen.feature.classbreak.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.ResourceIds;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;

public class CircleImageViewWithIcon extends RelativeLayout {
    private SimpleDraweeView imageView;
    private ImageView iconView;
    private Context context;
    private Drawable mainDrawable;
    private Drawable iconDrawable;
    private int smallSize;
    private int defaultSize = 86;

    public CircleImageViewWithIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageViewWithIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // This must run before initViews, which reads smallSize and iconDrawable when it sizes and
        // fills the badge.
        readAttributes(context, attrs);

        initViews(attrs);
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.CircleImageViewWithIcon);
        mainDrawable = ta.getDrawable(0);
        iconDrawable = ta.getDrawable(1);
        // Badge edge length in pixels; when the attribute is absent it falls back to 8 dp.
        smallSize = (int) ta.getDimension(2, DeviceUtil.dpToPx(getContext(), 8));
        ta.recycle();
    }

    public void initViews(AttributeSet attrs) {
        imageView = new SimpleDraweeView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The local dpToPx rounds to the nearest pixel: at density 2.75, 1 dp gives 2.75 + 0.5 =
        // 3.25, which truncates to 3 px.
        lp.bottomMargin = dpToPx(context, 1);
        lp.rightMargin = lp.bottomMargin;
        lp.addRule(CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);

        // Circle rounding applies to both the placeholder portrait and the loaded image, and each
        // is center-cropped into the circle.
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder =
                GenericDraweeHierarchyBuilder.newInstance(getResources())
                        .setRoundingParams(params)
                        .setPlaceholderImage(R.drawable.portrait_male)
                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        GenericDraweeHierarchy hierarchy = builder.build();
        imageView.setHierarchy(hierarchy);
        addView(imageView);

        iconView = new ImageView(context);
        int smallWidth = smallSize;
        int smallHeight = smallSize;
        Log.e("image", "smallWidth = " + smallWidth + " smallHeight = " + smallHeight);
        LayoutParams lc = new LayoutParams(smallWidth, smallHeight);
        lc.addRule(ALIGN_PARENT_BOTTOM);
        lc.addRule(ALIGN_PARENT_RIGHT);
        iconView.setLayoutParams(lc);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Without an icon attribute the badge falls back to the VIP icon, so a badge is shown
        // until setSmallImageSrc(0) hides it.
        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);

        } else {
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_vip));
        }
        addView(iconView);

    }

    /**
     * This also undoes any earlier hiding of the image, and it returns this so calls can be
     * chained.
     */
    public CircleImageViewWithIcon setImageUrl(String imageUrl) {
        imageView.setVisibility(VISIBLE);
        ImageLoader.loadImage(imageView, imageUrl);
        return this;
    }

    /**
     * A zero id hides the badge with GONE; any other id shows it again and replaces its drawable,
     * including the one from attributes.
     */
    public void setSmallImageSrc(int id) {
        if (iconView != null) {
            if (id != 0) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(id);
            } else {
                iconView.setVisibility(GONE);
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // square view sized from the width spec
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }
}
