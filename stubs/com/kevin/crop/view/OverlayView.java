// Stand-in for the image crop library com.kevin.crop (a uCrop fork no registry serves): the layer over the picture; it frames the crop and dims the margin round it.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();
    private boolean ovalDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid;

    public OverlayView(Context context) {
        super(context);
        dimPaint.setColor(0x88000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setDimmedColor(int color) {
        dimPaint.setColor(color);
        invalidate();
    }

    public void setOvalDimmedLayer(boolean oval) {
        ovalDimmedLayer = oval;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The crop is the view less a margin; the picture under it is cropped at its centre.
        float margin = Math.min(w, h) / 10;
        // The real overlay fits this rectangle to the target aspect ratio; the stub ignores any
        // ratio, so the frame need not match the cropped area.
        RectF crop = new RectF(margin, margin, w - margin, h - margin);
        canvas.drawRect(0, 0, w, crop.top, dimPaint);
        canvas.drawRect(0, crop.bottom, w, h, dimPaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, dimPaint);
        if (showCropFrame) {
            // Oval mode only changes the outline here; the real overlay dims everything outside
            // the oval.
            if (ovalDimmedLayer) {
                canvas.drawOval(crop, framePaint);
            } else {
                canvas.drawRect(crop, framePaint);
            }
        }
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, framePaint);
                canvas.drawLine(crop.left, y, crop.right, y, framePaint);
            }
        }
    }
}
