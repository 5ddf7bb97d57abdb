/*
 * Inflates the main bar layout and sends clicks on back, save and the five tool buttons to a
 * single PreviewCallback. Any click whose id is neither back nor save is reported as
 * onToolSelected with that view id, so the caller tells the tools apart by the R.id values in
 * TOOL_IDS.
 */
package com.netease.sdk.editor.img.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.sdk.editor.R;
import com.netease.sdk.editor.img.base.widget.Widget;
import com.netease.sdk.editor.img.base.widget.WidgetType;

/**
 * The editor's main bars: back and save on top, the tool buttons below.
 */
public class PreviewWidget extends Widget implements View.OnClickListener {

    public interface PreviewCallback {
        void onSave();

        /**
         * id: the view id of the tool button pressed.
         */
        void onToolSelected(int id);

        void onBack();
    }

    /**
     * Each id must exist in widget_preview, because initViews calls setOnClickListener directly on
     * the view it finds.
     */
    private static final int[] TOOL_IDS = {
            R.id.paint_btn, R.id.sticker_btn, R.id.clip_btn, R.id.mosaic_btn, R.id.filter_btn};

    private PreviewCallback callback;

    public PreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.widget_preview, this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        for (int id : TOOL_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public WidgetType getType() {
        return WidgetType.PREVIEW;
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a callback is set are dropped.
        if (callback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back_btn) {
            callback.onBack();
        } else if (id == R.id.save_btn) {
            callback.onSave();
        } else {
            callback.onToolSelected(id);
        }
    }
}
