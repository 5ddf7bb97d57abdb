/*
 * Inflates the editor layout and keeps exactly one tool bar visible as the current widget, letting
 * a sticker drag or a touch on the image hide that bar for a while. setCurrentWidget walks the
 * widget array, shows the widget whose type matches and hides all the others. showControls and
 * hideControls hide and restore the bar around a sticker drag, and hideForGesture and
 * dispatchTouchEvent do the same around a finger press; each pair uses its own flag. init runs
 * from both constructors before anything else, because every later method reads widgets or
 * currentWidget.
 */
package com.netease.sdk.editor.img.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.netease.sdk.editor.R;
import com.netease.sdk.editor.img.base.widget.Widget;
import com.netease.sdk.editor.img.base.widget.WidgetType;
import com.netease.sdk.editor.img.filter.FilterWidget;
import com.netease.sdk.editor.img.mosaic.MosaicWidget;
import com.netease.sdk.editor.img.paint.PaintWidget;
import com.netease.sdk.editor.img.sticker.StickerWidget;

/**
 * The editor's body: the image view, the sticker layer over it, and the tool bars, of which one
 * (the current widget) shows at a time.
 */
public class EditPanel extends FrameLayout {
    private ImgGLSurfaceView glView;
    private PreviewWidget previewWidget;
    private FilterWidget filterWidget;
    private PaintWidget paintWidget;
    private MosaicWidget mosaicWidget;
    private StickerWidget stickerWidget;
    /**
     * setCurrentWidget walks the widgets in this order, and each widget gets exactly one show or
     * hide call per walk.
     */
    private Widget[] widgets;
    private Widget currentWidget;
    /**
     * Set by hideForGesture and cleared by the next ACTION_UP or ACTION_CANCEL that passes through
     * this panel.
     */
    private boolean hiddenForGesture;
    /**
     * True only between showControls and hideControls, so hideControls restores the bar once per
     * drag and ignores calls with no drag in progress.
     */
    private boolean dragControls;

    public EditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_edit_panel, this);
        glView = (ImgGLSurfaceView) findViewById(R.id.gl_view);
        previewWidget = (PreviewWidget) findViewById(R.id.preview_widget);
        filterWidget = (FilterWidget) findViewById(R.id.filter_widget);
        paintWidget = (PaintWidget) findViewById(R.id.paint_widget);
        mosaicWidget = (MosaicWidget) findViewById(R.id.mosaic_widget);
        stickerWidget = (StickerWidget) findViewById(R.id.sticker_widget);
        widgets = new Widget[]{previewWidget, filterWidget, paintWidget, mosaicWidget, stickerWidget};
        // Starting on the preview bar makes currentWidget non-null before any show or hide call.
        setCurrentWidget(WidgetType.PREVIEW);
    }

    public ImgGLSurfaceView getGLSurfaceView() {
        return glView;
    }

    public PreviewWidget getPreviewWidget() {
        return previewWidget;
    }

    public FilterWidget getFilterWidget() {
        return filterWidget;
    }

    public PaintWidget getPaintWidget() {
        return paintWidget;
    }

    public MosaicWidget getMosaicWidget() {
        return mosaicWidget;
    }

    public StickerWidget getStickerWidget() {
        return stickerWidget;
    }

    public Widget getCurrentWidget() {
        return currentWidget;
    }

    public void setCurrentWidget(WidgetType type) {
        // If no widget has the requested type, all of them are hidden and currentWidget keeps its
        // previous value.
        for (Widget widget : widgets) {
            if (widget.getType() == type) {
                currentWidget = widget;
                widget.show();
            } else {
                widget.hide();
            }
        }
    }

    /**
     * A sticker is being dragged: its delete zone takes the bottom, so the current bar steps aside.
     */
    public void showControls() {
        dragControls = true;
        // The sticker bar stays on screen during its own drag, but hideControls later calls show
        // on it anyway.
        if (currentWidget != stickerWidget) {
            currentWidget.hide();
        }
    }

    /**
     * The sticker drag is over: the current bar comes back.
     */
    public void hideControls() {
        if (dragControls) {
            dragControls = false;
            currentWidget.show();
        }
    }

    /**
     * A finger is down on the image: the current bar hides until it lifts.
     */
    public void hideForGesture() {
        hiddenForGesture = true;
        currentWidget.hide();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children handle the event first, and the bar is restored only afterwards. Lifting the
        // finger therefore ends the child's gesture and brings the bar back on the same event.
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (hiddenForGesture && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            hiddenForGesture = false;
            currentWidget.show();
        }
        return handled;
    }
}
