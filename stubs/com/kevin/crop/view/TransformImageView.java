// Stand-in for the image crop library com.kevin.crop (a uCrop fork no registry serves): the image view a crop works on; it loads the picture and tells its listener.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected Bitmap bitmap;
    protected TransformImageListener transformListener;

    public TransformImageView(Context context) {
        super(context);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformListener = listener;
    }

    /** Reads the picture at uri and shows it; the listener hears whether that worked. */
    public void setImageUri(Uri uri) throws Exception {
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap loaded = in == null ? null : BitmapFactory.decodeStream(in);
            if (loaded == null) {
                throw new IllegalArgumentException("no picture at " + uri);
            }
            bitmap = loaded;
            setImageBitmap(loaded);
            if (transformListener != null) {
                transformListener.onLoadComplete();
            }
        } catch (Exception e) {
            if (transformListener != null) {
                transformListener.onLoadFailure(e);
            }
        } finally {
            com.kevin.crop.util.BitmapLoadUtils.close(in);
        }
    }
}
