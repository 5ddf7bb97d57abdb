/*
 * Lays out four circular, white-bordered avatars side by side with overlap. Each avatar after the
 * first is left-aligned to the previous one and pushed right by half its width plus 5 dp. The
 * setImageUri overloads take URL strings or drawable resource ids and fill children 0 to 3 in
 * order. Any trailing children without an entry are hidden. The loaders reach avatars through
 * getChildAt, so the child order from initImages is part of the contract.
 */
package com.netease.vopen.classbreak.widget;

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
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

import java.util.List;

public class CombinationImageView extends RelativeLayout {

	private int imageSize = 50;

	private SimpleDraweeView image1;
	private SimpleDraweeView image2;
	private SimpleDraweeView image3;
	private SimpleDraweeView image4;

	private Context context;

	public CombinationImageView(Context context) {
		this(context, null);
	}

	public CombinationImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CombinationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CombinationImageView);
		// Index 0 is read as a plain int in dp, not as a dimension, with a default of 50.
		imageSize = a.getInt(0, 50);
		a.recycle();

		initImages();
	}

	public void initImages() {
		int height, width;
		// Example: with imageSize 50 at density 2, each avatar is 100 px. The offset diff is then
		// 10 + 50 = 60 px, so neighbouring avatars overlap by 40 px.
		height = width = dipToPx(context, imageSize);
		int diff = dipToPx(context, 5);
		diff += width / 2;

		image1 = new SimpleDraweeView(context);
		// The ids are needed because each following avatar's ALIGN_LEFT rule refers to the
		// previous avatar by id.
		image1.setId(R.id.CombinationImageView_1);
		LayoutParams image1Layout = new LayoutParams(width, height);
		image1.setLayoutParams(image1Layout);
		// Each avatar gets its own hierarchy: a circle with a 2-pixel white border and a
		// center-cropped placeholder.
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
				.setRoundingParams(RoundingParams.asCircle().setBorder(Color.WHITE, 2.0f))
				.setPlaceholderImage(R.drawable.login_default_icon)
				.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.build();

		image1.setHierarchy(hierarchy);
		addView(image1);

		image2 = new SimpleDraweeView(context);
		image2.setId(R.id.CombinationImageView_2);
		LayoutParams image2Layout = new LayoutParams(width, height);
		// ALIGN_LEFT puts image2's left edge on image1's, and leftMargin then shifts it right by
		// diff. Each later avatar is chained the same way.
		image2Layout.addRule(RelativeLayout.ALIGN_LEFT, image1.getId());
		image2Layout.leftMargin = diff;
		image2.setLayoutParams(image2Layout);
		GenericDraweeHierarchy hierarchy2 = new GenericDraweeHierarchyBuilder(getResources())
				.setRoundingParams(RoundingParams.asCircle().setBorder(Color.WHITE, 2.0f))
				.setPlaceholderImage(R.drawable.login_default_icon)
				.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.build();
		image2.setHierarchy(hierarchy2);
		addView(image2);

		image3 = new SimpleDraweeView(context);
		image3.setId(R.id.CombinationImageView_3);
		LayoutParams image3Layout = new LayoutParams(width, height);
		image3Layout.addRule(RelativeLayout.ALIGN_LEFT, image2.getId());
		image3Layout.leftMargin = diff;
		image3.setLayoutParams(image3Layout);
		GenericDraweeHierarchy hierarchy3 = new GenericDraweeHierarchyBuilder(getResources())
				.setRoundingParams(RoundingParams.asCircle().setBorder(Color.WHITE, 2.0f))
				.setPlaceholderImage(R.drawable.login_default_icon)
				.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.build();
		image3.setHierarchy(hierarchy3);
		addView(image3);

		image4 = new SimpleDraweeView(context);
		image4.setId(R.id.CombinationImageView_4);
		LayoutParams image4Layout = new LayoutParams(width, height);
		image4Layout.addRule(RelativeLayout.ALIGN_LEFT, image3.getId());
		image4Layout.leftMargin = diff;
		image4.setLayoutParams(image4Layout);
		GenericDraweeHierarchy hierarchy4 = new GenericDraweeHierarchyBuilder(getResources())
				.setRoundingParams(RoundingParams.asCircle().setBorder(Color.WHITE, 2.0f))
				.setPlaceholderImage(R.drawable.login_default_icon)
				.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.build();
		image4.setHierarchy(hierarchy4);
		addView(image4);

	}

	public static int dipToPx(Context context, float dpVal) {
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * For a null or empty list, the method returns at once and every avatar keeps its current
	 * state.
	 */
	public void setImageUri(List<String> images) {
		if (images == null || images.size() == 0)
			return;
		else {
			int max = 4;

			// At most four entries are used, one per avatar. For example, six URLs become 4, and
			// two URLs stay 2.
			if (images.size() > max) {
				max = 4;
			} else
				max = images.size();

			int i = 0;
			for (; i < max; i++) {
				// An empty string is skipped, so that avatar keeps its previous image and
				// visibility, and i still advances.
				if (TextUtils.isEmpty(images.get(i)))
					continue;
				// Child i is the (i+1)th avatar, because the children were added in order.
				SimpleDraweeView view = (SimpleDraweeView) getChildAt(i);
				if (view != null) {
					view.setVisibility(View.VISIBLE);
					Uri uri = Uri.parse(images.get(i));
					DraweeController controller = Fresco.newDraweeControllerBuilder()
							.setUri(uri).build();
					view.setController(controller);
				}
			}
			// i continues from where the first loop stopped and hides the rest. With two URLs,
			// children 2 and 3 become GONE.
			for (; i < 4; i++) {
				View v = getChildAt(i);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * This works the same as the list overload, but takes drawable resource ids. An id of 0 counts
	 * as an empty entry.
	 */
	public void setImageUri(int[] images) {
		if (images == null || images.length == 0)
			return;
		else {
			int max = 4;

			if (images.length > max) {
				max = 4;
			} else
				max = images.length;

			int i = 0;
			for (; i < max; i++) {
				if (images[i] == 0)
					continue;
				SimpleDraweeView view = (SimpleDraweeView) getChildAt(i);
				view.setVisibility(View.VISIBLE);

				// Each resource id is turned into a resource URI that Fresco can load.
				Uri uri = Uri.parse("res://aaa/" + images[i]);
				DraweeController controller = 
						 Fresco.newDraweeControllerBuilder()
							.setUri(uri)
							.build();
				view.setController(controller);
			}
			// As in the list overload, the avatars after the last used index are set to GONE.
			for (; i < 4; i++) {
				View v = getChildAt(i);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}
		}
	}
}
