/*
 * Loads images into the thumbnails of an image picker grid through Fresco, decoding each one as a
 * square a third of the screen wide. It carries two drawable resource ids, a camera icon and a
 * not-found image, each replaced by a built-in default when given as 0. It implements Parcelable
 * so the configured engine can travel inside an Intent or Bundle, writing and reading the two ids
 * in the same order.
 */
package com.netease.vopen.image.picker;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageLoader;

public class FrescoEngine implements Parcelable {

    private int notFoundRes;
    private int cameraIconRes;

    public FrescoEngine() {
        this(0, 0);
    }

    public FrescoEngine(int cameraIconRes, int notFoundRes) {
        // Zero stands for "no resource given", so FrescoEngine(0, 0) uses both built-in drawables.
        if (notFoundRes == 0) {
            this.notFoundRes = R.drawable.image_not_exist;
        } else {
            this.notFoundRes = notFoundRes;
        }

        if (cameraIconRes == 0) {
            this.cameraIconRes = R.drawable.ic_camera;
        } else {
            this.cameraIconRes = cameraIconRes;
        }
    }

    public void loadImage(String path, SimpleDraweeView view) {
        // Three thumbnails fit across the screen, so on a 1080-pixel-wide screen images are
        // decoded at 360 by 360 instead of full size.
        int size = DensityUtil.screenWidth / 3;
        ResizeOptions options = new ResizeOptions(size, size);
        ImageLoader.display(path, view, options);
    }

    public void setupGrid(GridView imageGrid) {
    }

    public void loadDefaultImage(SimpleDraweeView view) {
        int size = DensityUtil.screenWidth / 3;
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(cameraIconRes)
                .setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(size, size))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    //Parcelable
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor; swapping either side
        // would exchange the two resource ids.
        dest.writeInt(this.notFoundRes);
        dest.writeInt(this.cameraIconRes);
    }

    protected FrescoEngine(Parcel in) {
        this.notFoundRes = in.readInt();
        this.cameraIconRes = in.readInt();
    }

    /**
     * Required by the Parcelable contract; the framework uses it to rebuild the engine from a
     * Parcel.
     */
    public static final Creator<FrescoEngine> CREATOR = new Creator<FrescoEngine>() {
        public FrescoEngine createFromParcel(Parcel source) {
            return new FrescoEngine(source);
        }

        public FrescoEngine[] newArray(int size) {
            return new FrescoEngine[size];
        }
    };
}
