/*
 * Hosts the image editor screen, connecting the widgets of an EditPanel to an ImgGLSurfaceView
 * that renders and edits the bitmap. onCreate waits until the GL view has been laid out, then
 * decodes the source image on a background task. It shares the loaded bitmaps and the crop
 * transform through the ImgEditSession singleton. Widget callbacks switch tools and drive the
 * paint, mosaic and filter renderers. On save, stickers are merged into the GL scene and the
 * rendered frame is captured. That frame is either written to savePath or returned directly, and
 * every exit path reports a result through ImgResultHelper before finishing.
 */
package com.netease.sdk.editor.img;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.sdk.editor.EditorManager;
import com.netease.sdk.editor.ImgResultHelper;
import com.netease.sdk.editor.ResourceIds;
import com.netease.sdk.editor.img.base.draw.DrawRenderer;
import com.netease.sdk.editor.img.base.widget.WidgetType;
import com.netease.sdk.editor.img.crop.CropActivity2;
import com.netease.sdk.editor.img.filter.FilterType;
import com.netease.sdk.editor.img.filter.FilterWidget;
import com.netease.sdk.editor.img.main.EditPanel;
import com.netease.sdk.editor.img.main.EditState;
import com.netease.sdk.editor.img.main.ImgGLSurfaceView;
import com.netease.sdk.editor.img.main.PreviewWidget;
import com.netease.sdk.editor.img.mosaic.MosaicEffect;
import com.netease.sdk.editor.img.mosaic.MosaicWidget;
import com.netease.sdk.editor.img.paint.PaintWidget;
import com.netease.sdk.editor.img.sticker.Sticker;
import com.netease.sdk.editor.img.sticker.StickerWidget;
import com.netease.sdk.editor.img.transform.ImageTransform;
import com.netease.sdk.editor.util.BitmapUtils;

public class ImgEditActivity extends AppCompatActivity {
    private EditPanel panel;
    private ImgGLSurfaceView glView;
    private int viewWidth, viewHeight;
    /**
     * Set when the crop screen returns RESULT_OK and cleared by onSurfaceReady; volatile
     * guarantees that a write made on one thread is visible to a read on another.
     */
    private volatile boolean needsRefresh;

    private String savePath;
    private String sourcePath;
    private Bitmap bitmap;
    private LoadTask loadTask;
    private SaveTask saveTask;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * A null context is ignored silently. Both paths travel as intent extras, which onCreate and
     * loadSourceImage read back under the same keys.
     */
    public static void startMe(Context context, String path, String savePath) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ImgEditActivity.class);
        intent.putExtra("param_source_img_path", path);
        intent.putExtra("param_save_img_path", savePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_img_edit);
        savePath = getIntent().getStringExtra("param_save_img_path");
        initWidgets();
        // Posting to the view defers the work until after the first layout pass, so the measured
        // size is read once layout has run rather than before it.
        glView.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = glView.getMeasuredWidth();
                viewHeight = glView.getMeasuredHeight();
                loadSourceImage();
            }
        });
    }

    private void initWidgets() {
        panel = (EditPanel) findViewById(ResourceIds.Id.panel);
        glView = panel.getGLSurfaceView();

        panel.getPreviewWidget().setCallback(new PreviewWidget.PreviewCallback() {
            @Override
            public void onSave() {
                if (!shouldConfirmExit()) {
                    exitWithoutSave();
                } else {
                    // Stickers live in an overlay view, so they are handed to the GL sticker
                    // renderer first so that the captured frame includes them.
                    for (Sticker sticker : panel.getStickerWidget().getStickers()) {
                        glView.getStickerRenderer().addSticker(sticker);
                    }
                    glView.captureBitmap(new BitmapCallback() {
                        @Override
                        public void onBitmapReady(final Bitmap bitmap) {
                            // The capture callback is re-posted to the main looper because
                            // startSave starts an AsyncTask and returnResult finishes the
                            // activity, and both are main-thread operations.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(savePath)) {
                                        startSave(bitmap);
                                    } else {
                                        returnResult(bitmap);
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onToolSelected(int id) {
                // Paint and mosaic also switch the GL state and enter editing mode, which enables
                // gestures and hides stickers. Sticker and filter only change the visible widget.
                if (id == ResourceIds.Id.paint_btn) {
                    panel.setCurrentWidget(WidgetType.PAINT);
                    glView.setState(EditState.PAINT);
                    setEditingMode(true);
                    EditorManager.getInstance().logEvent("涂鸦");
                } else if (id == ResourceIds.Id.sticker_btn) {
                    panel.setCurrentWidget(WidgetType.STICKER);
                    EditorManager.getInstance().logEvent("贴纸");
                } else if (id == ResourceIds.Id.clip_btn) {
                    // Cropping discards current edits (see showCropDialog), so the user is asked
                    // to confirm first whenever hasEdits reports anything.
                    if (hasEdits()) {
                        showCropDialog();
                    } else {
                        startCrop();
                    }
                    EditorManager.getInstance().logEvent("裁切");
                } else if (id == ResourceIds.Id.mosaic_btn) {
                    panel.setCurrentWidget(WidgetType.MOSAIC);
                    glView.setState(EditState.MOSAIC);
                    setEditingMode(true);
                    EditorManager.getInstance().logEvent("马赛克");
                } else if (id == ResourceIds.Id.filter_btn){
                    panel.setCurrentWidget(WidgetType.FILTER);
                    glView.setState(EditState.FILTER);
                    EditorManager.getInstance().logEvent("滤镜");
                }
            }

            @Override
            public void onBack() {
                onExitRequested();
            }
        });
        panel.getFilterWidget().setCallback(new FilterWidget.Callback() {
            @Override
            public void onFilterChanged(FilterType type) {
                glView.setFilter(type);
            }

            @Override
            public void onSwitchPressed() {
                glView.setFilter(FilterType.ORIGIN);
            }

            @Override
            public void onSwitchReleased() {
                glView.setFilter(panel.getFilterWidget().getCurrentFilterType());
            }
        });

        panel.getPaintWidget().setCallback(new PaintWidget.PaintCallback() {
            @Override
            public void onSizeChanged(int size) {
                glView.getPaintRenderer().setPaintSize(size);
            }

            @Override
            public void onColorChanged(int color) {
                glView.getPaintRenderer().setPaintColor(color);
            }

            @Override
            public void onUndo() {
                // The renderer is restarted and redrawn only when releaseFramebuffer returns true.
                // Otherwise the undo press does nothing.
                if (glView.getPaintRenderer().releaseFramebuffer()) {
                    glView.getPaintRenderer().onStart();
                    glView.requestRender();
                }
            }

            @Override
            public void onCancel() {
                // Cancel calls onTouchDown and apply calls onEnd on the renderer. Both then return
                // to preview, and setEditingMode(false) also calls commitEdits.
                glView.getPaintRenderer().onTouchDown();
                glView.requestRender();
                panel.setCurrentWidget(WidgetType.PREVIEW);
                glView.setState(EditState.PREVIEW);
                setEditingMode(false);
            }

            @Override
            public void onApply() {
                glView.getPaintRenderer().onEnd();
                glView.requestRender();
                panel.setCurrentWidget(WidgetType.PREVIEW);
                glView.setState(EditState.PREVIEW);
                setEditingMode(false);
            }
        });
        // Keeps the paint widget's undo button in step with the renderer's readyApply flag.
        glView.getPaintRenderer().setStateListener(new DrawRenderer.StateListener() {
            @Override
            public void onStateChanged(boolean readyApply) {
                panel.getPaintWidget().setUndoEnabled(readyApply);
            }
        });

        panel.getMosaicWidget().setCallback(new MosaicWidget.Callback() {
            @Override
            public void onUndo() {
                if (glView.getMosaicRenderer().releaseFramebuffer()) {
                    glView.getMosaicRenderer().onStart();
                    glView.requestRender();
                }
            }

            @Override
            public void onCancel() {
                glView.getMosaicRenderer().onTouchDown();
                glView.requestRender();
                panel.setCurrentWidget(WidgetType.PREVIEW);
                glView.setState(EditState.PREVIEW);
                setEditingMode(false);
            }

            @Override
            public void onApply() {
                glView.getMosaicRenderer().onEnd();
                glView.requestRender();
                panel.setCurrentWidget(WidgetType.PREVIEW);
                glView.setState(EditState.PREVIEW);
                setEditingMode(false);
            }

            @Override
            public void onEffectSelected(MosaicEffect effect) {

            }
        });
        glView.getMosaicRenderer().setStateListener(new DrawRenderer.StateListener() {
            @Override
            public void onStateChanged(boolean readyApply) {
                panel.getMosaicWidget().setUndoEnabled(readyApply);
            }
        });

        panel.getStickerWidget().setCallback(new StickerWidget.Callback() {
            @Override
            public void onStickerClicked(int resId) {
                // The sticker is placed using the negated view translation and the reciprocal of
                // the view scale. For example, a translation of (40, -10) at scale 2 adds it at
                // (-40, 10) with scale 0.5.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                ImageTransform transformInfo = glView.getTransformInfo();
                panel.getStickerWidget().getStickerView().addSticker(
                        new BitmapDrawable(getResources(), bitmap),
                        -transformInfo.getTranslateX(),
                        -transformInfo.getTranslateY(),
                        1.0f / transformInfo.getScale());
                panel.setCurrentWidget(WidgetType.PREVIEW);
            }

            @Override
            public void onDragStateChanged(boolean dragging) {
                // Controls are shown while a sticker is dragged and hidden when the drag ends.
                if (dragging) {
                    panel.showControls();
                } else {
                    panel.hideControls();
                }
            }

            @Override
            public RectF getBottomArea() {
                // The crop rectangle of the current view transform is the area the sticker widget
                // receives.
                return glView.getTransformInfo().getCropRect();
            }
        });

        glView.setGestureListener(new ImgGLSurfaceView.GestureListener() {
            // Pinch and drag on the image are mirrored onto the sticker overlay so that stickers
            // stay aligned with the transformed image.
            @Override
            public void onScale(float scale, float focusX, float focusY) {
                panel.getStickerWidget().getStickerView().scaleStickers(scale, focusX, focusY);
            }

            @Override
            public void onDrag(float deltaX, float deltaY) {
                panel.getStickerWidget().getStickerView().translateStickers(deltaX, deltaY);
            }

            @Override
            public void onPressStart() {
                panel.hideForGesture();
            }

            @Override
            public void onPressEnd() {
                // Strokes are begun and ended only for the paint and mosaic widgets. Other widgets
                // ignore stroke events.
                if (panel.getCurrentWidget().getType() == WidgetType.PAINT
                        || panel.getCurrentWidget().getType() == WidgetType.MOSAIC) {
                    panel.getCurrentWidget().endStroke();
                }
            }

            @Override
            public void onStrokeStateChanged(boolean inStroke) {
                if (inStroke) {
                    if (panel.getCurrentWidget().getType() == WidgetType.PAINT
                            || panel.getCurrentWidget().getType() == WidgetType.MOSAIC) {
                        panel.getCurrentWidget().beginStroke();
                    }
                }
            }
        });

        glView.setSurfaceCallback(new ImgGLSurfaceView.SurfaceCallback() {
            @Override
            public void onSurfaceReady() {
                // After a successful crop the original bitmap from the session is shown again. The
                // flag is cleared first so that later surface callbacks do not repeat this.
                if (needsRefresh) {
                    needsRefresh = false;
                    showBitmap(ImgEditSession.getInstance().getOriginalBitmap());
                }
            }
        });
    }

    /**
     * Disabling editing commits the GL edits before stickers are made visible again.
     */
    private void setEditingMode(boolean enable) {
        if (enable) {
            glView.setGestureEnable(true);
            panel.getStickerWidget().getStickerView().setShowStickers(false);
        } else {
            glView.setGestureEnable(false);
            glView.commitEdits();
            panel.getStickerWidget().getStickerView().setShowStickers(true);
        }
    }

    private void startCrop() {
        // Request code 1. onActivityResult checks only the result code, not this request code.
        startActivityForResult(new Intent(this, CropActivity2.class), 1);
        overridePendingTransition(ResourceIds.Anim.alpha_in, ResourceIds.Anim.alpha_out);
    }

    private void showCropDialog() {
        final HintDialog dialog = new HintDialog();
        dialog.setMessage(getString(ResourceIds.StringRes.crop_dialog_content));
        dialog.setConfirmText(getString(ResourceIds.StringRes.confirm));
        dialog.setCancelText(getString(ResourceIds.StringRes.cancel));
        dialog.setListener(new HintDialog.ActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // The crop activity is started before the edits are cleared, and both happen on
                // the same confirm tap.
                startCrop();
                clearEdits();
            }
        });
        dialog.show(getSupportFragmentManager(), "CropDialog");
    }

    private void clearEdits() {
        glView.getPaintRenderer().onTouchUp();
        glView.getMosaicRenderer().onTouchUp();
        panel.getStickerWidget().clearStickers();
        panel.getFilterWidget().resetToOrigin();
    }

    /**
     * Returns true as soon as one check holds. Because || short-circuits, the later renderer and
     * widget checks are not evaluated once an earlier one is true.
     */
    private boolean hasEdits() {
        return glView.getPaintRenderer().releaseFramebuffer()
                || glView.getMosaicRenderer().releaseFramebuffer()
                || panel.getStickerWidget().hasStickers()
                || panel.getFilterWidget().isFiltering();
    }

    /**
     * True only when the session holds a transform whose enabled flag is false. A null transform,
     * as set by onBitmapLoaded, counts as no change.
     */
    private boolean hasUnsavedChanges() {
        return ImgEditSession.getInstance().getTransformInfo() != null
                && !ImgEditSession.getInstance().getTransformInfo().enabled;
    }

    private boolean shouldConfirmExit() {
        return hasEdits() || hasUnsavedChanges();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            needsRefresh = true;
        }
    }

    private void loadSourceImage() {
        sourcePath = getIntent().getStringExtra("param_source_img_path");
        // Any earlier load still running is cancelled so that only the newest task can deliver a
        // bitmap.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadTask();
        loadTask.execute(new String[]{sourcePath});
    }

    /**
     * A failed decode (null) is ignored, leaving the view empty. Otherwise the session transform
     * is reset and the same bitmap is stored as both the preview and the original.
     */
    private void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ImgEditSession.getInstance().setTransformInfo(null);
        ImgEditSession.getInstance().setPreviewBitmap(bitmap);
        ImgEditSession.getInstance().setOriginalBitmap(bitmap);

        this.bitmap = bitmap;
        showBitmap(bitmap);
    }

    private void showBitmap(Bitmap bitmap) {
        // Stickers are cleared each time a new bitmap is shown, including after a crop refresh.
        panel.getStickerWidget().getStickerView().clearStickers();
        glView.setBitmap(bitmap);
    }

    /**
     * Raw AsyncTask: execute receives a String[] as its varargs array, so the cast back to
     * String[] in doInBackground succeeds.
     */
    private class LoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return decodeBitmap((String[]) params);
        }

        protected Bitmap decodeBitmap(String... paths) {
            // The decode is bounded by the GL maximum texture size so that the bitmap can be
            // uploaded as a texture.
            return BitmapUtils.loadScaledBitmap(paths[0],
                    0, 0, ImgGLSurfaceView.getGLMaxSize());
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoaded((Bitmap) result);
        }

        protected void onLoaded(Bitmap result) {
            super.onPostExecute(result);
            onBitmapLoaded(result);
        }
    }

    private void startSave(Bitmap bitmap) {
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = new SaveTask();
        saveTask.execute(new Bitmap[]{bitmap});
    }

    private class SaveTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return save((Bitmap[]) params);
        }

        protected Bitmap save(Bitmap... bitmaps) {
            String path = BitmapUtils.saveBitmap(bitmaps[0], savePath);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path)));
            // The unchanged input bitmap is passed through so that onSaved can return it as the
            // result.
            return bitmaps[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaved((Bitmap) result);
        }

        protected void onSaved(Bitmap result) {
            super.onPostExecute(result);
            returnResult(result);
        }
    }

    private void returnResult(Bitmap bitmap) {
        ImgResultHelper.saveResult(sourcePath, bitmap);
        finish();
    }

    private void exitWithoutSave() {
        ImgResultHelper.returnSourceResult(sourcePath);
        finish();
    }

    private void showAbandonDialog() {
        final HintDialog dialog = new HintDialog();
        dialog.setMessage(getString(ResourceIds.StringRes.hint_dialog_content));
        dialog.setConfirmText(getString(ResourceIds.StringRes.hint_dialog_abandon));
        dialog.setCancelText(getString(ResourceIds.StringRes.cancel));
        dialog.setListener(new HintDialog.ActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                exitWithoutSave();
            }
        });
        dialog.show(getSupportFragmentManager(), "HintDialog");
    }

    @Override
    public void onBackPressed() {
        // Back in preview follows the exit flow. In paint or mosaic it cancels the widget. From
        // any other widget it returns to preview.
        WidgetType currType = panel.getCurrentWidget().getType();
        if (currType == WidgetType.PREVIEW) {
            onExitRequested();
        } else if (currType == WidgetType.PAINT || currType == WidgetType.MOSAIC) {
            panel.getCurrentWidget().onCancel();
        } else {
            panel.setCurrentWidget(WidgetType.PREVIEW);
        }
    }

    private void onExitRequested() {
        // The abandon dialog is shown only when there is something to lose. Otherwise the activity
        // exits at once with the source result.
        if (shouldConfirmExit()) {
            showAbandonDialog();
        } else {
            exitWithoutSave();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are cancelled so that their onPostExecute cannot run on a destroyed
        // activity.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        // The session bitmaps are recycled here, so nothing may use them after this activity is
        // destroyed.
        ImgEditSession.getInstance().release();
        super.onDestroy();
    }
}
