/*
 * Shows a still bitmap of an image at once, then decodes it as an animated GIF on a background
 * thread and cycles its frames on each redraw. A load call stores the source, resets state and
 * drawState to 0 and sizes the view to the bitmap. The first onDraw draws the still and starts
 * decoding, and the still keeps being redrawn while drawState is 1. Once the thread sets drawState
 * to 2, onDraw either keeps the still or steps through frames by their delays and invalidates
 * again. state, drawState, gifDecoder and lastFrameTime are shared between the UI thread and the
 * decode thread.
 */
package com.netease.ad.pic.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.ad.log.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class JPGifView extends View {

    /**
     * Created on the decode thread and used by onDraw only once drawState reaches 2; clearDecoder
     * sets it back to null.
     */
    private GifDecoder gifDecoder;
    /**
     * Still bitmap drawn while decoding runs and whenever the decode gives no usable size.
     */
    private Bitmap image;
    private int imageWidth;
    private int imageHeight;

    private int frameIndex;
    /**
     * Moved forward by each frame's delay rather than set to the current time, so late redraws
     * don't stretch the animation: with 1000 and a 100 ms delay, a draw at 1130 sets it to 1100,
     * and the next switch is due after 1200.
     */
    private long lastFrameTime;

    private int resourceId;
    private String filePath;

    /**
     * 0 means not yet decoded, 1 means decoded with zero width or height, and 2 means decoded with
     * a size; it is only read once drawState is 2.
     */
    public int state = 0;
    /**
     * 0 means loaded but not started, 1 means decoding and 2 means decoding done; volatile because
     * the decode thread writes it and onDraw reads it.
     */
    public volatile int drawState = 0;

    private boolean playing = false;

    public JPGifView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Tries the file path first and falls back to the raw resource if the file can't be opened and
     * resourceId is positive; otherwise it returns null. The load methods clear whichever source
     * they don't use, so only one applies.
     */
    private InputStream getInputStream() {
        if (filePath != null) {
            try {
                return new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
            }
        }
        if (resourceId > 0) {
            return getContext().getResources().openRawResource(resourceId);
        }
        return null;
    }

    /**
     * If BitmapFactory can't decode the file it returns null, and the view is left unchanged.
     */
    public void setGif(String path) {
        Bitmap gifBitmap = BitmapFactory.decodeFile(path);
        if (gifBitmap == null) {
            return;
        }
        loadFromPath(path, gifBitmap);
    }

    /**
     * Resetting both state fields makes the next onDraw start a fresh decode; the layout params
     * use the bitmap's pixel size.
     */
    public void loadFromPath(String path, Bitmap gifBitmap) {
        this.resourceId = 0;
        this.filePath = path;
        this.state = 0;
        this.drawState = 0;

        this.playing = true;

        this.image = gifBitmap;
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        this.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));

    }

    public void setGif(int resourceId) {
        loadFromResource(resourceId, BitmapFactory.decodeResource(getResources(), resourceId));
    }

    public void loadFromResource(int resourceId, Bitmap gifBitmap) {
        this.filePath = null;
        this.resourceId = resourceId;
        this.state = 0;
        this.drawState = 0;

        this.playing = true;

        this.image = gifBitmap;
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
        this.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
    }

    /**
     * drawState is set to 1 before the thread starts, so the onDraw calls that follow redraw the
     * still instead of starting a second decode.
     */
    private void startDecoding() {
        clearDecoder();
        frameIndex = 0;

        drawState = 1;

        Thread thread = new Thread() {

            public void run() {
                gifDecoder = new GifDecoder();
                gifDecoder.read(getInputStream());
                if (gifDecoder.width != 0 && gifDecoder.height != 0) {
                    state = 2;
                } else {
                    state = 1;
                }
                // postInvalidate because this runs off the UI thread; lastFrameTime is set here,
                // so the first frame's delay counts from the end of decoding.
                postInvalidate();
                lastFrameTime = System.currentTimeMillis();

                // Written last, so a reader that sees 2 through the volatile field also sees the
                // state and decoder set above.
                drawState = 2;
            }

        };
        thread.start();
    }

    public void clearDecoder() {
        gifDecoder = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.d("JPGifView onDraw!");
        // The still is drawn first, and decoding is started only while playing; invalidate keeps
        // redraws coming until the thread finishes.
        if (drawState == 0) {
            canvas.drawBitmap(image, 0, 0, null);
            if (playing) {
                startDecoding();
                invalidate();
            }
        } else if (drawState == 1) {
            canvas.drawBitmap(image, 0, 0, null);
            invalidate();
        } else if (drawState == 2) {
            if (state == 1) { // decode failed or is not gif
                canvas.drawBitmap(image, 0, 0, null);
            } else if (state == 2) { // gif
                if (playing) {
                    long currentTime = System.currentTimeMillis();
                    // At most one frame is advanced per draw, even if several delays have passed;
                    // lastFrameTime catches up over the following draws.
                    if (lastFrameTime + gifDecoder.getDelay(frameIndex) < currentTime) {
                        lastFrameTime = lastFrameTime + gifDecoder.getDelay(frameIndex);
                        advanceFrame();
                    }
                    Bitmap b = gifDecoder.getFrame(frameIndex);
                    if (b != null) {
                        canvas.drawBitmap(b, 0, 0, null);
                    }
                    invalidate();
                } else {
                    // When not playing, the current frame is drawn without invalidate, so the
                    // animation stays on it.
                    canvas.drawBitmap(gifDecoder.getFrame(frameIndex), 0, 0, null);
                }
            } else {
                canvas.drawBitmap(image, 0, 0,null);
            }
        }
    }

    /**
     * Wraps after the last frame, so with 3 frames the index runs 0, 1, 2, 0.
     */
    private void advanceFrame() {
        frameIndex++;
        if (frameIndex >= gifDecoder.getFrameCount()) {
            frameIndex = 0;
        }
    }

}
