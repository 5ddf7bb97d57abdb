/*
 * Inflates the mosaic bar, forwards clicks on undo, cancel, apply and the effect button to one
 * Callback, and dims itself while a stroke is being drawn. Undo starts disabled until
 * setUndoEnabled turns it on. The effect button starts selected, since PIXEL is the only effect it
 * reports.
 */
package com.netease.sdk.editor.img.mosaic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.sdk.editor.R;
import com.netease.sdk.editor.img.base.widget.Widget;
import com.netease.sdk.editor.img.base.widget.WidgetType;

/**
 * Mosaic tool bar: brush effect, undo, cancel and apply.
 */
public class MosaicWidget extends Widget implements View.OnClickListener {

    public interface Callback {
        void onUndo();

        void onCancel();

        void onApply();

        void onEffectSelected(MosaicEffect effect);
    }

    private Callback callback;
    private View undoButton;

    public MosaicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.widget_mosaic, this);
        undoButton = findViewById(R.id.undo_btn);
        undoButton.setOnClickListener(this);
        // undoButton is assigned here, so setUndoEnabled works only after initViews has run.
        undoButton.setEnabled(false);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.apply_btn).setOnClickListener(this);
        View effect = findViewById(R.id.mosaic_effect_btn);
        effect.setOnClickListener(this);
        effect.setSelected(true);
    }

    @Override
    public WidgetType getType() {
        return WidgetType.MOSAIC;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setUndoEnabled(boolean enabled) {
        undoButton.setEnabled(enabled);
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void beginStroke() {
        // The bar drops to 30% opacity while a stroke is drawn, and endStroke restores it.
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
        } else if (id == R.id.mosaic_effect_btn) {
            callback.onEffectSelected(MosaicEffect.PIXEL);
        }
    }
}
