/*
 * Draws four white icons in code (left arrow, right arrow, refresh and sound) into square
 * ARGB_4444 bitmaps, with no image resources. createIcons must run before the getters, which
 * return null until then. Each drawing method scales every coordinate from the same side length,
 * so the shapes keep their proportions at any size.
 */
package com.netease.ad.core;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class IconFactory {
	Bitmap leftIcon;
	Bitmap rightIcon;
	Bitmap refreshIcon;
	Bitmap soundIcon;
	Bitmap cachedIcon = null;

	public IconFactory() {

	}

	public void createIcons(int density) {
		// Guarded by leftIcon only, so the first call fixes the size and later calls with another
		// density do nothing.
		if (leftIcon == null) {
			leftIcon = Bitmap.createBitmap(density, density, Config.ARGB_4444);
			drawLeftArrow(density);
			rightIcon = Bitmap.createBitmap(density, density, Config.ARGB_4444);
			drawRightArrow(density);
			refreshIcon = Bitmap.createBitmap(density, density, Config.ARGB_4444);
			drawRefreshIcon(density);
			soundIcon = Bitmap.createBitmap(density, density, Config.ARGB_4444);
			drawSoundIcon(density);
		}
	}

	private void drawLeftArrow(int radius) {
		Canvas canvas = new Canvas(leftIcon);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		Path path = new Path();
		// The head is a triangle with its tip at the middle of the left edge and its base on the
		// vertical centre line; e.g. side 40 gives (0,20), (20,0), (20,40).
		path.moveTo(0, radius / 2);// 此点为多边形的起点
		path.lineTo(radius / 2, 0);
		path.lineTo(radius / 2, radius);
		path.lineTo(0, radius / 2);
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, paint);
		// The shaft fills the right half at half height; for side 40 it spans x 20..40 and y
		// 10..30.
		canvas.drawRect(new Rect(radius / 2, radius / 4, radius, radius * 3 / 4), paint);

	}

	private void drawRightArrow(int radius) {
		Canvas canvas = new Canvas(rightIcon);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		Path path = new Path();
		path.moveTo(radius, radius / 2);// 此点为多边形的起点
		path.lineTo(radius / 2, 0);
		path.lineTo(radius / 2, radius);
		path.lineTo(radius, radius / 2);
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, paint);
		// Mirror image of the left arrow: the shaft is on the left half and the head's tip is at
		// the middle of the right edge.
		canvas.drawRect(new Rect(0, radius / 4, radius / 2, radius * 3 / 4), paint);
	}

	private void drawRefreshIcon(int radius) {
		Canvas canvas = new Canvas(refreshIcon);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		// Stroke width is a sixth of the side, e.g. 6 px for 36.
		int line_width = radius / 6;
		paint.setStrokeWidth(line_width);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		int up_down = radius * 3 / 8;
		Path path = new Path();
		// A small triangle at the upper right, outlined with the same stroke, forms the arrow head
		// at the open end of the arc.
		path.moveTo(radius, up_down);// 此点为多边形的起点
		path.lineTo(radius, up_down - radius / 4);
		path.lineTo(radius - radius / 4, up_down);
		path.lineTo(radius, up_down);
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, paint);

		// Inset by half the stroke so the stroked circle stays inside the bitmap.
		RectF arc_left = new RectF(line_width / 2, line_width / 2, radius - line_width / 2, radius - line_width / 2);
		// Starts at 20 degrees and sweeps 330, leaving a 30 degree gap on the right side between
		// 350 and 20 degrees.
		canvas.drawArc(arc_left, 20, 330, false, paint);

	}

	private void drawSoundIcon(int radius) {
		Canvas canvas = new Canvas(soundIcon);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		int line_width = radius / 6;
		paint.setStrokeWidth(line_width);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		Path path = new Path();

		// An open outline along the top, right and bottom edges, starting a third of the way in
		// from the left.
		path.moveTo(radius / 3, 0);// 此点为多边形的起点
		path.lineTo(radius, 0);
		path.lineTo(radius, radius);
		path.lineTo(radius / 3, radius);
		canvas.drawPath(path, paint);

		// Switches to fill for the speaker: a triangle pointing right with its tip just inside the
		// right stroke, plus a bar to its left.
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1f);
		Path path2 = new Path();
		path2.moveTo(radius - line_width / 2, radius / 2);// 此点为多边形的起点
		path2.lineTo(radius - line_width / 2 - radius / 3, radius / 12);
		path2.lineTo(radius - line_width / 2 - radius / 3, radius * 11 / 12);
		path2.lineTo(radius - line_width / 2, radius / 2);
		path2.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path2, paint);

		canvas.drawRect(new Rect(0, radius / 3, radius - line_width / 2 - radius / 3, radius * 2 / 3), paint);
	}

	public Bitmap getLeftIcon() {
		return leftIcon;
	}

	public Bitmap getRightIcon() {
		return rightIcon;
	}

	public Bitmap getRefreshIcon() {
		return refreshIcon;
	}

	public Bitmap getSoundIcon() {
		return soundIcon;
	}
}
