/*
 * Lets the user pan and pinch-zoom a bitmap behind a fixed clip rectangle, then export the part
 * inside that rectangle. Touches change only two pieces of state: the translation, which is the
 * bitmap center's screen position, and the scale. onTouch updates them and invalidates. onDraw
 * then clamps the translation so the scaled bitmap keeps covering the clip rectangle, and draws
 * through a matrix. The rectangle is centered, inset by the padding on the left and right, and its
 * height is its width times the static ratio in ClipView. Each image setter also keeps a Bitmap
 * form of the content, since drawing uses that bitmap rather than the drawable.
 */
package com.netease.vopen.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.touch.TouchTracker;
import com.netease.vopen.util.touch.Vector2D;

public class ClipImageView extends ImageView implements View.OnTouchListener {
	
	/**
	 * Bitmap that onDraw paints; nothing is drawn while it is null.
	 */
	private Bitmap bitmap;
	
	/**
	 * Screen position of the bitmap's center in view pixels; panning adds to it and onDraw clamps
	 * it.
	 */
	private Vector2D translation = new Vector2D();
	public TouchTracker touchTracker = new TouchTracker(2);
	private Matrix drawMatrix = new Matrix();
	private Paint paint = new Paint();
	
	private int bitmapWidth;
	private int bitmapHeight;
	private int clipWidth;
	private int clipHeight;
	/**
	 * Horizontal inset of the clip rectangle, 20dp, the same value ClipView uses, so both views
	 * mark the same rectangle.
	 */
	private int padding;
	private boolean initialized = false;
	/**
	 * Factor from bitmap pixels to view pixels; the first draw replaces it with a value that
	 * covers the whole view.
	 */
	private float scale = 1;

	public ClipImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}
	
	private void initView(Context context) {
		padding = DeviceUtil.dpToPx(context, 20);
		this.setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null || bitmap == null) {
            return;
        }
		
		clipWidth = getWidth() - 2 * padding;
		// Clip height follows the shared ClipView.scale ratio, e.g. width 1080 with 60px padding
		// gives clipWidth 960 and, at ratio 1, clipHeight 960.
		clipHeight = (int) (clipWidth * ClipView.scale);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		
		// keep the scaled bitmap covering the clip area
		float bitmapActualHeight = scale * bitmapHeight * 0.5f + getHeight() * 0.5f - clipHeight * 0.5f;
		// The bitmap's top edge, which is translation minus half the scaled height, may not sit
		// below the clip top at (height - clipHeight) / 2.
		translation.set(translation.getXCoord(), min(translation.getYCoord(), bitmapActualHeight));
		
		bitmapActualHeight = (getHeight() + clipHeight) * 0.5f - scale * bitmapHeight * 0.5f;
		// The bottom edge may not sit above the clip bottom; this clamp runs second, so it decides
		// when the scaled bitmap is shorter than the clip.
		translation.set(translation.getXCoord(), max(translation.getYCoord(), bitmapActualHeight));

		float bitmapActualWidth = scale * bitmapWidth * 0.5f + padding;
		// The right edge, translation plus half the scaled width, must reach at least width -
		// padding.
		translation.set(max(translation.getXCoord(), getWidth() - bitmapActualWidth), translation.getYCoord());
		
		bitmapActualWidth = scale * bitmapWidth * 0.5f + padding;
		// The left edge must reach padding or beyond; this clamp runs last for x.
		translation.set(min(translation.getXCoord(), bitmapActualWidth), translation.getYCoord());
		
		// The first draw, once the view has a size, discards the clamped translation and centers
		// the bitmap. It picks the smallest scale that covers the whole view: a 1080x1920 view and
		// a 540x480 bitmap give ratios 2 and 4, so scale 4.
		if (!initialized) {
            int availableWidth = getWidth();
            int availableHeight = getHeight();

            translation.set(0.5f * availableWidth, 0.5f * availableHeight);

            float widthRatio  = (float) availableWidth  / bitmapWidth;
            float heightRatio = (float) availableHeight / bitmapHeight;

            scale = max(widthRatio, heightRatio);
			initialized = true;
		}

        // The bitmap center is moved to the origin, scaled about it, then moved to translation;
        // this order makes translation the center's screen position.
        drawMatrix.reset();
        drawMatrix.postTranslate(-0.5f * bitmapWidth, -0.5f * bitmapHeight);
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(translation.getXCoord(), translation.getYCoord());
        canvas.drawBitmap(bitmap, drawMatrix, paint);
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The tracker must see every event before its deltas are read below.
		touchTracker.onTouchEvent(event);

		if (touchTracker.countActivePoints() == 1) {
            // Offsets translation by the finger movement; onDraw clamps the result.
            Vector2D pointDelta = touchTracker.getPointDelta( 0 );
            translation.set(translation.getXCoord() + pointDelta.getXCoord(), translation.getYCoord() + pointDelta.getYCoord());
        } else if (touchTracker.countActivePoints() >= 2) {
            // Pinch: the ratio of the current to the previous distance between the first two
            // pointers multiplies scale; a zero previous distance is skipped to avoid dividing by
            // zero.
            Vector2D currentVector = touchTracker.getCurrentDelta(0, 1);
            Vector2D previousVector = touchTracker.getDelta(0, 1);

            float currentLength  = currentVector .length();
            float previousLength = previousVector.length();

            if (previousLength != 0.0) {
				scale = scale * (currentLength / previousLength);
            }
            
			// Scale is capped at 12. At the low end, once either scaled side no longer exceeds the
			// clip side, scale jumps to the smallest value that covers the clip: a 960x960 clip
			// and a 480x240 bitmap give max(2, 4) = 4.
			if (scale >= 12) {
				scale = 12;
			} else if (bitmapWidth * scale <= clipWidth || bitmapHeight * scale <= clipHeight) {
				scale = max(clipWidth / (float) bitmapWidth, clipHeight / (float) bitmapHeight);
			}
        }
		
		// Redraw on every event so that onDraw applies the new state and its clamps.
		invalidate();
		
		// Returning true keeps the view receiving the rest of the gesture.
		return true;
	}
	
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Null or recycled bitmaps are ignored, and the current image stays.
		if (bm != null && !bm.isRecycled()) {
			super.setImageBitmap(bm);
			bitmap = bm;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = drawableToBitmap(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = drawableToBitmap(getDrawable());
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		bitmap = drawableToBitmap(getDrawable());
	}
	
	/**
	 * A BitmapDrawable gives back its own bitmap, a ColorDrawable is painted into 1x1 pixels, and
	 * any other drawable is painted at its intrinsic size. Null input or running out of memory
	 * yields null.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap image = null;
		
		try {
			if (drawable == null) {
				return null;
			} else if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
			
			if (drawable instanceof ColorDrawable) {
	            image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				image = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			}

            Canvas canvas = new Canvas(image);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
		} catch (OutOfMemoryError e) {
			return null;
		}

        return image;
	}
	
	/**
	 * Renders the whole view offscreen and crops the clip rectangle inset by one pixel per side:
	 * width 1080 and clipWidth 960 give x = ceil(60) + 1 = 61 and a crop width of 958. If cropping
	 * throws, the full render is returned instead.
	 */
	public Bitmap getClippedBitmap() {
		Bitmap clippedBitmap = null;
		Bitmap originBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		
		try {
			Canvas canvas = new Canvas(originBitmap);
			draw(canvas);
			
			int w = (int) Math.ceil((getWidth() - clipWidth) * 0.5f) + 1;
			int h = (int) Math.ceil((getHeight() - clipHeight) * 0.5f) + 1;
			
			clippedBitmap = Bitmap.createBitmap(originBitmap, w, h, clipWidth - 2, clipHeight - 2);
			// Only the crop is returned, so the full-size render is freed here.
			originBitmap.recycle();
		} catch (Exception e) {
			clippedBitmap = originBitmap;
		}
		
		return clippedBitmap;
	}
	
	private float max(float a, float b) {
		return ((a > b) ? a : b);
	}

	private float min(float a, float b) {
		return ((a < b) ? a : b);
	}
}
