/*
 * Owns the active ImageFilter and draws the source texture through it, either to the screen
 * viewport or into a Bitmap. setFilterType only raises the dirty flag, and the next render()
 * destroys the old filter and then builds, initializes and sizes the new one. On-screen drawing
 * takes its MVP matrix from the ImageTransform, and a capture swaps in the identity matrix while
 * it draws. A dirty render reads both the viewport and the matrix holder, so both must be set
 * before it.
 */
package com.netease.sdk.editor.img.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import com.netease.sdk.editor.model.CanvasBounds;
import com.netease.sdk.editor.gl.BitmapUtils;
import com.netease.sdk.editor.gl.Matrices;
import com.netease.sdk.editor.gl.TextureBinding;
import com.netease.sdk.editor.gl.TextureGeometry;
import com.netease.sdk.editor.gl.Rotation;
import com.netease.sdk.editor.img.BitmapCallback;
import com.netease.sdk.editor.img.transform.ImageTransform;

public class FilterRenderer {
    private volatile boolean        pendingSave = false;
    /**
     * Written by setFilterType and cleared by render(). It is volatile so that a flag set on
     * another thread is seen by the rendering thread.
     */
    private volatile boolean        dirty;
    private CanvasBounds viewport;
    private FilterType              filterType  = FilterType.ORIGIN;
    private ImageFilter filter;
    private ImageTransform matrixHolder;
    private BitmapCallback bitmapCallback;
    private TextureBinding.FrameSource frameSource;

    public FilterRenderer() {
        filter = new ImageFilter();
    }

    public void setViewport(CanvasBounds viewport) {
        this.viewport = viewport;
        if (filter != null) {
            filter.setSize(viewport.width, viewport.height);
            // Reads matrixHolder, so setMatrixHolder must be called before setViewport.
            filter.setMvpMatrix(matrixHolder.getFinalMatrix());
        }
    }

    public void setFrameSource(TextureBinding.FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
        dirty = true;
    }

    public void initFilter() {
        if (filter != null) {
            filter.init();
        }
    }

    public void setSize(int width, int height) {
        if (filter != null) {
            filter.setSize(width, height);
        }
    }

    public void renderOrSave() {
        if (pendingSave) {
            Bitmap resultBitmap = captureBitmap();
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapReady(resultBitmap);
            }
        } else {
            render();
        }
    }

    public void render() {
        // Nothing is drawn until a frame source is set, and a pending filter change also waits
        // until then.
        if (frameSource == null) {
            return;
        }
        if (dirty) {
            // The old program is deleted before the replacement is created, so only one filter's
            // GL program is held at a time.
            filter.destroy();
            filter = FilterFactory.create(filterType);
            filter.init();
            filter.setSize(viewport.width, viewport.height);
            filter.setMvpMatrix(matrixHolder.getFinalMatrix());
            dirty = false;
        }
        if (filter != null) {
            filter.drawFrame(frameSource.getTextureId());
        }
    }

    public void drawWithBuffers() {
        if (filter != null) {
            // Switches to the identity matrix and leaves it set; the on-screen matrix is not
            // restored in this method.
            filter.setMvpMatrix(Matrices.identity());
            // Builds fresh direct buffers in native byte order, at 4 bytes per float, on every
            // call. The texture coordinates differ from the filter's own only in the last
            // getTextureCoords argument.
            FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(TextureGeometry.CUBE.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            cubeBuffer.put(TextureGeometry.CUBE).position(0);
            FloatBuffer textureBuffer = ByteBuffer.allocateDirect(TextureGeometry.TEXTURE_COORDS.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            textureBuffer.put(TextureGeometry.getTextureCoords(Rotation.NORMAL, false, true)).position(0);
            filter.drawFrame(frameSource.getTextureId(), cubeBuffer,textureBuffer);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public Bitmap getResultBitmap() {
        return captureBitmap();
    }

    public Bitmap captureBitmap() {
        // Renders first so that any pending filter change is applied before the capture.
        render();
        // Draws at the source texture's full size with the identity matrix, so the bitmap does not
        // depend on the on-screen viewport or transform.
        GLES20.glViewport(0, 0, frameSource.getWidth(), frameSource.getHeight());
        filter.setMvpMatrix(Matrices.identity());
        Bitmap bitmap = BitmapUtils.drawToBitmap(frameSource.getTextureId(), filter, frameSource.getWidth(), frameSource.getHeight());
        // 恢复渲染
        GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        filter.setMvpMatrix(matrixHolder.getFinalMatrix());
        return bitmap;
    }

    public void setMatrixHolder(ImageTransform matrixHolder) {
        this.matrixHolder = matrixHolder;
        if (filter != null) {
            filter.setMvpMatrix(matrixHolder.getFinalMatrix());
        }
    }
}
