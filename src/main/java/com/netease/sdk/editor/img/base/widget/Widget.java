package com.netease.sdk.editor.img.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One tool bar of the editor panel. Subclasses inflate their views in initViews().
 */
public abstract class Widget extends FrameLayout {

    public Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Widget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected abstract void initViews();

    public abstract WidgetType getType();

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Back pressed while this widget is current.
     */
    public void onCancel() {
    }

    /**
     * A finger started drawing on the image.
     */
    public void beginStroke() {
    }

    /**
     * The finger drawing on the image lifted.
     */
    public void endStroke() {
    }
}
