/*
 * Draws a circular progress ring centred in a square measured area: a background arc for the
 * unfilled part, a progress arc starting at twelve o'clock, an optional radial marker line and an
 * optional diamond-shaped thumb at the progress end. onMeasure must run before onDraw, because it
 * fixes the radius, arc bounds, marker point and canvas translation that drawing reads. Setters
 * store values and rebuild the Paint objects, which invalidates the view. Progress, marker
 * progress, both colours and the two visibility flags survive configuration changes through a
 * Bundle.
 */
package com.netease.vopen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * 一个圆形的ProgressBar
 */
public class HoloCircularProgressBar extends View {

	/**
	 * Arc bounds in coordinates centred on the ring, set in onMeasure as a square of side 2 ×
	 * radius around the origin.
	 */
	private final RectF circleBounds = new RectF();
	/**
	 * Reused on every draw for the thumb square, so onDraw allocates nothing for it.
	 */
	private final RectF thumbBounds = new RectF();
	// background paint
	private Paint backgroundPaint = new Paint();
	// 进度条背景颜色
	private int progressBackgroundColor;
	// marker paint
	private Paint markerPaint;
	// 进度条颜色
	private int progressColor;
	// progress paint
	private Paint progressPaint;
	// thumb paint
	private Paint thumbPaint = new Paint();
	// 进度条宽度
	private int circleStrokeWidth = 10;
	/**
	 * Decides where the square sits when the view gets more width or height than it uses; see
	 * computeOffsets.
	 */
	private int gravity = Gravity.CENTER;
	// 偏移
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * Marker point at angle 0 on the ring, that is (radius, 0) in centred coordinates; onDraw
	 * rotates the canvas so this one point serves for both the marker and the thumb.
	 */
	private float markerX;
	private float markerY;
	// visibility stuff
	private boolean initializing = true;
	private boolean markerEnabled = false;
	private boolean thumbEnabled = true;
	private float markerProgress = 0.0F;
	// progress
	private boolean fullCircle = false;
	private float progress = .3f;
	private float radius;
	// the actual size of the thumb
	private int thumbSize = 20;
	/**
	 * Canvas translation to the ring centre, offset plus half the size; set in onMeasure.
	 */
	private float translateX;
	private float translateY;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Get the xml attributes
		TypedArray attributes = context
				.obtainStyledAttributes(
						attrs,
						com.netease.vopen.attr.AttrStyleables.HoloCircularProgressBar,
						defStyle, 0);
		if (attributes != null) {
			try {
				// Values are read by index into the styleable array. setMarkerProgress turns the
				// marker on, so setMarkerEnabled runs after it to let the attribute decide.
				setProgressColor(attributes.getColor(4, 0xFF00FFFF));
				setProgressBackgroundColor(attributes.getColor(5, 0xFF00FF00));
				setProgress(attributes.getFloat(2, 0));
				setMarkerProgress(attributes.getFloat(3, 0));
				setWheelSize((int) attributes.getDimension(1, 10));
				setThumbEnabled(attributes.getBoolean(6, true));
				setMarkerEnabled(attributes.getBoolean(7, true));
				gravity = attributes.getInt(0, Gravity.CENTER);
			} catch (Exception e) {
			} finally {
				attributes.recycle();
			}
		}
		// thumbSize is derived from the stroke width only here, so a later setWheelSize keeps the
		// old thumb size; a stroke of 10 gives a thumb of 20.
		thumbSize = circleStrokeWidth * 2;
		initBackgroundPaint();
		initMarkerPaint();
		initProgressPaints();
		initializing = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Moves the origin to the ring centre; all bounds and the marker point are relative to it.
		canvas.translate(translateX, translateY);
		float startAngle = 270f;
		float sweepAngle = getCurrentRotation();
		// Android angles run clockwise from three o'clock, so 270 is twelve o'clock. Progress 0.25
		// gives a 90° progress arc clockwise to three o'clock and a −270° background arc from the
		// top the other way round.
		if (!fullCircle) {
			canvas.drawArc(circleBounds, startAngle, -(360 - sweepAngle), false,
					backgroundPaint);
		}
		canvas.drawArc(circleBounds, startAngle,
				fullCircle ? 360 : sweepAngle, false, progressPaint);
		if (markerEnabled) {
			// Rotating by markerRotation − 90 carries (radius, 0) to the marker angle measured
			// clockwise from the top. A horizontal line through that point is radial there and
			// extends 0.7 × thumbSize each side: 14 px for a thumb of 20, since thumbSize / 2 is
			// integer division.
			float markerRotation = getMarkerRotation();
			canvas.save();
			canvas.rotate(markerRotation - 90);
			canvas.drawLine((float) (markerX + (thumbSize / 2) * 1.4), markerY,
					(float) (markerX - (thumbSize / 2) * 1.4), markerY,
					markerPaint);
			canvas.restore();
		}
		if (isThumbEnabled()) {
			canvas.save();
			// The same rotation places the thumb at the end of the progress arc. The square of
			// half side thumbSize / 3 (6 px for 20, by integer division) is then turned 45° about
			// its own centre.
			canvas.rotate(sweepAngle - 90);
			// 以标记点为中心旋转45度，使方形拇指呈菱形
			canvas.rotate(45f, markerX, markerY);
			thumbBounds.left = markerX - thumbSize / 3;
			thumbBounds.right = markerX + thumbSize / 3;
			thumbBounds.top = markerY - thumbSize / 3;
			thumbBounds.bottom = markerY + thumbSize / 3;
			canvas.drawRect(thumbBounds, thumbPaint);
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight()
				+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth()
				+ getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int size = 0;
		// A measure spec of 0 is UNSPECIFIED mode with size 0, so the other dimension alone sets
		// the square size and no offset is needed.
		if (heightMeasureSpec == 0) { // The height is unspecified
			computeOffsets(0, 0);
			size = width;
		} else if (widthMeasureSpec == 0) { // The width is unspecified
			computeOffsets(0, 0);
			size = height;
		} else { // Both height and width are set
			// Example: width 300 and height 200 give size 200 and 100 px of spare width, which
			// centre gravity splits as offsetX 50.
			size = Math.min(width, height);
			computeOffsets(width - size, height - size);
		}
		setMeasuredDimension(size, size);
		float horizontalInset = size * 0.5F;
		float verticalInset = size * 0.5F;
		// The ring is inset so the largest decoration stays inside. With the thumb on and
		// thumbSize 20, the inset is 20 × 5 / 6 ≈ 16.67, so size 200 gives radius 100 − 16.67 −
		// 0.5 ≈ 82.83. With only the marker it is 1.4 × stroke, otherwise half the stroke.
		float thumbHalfHeight = (isThumbEnabled()) ? (thumbSize * 5 / 6F)
				: (isMarkerEnabled() ? circleStrokeWidth * 1.4F : circleStrokeWidth / 2F);
		radius = Math.min(horizontalInset, verticalInset) - thumbHalfHeight - 0.5F;
		circleBounds.set(-radius, -radius, radius, radius);
		markerX = (float) (radius * Math.cos(Math.toRadians(0)));
		markerY = (float) (radius * Math.sin(Math.toRadians(0)));
		translateX = offsetX + horizontalInset;
		translateY = offsetY + verticalInset;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Restore state
			setProgress(bundle.getFloat("progress"));
			setMarkerProgress(bundle.getFloat("marker_progress"));
			int progressColor = bundle.getInt("progress_color");
			if (progressColor != this.progressColor) {
				this.progressColor = progressColor;
				initProgressPaints();
			}
			int progressBackgroundColor = bundle
					.getInt("progress_background_color");
			if (progressBackgroundColor != this.progressBackgroundColor) {
				this.progressBackgroundColor = progressBackgroundColor;
				initBackgroundPaint();
			}
			thumbEnabled = bundle.getBoolean("thumb_visible");
			markerEnabled = bundle.getBoolean("marker_visible");
			// The superclass state was saved nested under its own key, so it is unwrapped before
			// passing it on.
			super.onRestoreInstanceState(bundle
					.getParcelable("saved_state"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("saved_state",
				super.onSaveInstanceState());
		bundle.putFloat("progress", progress);
		bundle.putFloat("marker_progress", markerProgress);
		bundle.putInt("progress_color", progressColor);
		bundle.putInt("progress_background_color",
				progressBackgroundColor);
		bundle.putBoolean("thumb_visible", thumbEnabled);
		bundle.putBoolean("marker_visible", markerEnabled);
		return bundle;
	}

	public int getCircleStrokeWidth() {
		return circleStrokeWidth;
	}

	public float getMarkerProgress() {
		return markerProgress;
	}

	public float getProgress() {
		return progress;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public boolean isMarkerEnabled() {
		return markerEnabled;
	}

	public boolean isThumbEnabled() {
		return thumbEnabled;
	}

	public void setMarkerEnabled(boolean enabled) {
		markerEnabled = enabled;
	}

	public void setMarkerProgress(float progress) {
		markerEnabled = true;
		markerProgress = progress;
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(float progress) {
		// An equal value returns early, without a redraw.
		if (progress == this.progress) {
			return;
		}
		// Exactly 1.0 is kept, so the arc sweeps the full 360° with the thumb back at the top. Any
		// other value keeps only its fraction: 1.5 sets fullCircle and stores 0.5, so the ring is
		// full and the thumb sits at six o'clock.
		if (progress == 1.0f) {
			fullCircle = false;
			this.progress = 1.0f;
		} else {
			if (progress >= 1) {
				fullCircle = true;
			} else {
				fullCircle = false;
			}
			this.progress = progress % 1.0f;
		}
		if (!initializing) {
			invalidate();
		}
	}

	public void setProgressBackgroundColor(int progressColor) {
		this.progressBackgroundColor = progressColor;
		// The marker paint also uses the background colour, so it is rebuilt as well.
		initMarkerPaint();
		initBackgroundPaint();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		initProgressPaints();
	}

	public void setThumbEnabled(boolean enabled) {
		thumbEnabled = enabled;
	}

	public void setWheelSize(int circleStrokeWidth) {
		// Rebuilds all paints with the new stroke width, but leaves thumbSize and the radius as
		// they are until the next measure.
		this.circleStrokeWidth = circleStrokeWidth;
		initBackgroundPaint();
		initMarkerPaint();
		initProgressPaints();
	}

	@SuppressLint("NewApi")
	private void computeOffsets(int additionalWidth, int additionalHeight) {
		int vGrav = gravity;
		// On API 17 and later, START and END gravity is resolved to LEFT or RIGHT for the current
		// layout direction; earlier versions use the raw value.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			vGrav = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
		}
		// Spare space goes entirely after the ring for LEFT or TOP and entirely before it for
		// RIGHT or BOTTOM. It is split in half otherwise, including when no bits for that axis are
		// set.
		switch (vGrav & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			offsetX = 0;
			break;
		case Gravity.RIGHT:
			offsetX = additionalWidth;
			break;
		case Gravity.CENTER_HORIZONTAL:
		default:
			offsetX = additionalWidth / 2;
			break;
		}
		switch (vGrav & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			offsetY = 0;
			break;
		case Gravity.BOTTOM:
			offsetY = additionalHeight;
			break;
		case Gravity.CENTER_VERTICAL:
		default:
			offsetY = additionalHeight / 2;
			break;
		}
	}

	private float getCurrentRotation() {
		// Maps progress 0–1 to a clockwise sweep in degrees: 0.3 gives 108.
		return 360 * progress;
	}

	private float getMarkerRotation() {
		return 360 * markerProgress;
	}

	private void initBackgroundPaint() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(progressBackgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(circleStrokeWidth);
		invalidate();
	}

	private void initMarkerPaint() {
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(progressBackgroundColor);
		markerPaint.setStyle(Paint.Style.STROKE);
		// Half the ring stroke, by integer division: a stroke of 11 gives 5.
		markerPaint.setStrokeWidth(circleStrokeWidth / 2);
		invalidate();
	}

	private void initProgressPaints() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		// The progress stroke is one pixel wider than the background stroke. The thumb paint fills
		// and strokes at full ring width, which adds to the drawn size of the thumb square.
		progressPaint.setStrokeWidth(circleStrokeWidth + 1);
		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(progressColor);
		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		thumbPaint.setStrokeWidth(circleStrokeWidth);
		invalidate();
	}
}
