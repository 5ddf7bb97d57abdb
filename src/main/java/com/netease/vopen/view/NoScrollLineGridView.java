/*
 * Full-height grid that draws divider lines between cells after the children are drawn, using the
 * first child's width to find the column count.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vopen.R;

/**
 * 绘制单元格分隔线的NoScrollGridView
 */
public class NoScrollLineGridView extends NoScrollGridView {
	public NoScrollLineGridView(Context context) {
		super(context);
	}

	public NoScrollLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollLineGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View localView = getChildAt(0);
		// With no children there is nothing to divide, so no lines are drawn.
		if (localView == null) {
			return;
		}
		int columns = getWidth() / localView.getWidth();
		int childCount = getChildCount();
		Paint localPaint;
		localPaint = new Paint();
		localPaint.setStyle(Paint.Style.STROKE);
		localPaint.setColor(getContext().getResources().getColor(
				R.color.divider_color));
		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);
			// The last column gets only a bottom line, cells of an incomplete last row only a
			// right line, and all others both. Example: 7 cells in 3 columns give bottom-only
			// lines at indices 2 and 5 and a right-only line at index 6. When the last row is
			// full, its cells also get bottom lines.
			if ((i + 1) % columns == 0) {
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), localPaint);
			} else if ((i + 1) > (childCount - (childCount % columns))) {
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
						cellView.getRight(), cellView.getBottom(), localPaint);
			} else {
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
						cellView.getRight(), cellView.getBottom(), localPaint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), localPaint);
			}
		}
		// Empty slots in the last row still get vertical lines, stepped one cell width at a time
		// from the last cell's right edge. For 7 cells in 3 columns that adds lines at its right
		// edge and one cell further.
		if (childCount % columns != 0) {
			for (int j = 0; j < (columns - childCount % columns); j++) {
				View lastView = getChildAt(childCount - 1);
				canvas.drawLine(lastView.getRight() + lastView.getWidth() * j,
						lastView.getTop(),
						lastView.getRight() + lastView.getWidth() * j,
						lastView.getBottom(), localPaint);
			}
		}
	}
}
