/*
 * A row of up to four circular avatars that overlap like a stack, with each later avatar drawn
 * over the right part of the one before. The constructor reads the avatar size in dp from a styled
 * attribute and builds all four Fresco views at once. The setImageUri overloads then load URLs or
 * drawable resource ids into them by child index and hide the slots they do not fill. Child order
 * must stay as added, because loading picks views with getChildAt.
 */
package com.netease.vopen.feature.classbreak.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.ResourceIds;

import java.util.List;

public class CombinationImageView extends RelativeLayout {

    private SimpleDraweeView firstAvatar;
    private SimpleDraweeView secondAvatar;
    private SimpleDraweeView thirdAvatar;
    private SimpleDraweeView fourthAvatar;
    private Context context;
    /**
     * Avatar diameter in dp, not pixels; it is read as a plain integer from attribute index 0 and
     * converted in initAvatars.
     */
    private int avatarSize = 50;

    public CombinationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.CombinationImageView);
        avatarSize = ta.getInt(0, 50);
        ta.recycle();
        initAvatars();
    }

    public CombinationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initAvatars() {
        int size = dpToPx(context, avatarSize);
        // Each avatar starts this far to the right of the previous one, so neighbours overlap by
        // size minus margin. At density 2 with the default 50: size = 100 px and margin = 50 + 10
        // = 60 px, giving left edges at 0, 60, 120 and 180, an overlap of 40 px and a total width
        // of 280 px.
        int margin = size / 2 + dpToPx(context, 5);
        firstAvatar = new SimpleDraweeView(context);
        // The ids let the next avatar anchor to this one through ALIGN_LEFT.
        firstAvatar.setId(R.id.CombinationImageView_1);
        LayoutParams lc = new LayoutParams(size, size);

        firstAvatar.setLayoutParams(lc);

        // A white 2 px border around each circle separates the overlapping avatars; every view
        // gets its own hierarchy built with the same settings.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setRoundingParams(RoundingParams.asCircle().setBorder(Color.WHITE,2))
                .setPlaceholderImage(R.drawable.portrait_male)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        firstAvatar.setHierarchy(hierarchy);

        addView(firstAvatar);

        secondAvatar = new SimpleDraweeView(context);
        secondAvatar.setId(R.id.CombinationImageView_2);
        LayoutParams lp = new LayoutParams(size, size);
        // ALIGN_LEFT plus leftMargin puts this left edge margin pixels to the right of the
        // previous avatar's left edge, which chains the offset.
        lp.addRule(ALIGN_LEFT, firstAvatar.getId());
        lp.leftMargin = margin;
        secondAvatar.setLayoutParams(lp);

        GenericDraweeHierarchy hierarchy2 = new GenericDraweeHierarchyBuilder(getResources())
                .setRoundingParams(RoundingParams.asCircle().setBorder(Color.WHITE,2))
                .setPlaceholderImage(R.drawable.portrait_male)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        secondAvatar.setHierarchy(hierarchy2);
        addView(secondAvatar);

        thirdAvatar = new SimpleDraweeView(context);
        thirdAvatar.setId(R.id.CombinationImageView_3);
        LayoutParams lt = new LayoutParams(size, size);
        lt.addRule(ALIGN_LEFT, secondAvatar.getId());
        lt.leftMargin = margin;
        thirdAvatar.setLayoutParams(lt);

        GenericDraweeHierarchy hierarchy3 = new GenericDraweeHierarchyBuilder(getResources())
                .setRoundingParams(RoundingParams.asCircle().setBorder(Color.WHITE,2))
                .setPlaceholderImage(R.drawable.portrait_male)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        thirdAvatar.setHierarchy(hierarchy3);
        addView(thirdAvatar);

        fourthAvatar = new SimpleDraweeView(context);
        fourthAvatar.setId(R.id.CombinationImageView_4);
        LayoutParams lf = new LayoutParams(size, size);
        lf.addRule(ALIGN_LEFT, thirdAvatar.getId());
        lf.leftMargin = margin;
        fourthAvatar.setLayoutParams(lf);

        GenericDraweeHierarchy hierarchy4 = new GenericDraweeHierarchyBuilder(getResources())
                .setRoundingParams(RoundingParams.asCircle().setBorder(Color.WHITE,2))
                .setPlaceholderImage(R.drawable.portrait_male)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        fourthAvatar.setHierarchy(hierarchy4);
        addView(fourthAvatar);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Null or empty input returns before any visibility change, so whatever was shown stays as it
     * was.
     */
    public void setImageUri(List<String> urls) {
        if (null == urls || urls.size() == 0)
            return;
        // At most four entries are used; with more than four, the trailing hide loop does nothing.
        int size = urls.size() > 4 ? 4 : urls.size();
        int i;
        for (i=0; i<size; i++) {
            // An empty URL skips its slot without hiding it, leaving that avatar's previous image
            // and visibility unchanged.
            if (!TextUtils.isEmpty(urls.get(i))) {
                SimpleDraweeView view = (SimpleDraweeView)getChildAt(i);
                if (null != view) {
                    view.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(urls.get(i));
                    view.setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());
                }
            }

        }
        // This continues from the count used: for two URLs, slots 0 and 1 were loaded and slots 2
        // and 3 become GONE.
        for (;i<4;i++) {
            View view = getChildAt(i);
            if (null != view) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setImageUri(int[] drawables) {
        if (null == drawables || drawables.length == 0)
            return;
        int size = drawables.length > 4 ? 4 : drawables.length;
        int i;
        for (i = 0;i<size;i++) {
            // A zero id skips its slot, like an empty URL in the list overload.
            if (drawables[i] != 0) {
                SimpleDraweeView view = (SimpleDraweeView)getChildAt(i);
                view.setVisibility(View.VISIBLE);
                // Fresco's res scheme takes the resource id as the path, so the drawable loads
                // through the same controller pipeline as a URL.
                Uri uri = Uri.parse("res://aaa/"+drawables[i]);
                view.setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());
            }
        }
        for (;i<4;i++) {
            View view = getChildAt(i);
            if (null != view)
                view.setVisibility(View.GONE);
        }
    }
}
