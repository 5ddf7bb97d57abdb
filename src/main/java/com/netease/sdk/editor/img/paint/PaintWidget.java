/*
 * Builds the paint bar: six round colour swatches added in code to color_container, a seek bar for
 * brush size, and undo, cancel and apply buttons, all reported through PaintCallback. Tapping a
 * swatch marks it selected and enlarged, then reports its colour; moving the seek bar reports
 * MIN_SIZE plus the progress. The first swatch, red, is selected at start without any callback,
 * which matches PaintRenderer's starting colour.
 */
package com.netease.sdk.editor.img.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.netease.sdk.editor.R;
import com.netease.sdk.editor.img.base.widget.Widget;
import com.netease.sdk.editor.img.base.widget.WidgetType;
import com.netease.sdk.editor.util.DisplayUtils;

/**
 * Paint tool bar: colour swatches, brush size, undo, cancel and apply.
 */
public class PaintWidget extends Widget implements View.OnClickListener {

    public interface PaintCallback {
        void onSizeChanged(int size);

        void onColorChanged(int color);

        void onUndo();

        void onCancel();

        void onApply();
    }

    /**
     * The array order is the swatch order, and index 0 is selected at start.
     */
    private static final int[] COLORS = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK};
    /**
     * The smallest size reported: progress 0 gives 4, and progress 20 gives 24.
     */
    private static final int MIN_SIZE = 4;

    private PaintCallback callback;
    private View undoButton;
    private LinearLayout colorContainer;

    public PaintWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.widget_paint, this);
        undoButton = findViewById(R.id.undo_btn);
        undoButton.setOnClickListener(this);
        undoButton.setEnabled(false);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.apply_btn).setOnClickListener(this);
        colorContainer = (LinearLayout) findViewById(R.id.color_container);
        // Sizes are converted from dp to pixels for the current screen density.
        int swatch = DisplayUtils.dpToPx(getContext(), 28);
        int margin = DisplayUtils.dpToPx(getContext(), 8);
        for (int i = 0; i < COLORS.length; i++) {
            View view = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(COLORS[i]);
            dot.setStroke(DisplayUtils.dpToPx(getContext(), 2), Color.GRAY);
            view.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatch, swatch);
            lp.setMargins(margin, 0, margin, 0);
            // The colour is captured on each loop pass, so each listener reports its own swatch.
            final int color = COLORS[i];
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColor(v);
                    if (callback != null) {
                        callback.onColorChanged(color);
                    }
                }
            });
            colorContainer.addView(view, lp);
        }
        // Only changes the look; onColorChanged is not called here.
        selectColor(colorContainer.getChildAt(0));
        SeekBar sizeBar = (SeekBar) findViewById(R.id.size_seek);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (callback != null) {
                    // fromUser is not checked, so programmatic progress changes are reported as
                    // well as user drags.
                    callback.onSizeChanged(MIN_SIZE + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void selectColor(View selected) {
        for (int i = 0; i < colorContainer.getChildCount(); i++) {
            View child = colorContainer.getChildAt(i);
            // Exactly one swatch ends up selected and scaled to 1.25; every other swatch is reset
            // to 1.
            child.setSelected(child == selected);
            child.setScaleX(child == selected ? 1.25f : 1.0f);
            child.setScaleY(child == selected ? 1.25f : 1.0f);
        }
    }

    @Override
    public WidgetType getType() {
        return WidgetType.PAINT;
    }

    public void setCallback(PaintCallback callback) {
        this.callback = callback;
    }

    public void setUndoEnabled(boolean enabled) {
        // undoButton is assigned in initViews, so this works only after that has run.
        undoButton.setEnabled(enabled);
    }

    @Override
    public void onCancel() {
        // A cancel from the Widget base goes to the same callback method as the cancel button.
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * The bar fades while a stroke is drawn so it does not hide the line.
     */
    @Override
    public void beginStroke() {
        setAlpha(0.3f);
    }

    @Override
    public void endStroke() {
        setAlpha(1.0f);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.undo_btn) {
            callback.onUndo();
        } else if (id == R.id.cancel_btn) {
            callback.onCancel();
        } else if (id == R.id.apply_btn) {
            callback.onApply();
        }
    }
}
