/*
 * Shows the edited image on a plain View and turns touches into brush strokes or two-finger zoom
 * and pan. One-finger touches are mapped through the inverse display matrix into image coordinates
 * and fed to the renderer that the current state selects (paint or mosaic). When the finger lifts,
 * the stroke is finished and requestRender rebuilds shown: it copies the source, replays every
 * committed paint and mosaic stroke in order, then applies the filter. onDraw paints shown under
 * the display matrix, plus the stroke still in progress. captureBitmap runs the same rebuild for
 * the result and then lays the stickers over it.
 */
package com.netease.sdk.editor.img.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.sdk.editor.gl.OffscreenContext;
import com.netease.sdk.editor.gl.TextureBinding;
import com.netease.sdk.editor.img.BitmapCallback;
import com.netease.sdk.editor.img.base.draw.DrawRenderer;
import com.netease.sdk.editor.img.filter.FilterRenderer;
import com.netease.sdk.editor.img.filter.FilterType;
import com.netease.sdk.editor.img.mosaic.MosaicRenderer;
import com.netease.sdk.editor.img.paint.PaintRenderer;
import com.netease.sdk.editor.img.sticker.StickerRenderer;
import com.netease.sdk.editor.img.transform.ImageTransform;
import com.netease.sdk.editor.model.CanvasBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the image being edited: the source with the paint and mosaic strokes over it, through the
 * chosen filter, placed by the view transform. The strokes are drawn on a Canvas; the filter runs
 * its GL program on an offscreen context and is skipped where no GL is present.
 */
public class ImgGLSurfaceView extends View {

    public interface GestureListener {
        void onScale(float scale, float focusX, float focusY);

        void onDrag(float deltaX, float deltaY);

        void onPressStart();

        void onPressEnd();

        void onStrokeStateChanged(boolean inStroke);
    }

    public interface SurfaceCallback {
        void onSurfaceReady();
    }

    /**
     * Used when no offscreen GL context can be created or the driver reports no positive size.
     */
    private static final int DEFAULT_MAX_SIZE = 2048;
    /**
     * Shared by all instances; 0 means the driver has not been queried yet, so the method is
     * synchronized to query only once.
     */
    private static int glMaxSize;

    private final ImageTransform transform = new ImageTransform();
    private final PaintRenderer paintRenderer = new PaintRenderer();
    private final MosaicRenderer mosaicRenderer = new MosaicRenderer();
    private final StickerRenderer stickerRenderer = new StickerRenderer();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap source;
    /**
     * Either source itself (no strokes and ORIGIN, or no GL) or a bitmap this view built and
     * recycles on the next rebuild.
     */
    private Bitmap shown;
    private FilterType filterType = FilterType.ORIGIN;
    private EditState state = EditState.PREVIEW;
    /**
     * While false, touches fall through to the default View handling and nothing is drawn, zoomed
     * or panned.
     */
    private boolean gestureEnable;
    /**
     * True from a one-finger ACTION_DOWN in PAINT or MOSAIC until the stroke is finished,
     * cancelled, or aborted by a second finger.
     */
    private boolean inStroke;
    /**
     * Two-finger distance and midpoint from the previous event. A lastSpan of 0 means there is no
     * usable previous span, so the next move pans without scaling.
     */
    private float lastSpan, lastFocusX, lastFocusY;
    private GestureListener gestureListener;
    private SurfaceCallback surfaceCallback;

    public ImgGLSurfaceView(Context context) {
        super(context);
    }

    public ImgGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Largest texture side the GL driver takes; DEFAULT_MAX_SIZE where no GL is present.
     */
    public static synchronized int getGLMaxSize() {
        if (glMaxSize == 0) {
            int size = 0;
            // create returns null where no GL is present, which leaves size at 0 and selects the
            // default.
            OffscreenContext gl = OffscreenContext.create();
            if (gl != null) {
                int[] value = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, value, 0);
                size = value[0];
                // The context exists only for this query and is released at once.
                gl.release();
            }
            glMaxSize = size > 0 ? size : DEFAULT_MAX_SIZE;
        }
        return glMaxSize;
    }

    public PaintRenderer getPaintRenderer() {
        return paintRenderer;
    }

    public MosaicRenderer getMosaicRenderer() {
        return mosaicRenderer;
    }

    public StickerRenderer getStickerRenderer() {
        return stickerRenderer;
    }

    public ImageTransform getTransformInfo() {
        return transform;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setSurfaceCallback(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    public void setState(EditState state) {
        this.state = state;
    }

    public void setGestureEnable(boolean enable) {
        gestureEnable = enable;
    }

    /**
     * A new image starts with no strokes, unzoomed.
     */
    public void setBitmap(Bitmap bitmap) {
        source = bitmap;
        paintRenderer.onTouchUp();
        mosaicRenderer.onTouchUp();
        if (bitmap != null) {
            // A null bitmap leaves the transform's image size unchanged, and requestRender then
            // sets shown to null, so onDraw draws nothing.
            transform.setImageSize(bitmap.getWidth(), bitmap.getHeight());
        }
        // The mosaic shader is rebuilt from the new image (or cleared for null) before rendering,
        // so later mosaic strokes sample the right pixels.
        mosaicRenderer.setSource(bitmap);
        requestRender();
    }

    public void setFilter(FilterType type) {
        filterType = type == null ? FilterType.ORIGIN : type;
        requestRender();
    }

    public void commitEdits() {
        requestRender();
    }

    /**
     * Rebuilds the shown image from the source, the strokes and the filter.
     */
    public void requestRender() {
        // source is never recycled here, because shown aliases it whenever no composed or filtered
        // copy was made.
        if (shown != null && shown != source) {
            shown.recycle();
        }
        shown = source == null ? null : applyFilter(compose(), filterType);
        invalidate();
    }

    /**
     * Full-size result: strokes, filter, then the stickers handed to the sticker renderer.
     */
    public void captureBitmap(BitmapCallback callback) {
        if (source == null) {
            stickerRenderer.clear();
            callback.onBitmapReady(null);
            return;
        }
        // Runs the same pipeline as requestRender, but the bitmap goes to the callback instead of
        // being kept as shown.
        Bitmap result = applyFilter(compose(), filterType);
        // Stickers need a mutable bitmap, and drawing onto source would alter the editor's own
        // image, so an ARGB_8888 copy is made in these cases.
        if (result == source || !result.isMutable()) {
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The sticker renderer receives the inverse of the display matrix, the same view-to-image
        // mapping that toImage uses for touches.
        stickerRenderer.draw(new Canvas(result), transform.getInverseMatrix());
        // The sticker renderer is cleared after every capture, including when there is no image.
        stickerRenderer.clear();
        callback.onBitmapReady(result);
    }

    private Bitmap compose() {
        List<DrawRenderer.Stroke> paint = paintRenderer.getStrokes();
        List<DrawRenderer.Stroke> mosaic = mosaicRenderer.getStrokes();
        // With no strokes, the source is returned without copying.
        if (paint.isEmpty() && mosaic.isEmpty()) {
            return source;
        }
        List<DrawRenderer.Stroke> all = new ArrayList<>(paint);
        all.addAll(mosaic);
        // Paint and mosaic strokes are merged and sorted by order, so the lower order is drawn
        // first and ends up underneath. For example, with paint 1, mosaic 2 and paint 3, the
        // mosaic covers the first line and the second line sits on top.
        Collections.sort(all, new Comparator<DrawRenderer.Stroke>() {
            @Override
            public int compare(DrawRenderer.Stroke a, DrawRenderer.Stroke b) {
                return Long.compare(a.order, b.order);
            }
        });
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // Each stroke is drawn by the renderer whose list holds it, found with List.contains, so
        // it keeps the look of its own brush.
        for (DrawRenderer.Stroke stroke : all) {
            (paint.contains(stroke) ? (DrawRenderer) paintRenderer : mosaicRenderer).drawStroke(canvas, stroke);
        }
        return out;
    }

    /**
     * Runs the filter's GL program over the bitmap; the bitmap itself for ORIGIN or where no GL is
     * present.
     */
    private Bitmap applyFilter(Bitmap bitmap, FilterType type) {
        // ORIGIN skips GL entirely and returns the input unchanged.
        if (type == FilterType.ORIGIN) {
            return bitmap;
        }
        OffscreenContext gl = OffscreenContext.create();
        if (gl == null) {
            return bitmap;
        }
        try {
            TextureBinding.BitmapTexture texture = new TextureBinding.BitmapTexture(bitmap);
            FilterRenderer renderer = new FilterRenderer();
            renderer.setMatrixHolder(new ImageTransform());
            renderer.setViewport(new CanvasBounds(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            renderer.setFrameSource(texture);
            renderer.initFilter();
            renderer.setFilterType(type);
            // After the capture, the input texture is released, and the input bitmap is recycled
            // only if it is a composed copy; source is kept.
            Bitmap result = renderer.captureBitmap();
            texture.release();
            if (bitmap != source) {
                bitmap.recycle();
            }
            return result;
        } finally {
            // The offscreen context is released whether filtering returns normally or throws.
            gl.release();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The transform is told the new view size on every layout change.
        transform.setViewSize(w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both attaching and becoming visible again notify the callback, so it can fire several
        // times over the view's life.
        notifySurfaceReady();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            notifySurfaceReady();
        }
    }

    private void notifySurfaceReady() {
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown == null) {
            return;
        }
        // Drawing happens in image coordinates under the display matrix, so the live stroke, which
        // is stored in image coordinates, lines up with shown.
        canvas.save();
        canvas.concat(transform.getDisplayMatrix());
        canvas.drawBitmap(shown, 0, 0, bitmapPaint);
        DrawRenderer renderer = activeRenderer();
        // Only the stroke in progress is drawn here; finished strokes are already baked into shown
        // by requestRender.
        if (renderer != null && renderer.getCurrentStroke() != null) {
            renderer.drawStroke(canvas, renderer.getCurrentStroke());
        }
        canvas.restore();
    }

    private DrawRenderer activeRenderer() {
        if (state == EditState.PAINT) {
            return paintRenderer;
        } else if (state == EditState.MOSAIC) {
            return mosaicRenderer;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures disabled or no image, the event gets default handling and super's result
        // is returned.
        if (!gestureEnable || source == null) {
            return super.onTouchEvent(event);
        }
        DrawRenderer renderer = activeRenderer();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (gestureListener != null) {
                    gestureListener.onPressStart();
                }
                if (renderer != null) {
                    float[] p = toImage(event.getX(), event.getY());
                    // The current display scale is passed so the renderer can size the brush in
                    // image pixels.
                    renderer.startStroke(p[0], p[1], displayScale());
                    setInStroke(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (renderer != null) {
                    // A second finger turns the touch into pinch and pan. The half-drawn stroke is
                    // dropped rather than committed, and the listener is told the stroke ended.
                    renderer.abortStroke();
                }
                setInStroke(false);
                lastSpan = span(event);
                lastFocusX = focusX(event);
                lastFocusY = focusY(event);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event), fx = focusX(event), fy = focusY(event);
                    // The scale is the ratio of spans: fingers moving from 200 px to 300 px apart
                    // give 1.5, applied around the current midpoint. Scaling is skipped right
                    // after a pointer lifts, because lastSpan is then 0.
                    if (lastSpan > 0 && span > 0) {
                        float scale = span / lastSpan;
                        transform.scale(scale, fx, fy);
                        if (gestureListener != null) {
                            gestureListener.onScale(scale, fx, fy);
                        }
                    }
                    // The pan is the movement of the two-finger midpoint since the previous event.
                    float dx = fx - lastFocusX, dy = fy - lastFocusY;
                    transform.translate(dx, dy);
                    if (gestureListener != null) {
                        gestureListener.onDrag(dx, dy);
                    }
                    lastSpan = span;
                    lastFocusX = fx;
                    lastFocusY = fy;
                    invalidate();
                } else if (inStroke && renderer != null) {
                    float[] p = toImage(event.getX(), event.getY());
                    renderer.moveStroke(p[0], p[1]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Resetting the span makes the next move measure afresh instead of jumping in
                // scale.
                lastSpan = 0;
                // With three or more fingers, the focus is re-based on the two lowest-index
                // pointers that remain, because the next move uses pointers 0 and 1. Lifting index
                // 0 uses 1 and 2, lifting 1 uses 0 and 2, and lifting 2 or higher uses 0 and 1.
                if (event.getPointerCount() > 2) {
                    int skip = event.getActionIndex();
                    int a = skip == 0 ? 1 : 0, b = skip <= 1 ? 2 : 1;
                    lastFocusX = (event.getX(a) + event.getX(b)) / 2;
                    lastFocusY = (event.getY(a) + event.getY(b)) / 2;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inStroke && renderer != null) {
                    // A stroke is committed only here, followed by a full rebuild of shown.
                    renderer.finishStroke();
                    requestRender();
                }
                setInStroke(false);
                if (gestureListener != null) {
                    gestureListener.onPressEnd();
                }
                break;
            default:
                break;
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void setInStroke(boolean value) {
        // The listener hears only real changes, not repeated sets to the same value.
        if (inStroke != value) {
            inStroke = value;
            if (gestureListener != null) {
                gestureListener.onStrokeStateChanged(value);
            }
        }
    }

    private float[] toImage(float x, float y) {
        float[] p = {x, y};
        transform.getInverseMatrix().mapPoints(p);
        return p;
    }

    private float displayScale() {
        float[] v = new float[9];
        transform.getDisplayMatrix().getValues(v);
        // The display matrix's x scale factor is taken as the view scale.
        return v[android.graphics.Matrix.MSCALE_X];
    }

    /**
     * Needs at least two pointers; it is called only after ACTION_POINTER_DOWN or on a move that
     * has checked the count is at least 2.
     */
    private static float span(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float focusX(MotionEvent e) {
        return (e.getX(0) + e.getX(1)) / 2;
    }

    private static float focusY(MotionEvent e) {
        return (e.getY(0) + e.getY(1)) / 2;
    }
}
