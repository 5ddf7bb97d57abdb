/*
 * Shows a circular Fresco image that fills the layout, with a small square badge pinned to the
 * bottom-right corner. Attributes are read first, because the badge size and drawable they supply
 * are needed when the two children are built. setImageUrl loads the main image through
 * ImageLoader. setSmallImageSrc replaces the badge image or hides it.
 */
package com.netease.vopen.classbreak.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageLoader;

public class CircleImageViewWithIcon extends RelativeLayout {

	private Context context;

	private SimpleDraweeView image;

	private int fallbackSize = 86;
	private int smallSize;

	private ImageView smallImage;

	private Drawable placeholder;

	private Drawable smallIcon;

	public CircleImageViewWithIcon(Context context) {
		this(context, null);
	}

	public CircleImageViewWithIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageViewWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// This order is required: initViews uses smallSize and smallIcon, which loadAttributes
		// sets.
		loadAttributes(context, attrs);
		initViews(attrs);
	}

	public void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageViewWithIcon);
		placeholder = a.getDrawable(0);
		smallIcon = a.getDrawable(1);
		// Index 2 is read as a dimension in pixels. When absent it falls back to 8 dp, so the
		// badge is a square of that side.
		smallSize = (int) a.getDimension(2,
				DensityUtil.dpToPx(getContext(), 8));
		a.recycle();
	}

	public void initViews(AttributeSet attrs) {
		image = new SimpleDraweeView(context);
		LayoutParams rllayout = new LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		// A 1 dp inset on the bottom and right is reserved under the badge corner. The right
		// margin copies the bottom one.
		rllayout.bottomMargin = dipToPx(context, 1);
		rllayout.rightMargin = rllayout.bottomMargin;
		rllayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		image.setLayoutParams(rllayout);

		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setRoundAsCircle(true);
		// The image is clipped to a circle and center-cropped, with a fixed placeholder drawable.
		GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
				.setRoundingParams(roundingParams).setPlaceholderImage(R.drawable.login_default_icon)
				.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.build();
		image.setHierarchy(hierarchy);

		addView(image);

		smallImage = new ImageView(context);
		int smallWidth = smallSize;
		int smallHeight = smallSize;
		Log.e("image", "smallWidth = " + smallWidth + " smallHeight = " + smallHeight);

		// The badge uses the same value for width and height, so FIT_XY stretches any drawable to
		// that square.
		LayoutParams smallLayout = new LayoutParams(smallWidth, smallHeight);
		smallLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		smallLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		smallImage.setLayoutParams(smallLayout);
		smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Without a badge attribute, the icon_vip drawable is shown.
		if (smallIcon != null)
			smallImage.setImageDrawable(smallIcon);
		else
			smallImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_vip));

		addView(smallImage);
	}

	/**
	 * This makes the image visible again and returns this, so calls can be chained.
	 */
	public CircleImageViewWithIcon setImageUrl(String url) {
		image.setVisibility(VISIBLE);
		ImageLoader.loadImage(image, url);
		return this;
	}

	public void setSmallImageSrc(int resId) {
		if (smallImage != null) {
			// A resId of 0 hides the badge with GONE. Any other id shows it and sets it as the
			// image.
			if (resId != 0) {
				smallImage.setVisibility(View.VISIBLE);
				smallImage.setImageResource(resId);
			} else
				smallImage.setVisibility(View.GONE);
		}
	}

	/**
	 * The value is rounded to the nearest pixel by adding 0.5 before truncation. For example, 1 dp
	 * at density 2.75 gives 3.25, which becomes 3.
	 */
	public static int dipToPx(Context context, float dpVal) {
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The same value is passed for both dimensions, so the measured width and height are
		// equal.
		setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
	}

}
