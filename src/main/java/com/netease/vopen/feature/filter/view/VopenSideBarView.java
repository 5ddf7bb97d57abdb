/*
 * Vertical strip that splits its height into one equal slot per letter, draws each letter centered
 * in its slot and colors the selected one red. A touch or drag picks the slot under the finger,
 * selects it and reports its letter to the listener. selectLetter selects from code without
 * calling the listener, so the strip can follow the list without echoing the change back.
 */
package com.netease.vopen.feature.filter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical letter index of the school list: draws the letters top to bottom, highlights the
 * selected one and tells the listener which letter a touch lands on.
 */
public class VopenSideBarView extends View {

    public interface OnTouchLetterChangeListener {
        void onTouchLetterChange(String letter);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListener listener;
    private int selected = -1;

    public VopenSideBarView(Context context) {
        this(context, null);
    }

    public VopenSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VopenSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 sp in pixels, so the letters follow the user's font scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        // The old index may point at another letter in the new list, so the selection is cleared.
        selected = -1;
        invalidate();
    }

    public void selectLetter(String letter) {
        int index = letters.indexOf(letter);
        if (index >= 0 && index != selected) {
            selected = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selected ? Color.parseColor("#FF4C4C") : Color.parseColor("#666666"));
            // Baseline that centers the glyph in its slot: ascent is negative, so subtracting half
            // of ascent plus descent moves the text down by half its height.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: 26 letters on a 520 px strip and y = 75 give 75 / 520 * 26 = 3.75, so
                // slot 3; the clamp keeps drags past either end on the first or last letter.
                int index = (int) (event.getY() / getHeight() * letters.size());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onTouchLetterChange(letters.get(index));
                    }
                }
                // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
                // coming to this view.
                return true;
            default:
                return true;
        }
    }
}
