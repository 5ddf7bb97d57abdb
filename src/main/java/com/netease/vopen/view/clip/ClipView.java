/*
 * Draws the dimmed mask and white border that mark the clip rectangle. The rectangle is centered
 * and inset clipPadding (20dp) from the left and right. Its height is clipWidth times the static
 * scale, the same rule ClipImageView uses, so changing scale reshapes what both views treat as the
 * clip.
 */
package com.netease.vopen.view.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vopen.util.device.DeviceUtil;

public class ClipView extends View {
	/**
	 * Height-to-width ratio of the clip rectangle, shared by every instance and read by
	 * ClipImageView.
	 */
	public static float scale = 1;
	
	private int clipWidth;
	private int clipHeight;
	public int clipPadding;
	private int borderColor;
	private Paint paint;

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		clipPadding = DeviceUtil.dpToPx(context, 20);
		borderColor = Color.WHITE;
		paint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		
		paint.reset();
		paint.setAntiAlias(true);
		clipWidth = width - 2 * clipPadding;
		clipHeight = (int) (clipWidth * scale);
		
		paint.setColor(Color.argb(101, 101, 101, 101));
		paint.setStyle(Paint.Style.FILL);
		// Four translucent bands cover the top, the bottom, and the strips left and right of the
		// rectangle. Integer division can shift edges by a pixel, e.g. height 1921 and clipHeight
		// 960 give a top edge at 480.
		canvas.drawRect(0, 0, width, (height - clipHeight) / 2, paint);
		canvas.drawRect(0, (clipHeight + height) / 2, width, height, paint);
		canvas.drawRect(0, (height - clipHeight) / 2, clipPadding, (clipHeight + height) / 2, paint);
		canvas.drawRect(clipWidth + clipPadding, (height - clipHeight) / 2, width, (clipHeight + height) / 2, paint);
		
		paint.setColor(borderColor);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		// The 2px border stroke is centered on the rectangle's edge, so it overlaps both the mask
		// and the clip area.
		canvas.drawRect(clipPadding, (height - clipHeight) / 2, width - clipPadding, (height + clipHeight) / 2, paint);
	}

}
