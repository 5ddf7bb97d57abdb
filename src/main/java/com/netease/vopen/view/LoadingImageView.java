/*
 * Fresco image view that shows a placeholder while an image loads and fades the image in. Each
 * constructor builds a fresh hierarchy with the current placeholder and a 300 ms fade. The load
 * methods turn a URL plus target pixel size and quality into a request URL and hand it to the
 * loading helper. Rounding and border calls change the hierarchy in place, so they last until
 * init() builds a new one.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageUtils;

/**
 * desc   : 自带加载动画图片控件
 */

public class LoadingImageView extends SimpleDraweeView {

    /**
     * Placeholder resource. setLoadingIcon changes only this field, so a new icon shows at the
     * next load or init().
     */
    private int loadingIcon = R.drawable.thumb;

    private GenericDraweeHierarchy hierarchy;

    public LoadingImageView(Context context) {
        super(context);
        initHierarchy();
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHierarchy();
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHierarchy();
    }

    public LoadingImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initHierarchy();
    }

    /** Sets up the placeholder hierarchy again, as the constructors do. */
    public void init() {
        // Replaces the hierarchy, so any fade duration, circle or border settings made earlier are
        // dropped.
        initHierarchy();
    }

    private void initHierarchy() {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        builder.setPlaceholderImage(getResources().getDrawable(loadingIcon),
                ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy = builder.setFadeDuration(300).build();
        setHierarchy(hierarchy);
    }

    public void setLoadingIcon(int icon) {
        loadingIcon = icon;
    }

    public void setfadeDuration(int duration) {
        hierarchy.setFadeDuration(duration);
    }

    public void loadImageDp(String url, int w, int h) {
        // Width and height are taken in dp and converted to pixels for the current display before
        // the request URL is built.
        loadImage(url, DeviceUtil.dpToPx(getContext(), w),
                DeviceUtil.dpToPx(getContext(), h));
    }

    public void loadImage(String url, int w, int h) {
        loadImageResized(url, w, h, 100);
    }

    public void loadImageResized(String url, int w, int h, int quality) {
        // Re-applies the placeholder on each load, which is how a changed loadingIcon takes
        // effect.
        hierarchy.setPlaceholderImage(loadingIcon);
        FrescoUtil.loadAnimated(this, ImageUtils.buildImageUrl(url, w, h, quality));
    }

    public void reset() {
        // Drops the last image, so a recycled view shows the placeholder until the next load.
        hierarchy.reset();
        setController(null);
    }

    public void makeCircle() {
        // Existing rounding params are reused, so a border set earlier stays and circle rounding
        // is added to it.
        RoundingParams rp = hierarchy.getRoundingParams();
        if (rp == null) {
            rp = new RoundingParams();
        }
        rp.setRoundAsCircle(true);
        hierarchy.setRoundingParams(rp);
    }

    public void setRoundedBorder(float radius, float width, int color) {
        RoundingParams rp = hierarchy.getRoundingParams();
        if (rp == null) {
            // Without existing params, corner rounding is created from the radius; in either
            // branch the border colour and width are then set.
            rp = RoundingParams.fromCornersRadius(radius);
            rp.setBorder(color, width);
        }else{
            rp.setCornersRadius(radius);
            rp.setBorder(color, width);
        }

        hierarchy.setRoundingParams(rp);
    }
}
