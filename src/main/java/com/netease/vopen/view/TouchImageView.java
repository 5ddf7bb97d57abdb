/*
 * Shows a bitmap through an image matrix that the user can drag and pinch-zoom, and that a double
 * tap fits back to the view. Touch events go to a scale detector and a gesture detector. Their
 * listeners do not change the image directly but post numbered messages to a Handler, whose
 * callback then translates, scales or refits the one shared Matrix and pushes it to the view. A
 * touch-state field stops drags while a pinch is in progress. A changed-matrix flag decides
 * whether a resize refits the image or keeps the user's zoom.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.netease.vopen.ResourceIds;

public class TouchImageView extends ImageView {

    /**
     * Created last in the constructor, on the constructing thread's looper, so each gesture is
     * handled later on that looper rather than inside the detector callback.
     */
    private Handler messageHandler;
    private GestureDetector.OnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the detector knows the tap is not the first half of a double tap, so
            // click listeners do not see double taps.
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (!hasBitmap()) {
                return false;
            }

            // Code 4 makes the handler refit the image, undoing any drag or zoom.
            Message message = new Message();
            message.what = 4;
            message.arg1 = (int)event.getX();
            message.arg2 = (int)event.getY();
            messageHandler.sendMessage(message);

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            if (!hasBitmap()) {
                return false;
            }

            // While a pinch is active the scroll is consumed but ignored, so the image does not
            // jump as the fingers move; ACTION_UP clears the state.
            if (touchState == 2) {
                return true;
            }

            if (touchState == 0) {
                touchState = 1;
            }

            // distanceX/Y are previous minus current position, so the handler negates them:
            // dragging 10 px to the right gives distanceX -10 and a translation of +10. The int
            // cast drops fractions of a pixel on each event.
            Message message = new Message();
            message.what = 1;
            message.arg1 = (int) distanceX;
            message.arg2 = (int) distanceY;
            messageHandler.sendMessage(message);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            if (!hasBitmap()) {
                return false;
            }

            if (touchState == 2) {
                return true;
            }

            Message message = new Message();
            message.what = 3;
            message.arg1 = (int) velocityX;
            message.arg2 = (int) velocityY;
            messageHandler.sendMessage(message);
            return true;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = null;

    // touch state
    // 0 stand by
    // 1 touched
    // 2 scale
    private int touchState;

    private float minScale;
    private float maxScale;

    /**
     * Scale relative to the fitted image, not the absolute matrix scale: fitToView resets it to
     * 1.0 and scaleAt multiplies it by each pinch factor.
     */
    private float currentScale = 1.0f;

    /**
     * The single matrix all gestures modify; setImageMatrix is called after each change so the
     * view redraws with it.
     */
    private Matrix imageMatrix;
    /**
     * Content area inside the padding, null until the first onSizeChanged; while it is null
     * fitToView only resets the matrix.
     */
    private Rect bounds;

    private GestureDetector gestureDetector;

    private boolean touchDisabled;

    /**
     * <p>
     * api > 7，实现缩放需要使用{@link ScaleGestureDetector}
     * </p>
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * 进入预览模式标记
     */
    private boolean enterPreview;

    /**
     * 退出预览模式标记
     */
    private boolean exitPreview;

    /**
     * 图片矩阵已被改变
     */
    private boolean matrixChanged;


    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.TouchImageView);
        // The defaults 0.2 and 4.0 apply when the layout does not set these attributes.
        minScale = typedArray.getFloat(2, 0.2f);
        maxScale = typedArray.getFloat(1, 4.0f);
        typedArray.recycle();

        // ImageView uses the image matrix only with the MATRIX scale type, so without this the
        // gestures would have no visible effect.
        setScaleType(ScaleType.MATRIX);

        imageMatrix = new Matrix();

        gestureDetector = new GestureDetector(context, gestureListener);

        // On API levels without ScaleGestureDetector, scaleDetector stays null and only drag and
        // double tap work.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Set before posting, so scrolls in the same touch stream are dropped until
                    // the finger lifts.
                    touchState = 2;

                    Message message = new Message();
                    // Code 2 carries factor and focus point in one float array; e.g. a factor of
                    // 1.1 at (100, 200) enlarges the image by 10% around that point.
                    message.what = 2;
                    message.obj = new float[] {
                            detector.getScaleFactor(),
                            detector.getFocusX(),
                            detector.getFocusY()
                    };
                    messageHandler.sendMessage(message);
                    return true;
                }
            };
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        messageHandler = new Handler(new TouchImageMessageHandler());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        Log.d("TouchImageView", "size changed");

        if (bounds == null) { bounds = new Rect(); }

        // The new size minus padding; e.g. 400x300 with padding 10 on each side gives a 380x280
        // content rect.
        bounds.set(getPaddingLeft(),
                   getPaddingTop(),
                   w - getPaddingRight(),
                   h - getPaddingBottom());

        if (enterPreview && oldw != 0) {
            Log.d("TouchImageView", "enter preview, 放大图片");
            float zoom = (float)w/oldw;
            Matrix matrix = new Matrix(imageMatrix);
            matrix.postScale(zoom, zoom, 0, 0);
            setImageMatrix(matrix);
            enterPreview = false;
        }

        if (exitPreview) {
            Log.d("TouchImageView", "exit preview, 缩小图片");
            setImageMatrix(imageMatrix);
            exitPreview = false;
        }

        // A matrix the user has dragged or zoomed, or one set by setDisplayMatrix, survives the
        // resize; otherwise the image is refitted to the new bounds.
        if (!matrixChanged) {
            Log.d("TouchImageView", "自适应图片大小");
            fitToView();
        }
    }

    /**
     * 设置TouchImageView的图片Bitmap，并自适应大小
     * @param bitmap 图片
     */
    public void setImageBitmapAndInit(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored and the previous image stays.
        if (bitmap == null || bitmap.isRecycled()) { return; }

        super.setImageBitmap(bitmap);

        // If called before layout, bounds is null so the matrix is only reset; the first
        // onSizeChanged then fits the image, because the flag is false.
        fitToView();
    }

    /**
     * 按照View大小适当的缩放图片，同时保持图片的形状<br>
     * view < bitmap, 缩小图片<br>
     * view >= bitmap, 放大图片<br>
     * 图片铺满view，不留空，并居中
     */
    private void fitToView() {
        imageMatrix.reset();
        currentScale = 1.0f;

        Drawable drawable = this.getDrawable();
        if (drawable != null && bounds != null) {
            int width = bounds.width();
            int height = bounds.height();
            int bitmapWidth = drawable.getIntrinsicWidth();
            int bitmapHeight = drawable.getIntrinsicHeight();

            float widthScale = (float)width/bitmapWidth;
            float heightScale = (float)height/bitmapHeight;

            // 缩放比例， view/image
            float scale = Math.max(widthScale, heightScale);
            imageMatrix.postScale(scale, scale, 0, 0);

            // 存在平移
            int leftPadding = 0;
            int topPadding = 0;

            // The axis whose own ratio is smaller overflows and gets a negative offset that
            // centres it; in the example topPadding is (300 - 400) / 2 = -50.
            if (widthScale < scale) {
                leftPadding = (int) ((width - scale*bitmapWidth)/2);
            }

            if (heightScale < scale) {
                topPadding = (int) ((height - scale*bitmapHeight)/2);
            }

            imageMatrix.postTranslate(leftPadding, topPadding);
        }

        setImageMatrix(imageMatrix);
        // A fitted matrix counts as unchanged, so the next resize fits it again.
        matrixChanged = false;
    }

    public Bitmap getImageBitmap() {
        Bitmap b = null;
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable)drawable).getBitmap();
        }

        return b;
    }

    public boolean hasBitmap() {
        return getImageBitmap() != null;
    }

    /**
     * Copies the nine matrix values out, so a caller can hand them back to setDisplayMatrix later
     * to restore the same position and zoom.
     */
    public float[] getDisplayParam() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values;
    }

    /**
     * values must hold at least nine entries. currentScale is not updated here, so the zoom limits
     * keep measuring from its previous value.
     */
    public void setDisplayMatrix(float[] values) {
        imageMatrix.setValues(values);
        setImageMatrix(imageMatrix);
        matrixChanged = true;
    }

    /**
     * Lets a caller have the next onSizeChanged refit the image even after the user has moved it.
     */
    public void clearMatrixChanged() {
        matrixChanged = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (touchDisabled) {
            return false;
        }

        // The scale detector sees each event first, so onScale can set touch state 2 before the
        // gesture detector turns the same movement into a scroll.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }

        gestureDetector.onTouchEvent(event);

        // Only ACTION_UP, after the last finger lifts, ends a pinch; lifting one finger of two
        // leaves state 2.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            resetTouchState(event);
        }

        // Returning true claims the whole stream, so both detectors receive the later MOVE and UP
        // events they need.
        return true;
    }

    private void resetTouchState(MotionEvent event) {
        touchState = 0;
    }

    private class TouchImageMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    int dxy = message.arg1;
                    int dyy = message.arg2;
                    translateBy(-dxy, -dyy);
                    return true;

                case 2:
                    float[] scaleParam = (float[]) message.obj;
                    scaleAt(scaleParam[0], scaleParam[1], scaleParam[2]);
                    return true;

                case 3:
                    return true;

                case 4:
                    fitToView();
                    return true;

                default:
                    return false;
            }
        }
    }

    private void scaleAt(float scaleFactor, float focusX, float focusY) {

        // && binds tighter than ||, so only zooming further out below minScale or further in above
        // maxScale is refused. The step that crosses a limit is still applied: 3.9 times 1.1 gives
        // 4.29, past a maxScale of 4.0, and only later enlargements are blocked.
        if (currentScale < minScale
                && scaleFactor < 1.0
                || currentScale > maxScale
                && scaleFactor > 1.0) {
            return;
        }

        imageMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        setImageMatrix(imageMatrix);

        currentScale *= scaleFactor;

        // 实际缩放了图片，记录矩阵已改变
        matrixChanged = true;
    }

    private void translateBy(int x, int y) {
        // postTranslate acts after the existing scale, so the distances are screen pixels whatever
        // the zoom.
        imageMatrix.postTranslate(x, y);
        setImageMatrix(imageMatrix);

        // 实际平移图片，记录矩阵已改变
        matrixChanged = true;
    }
}
