// Stand-in for the image crop library com.kevin.crop (a uCrop fork no registry serves): the crop request, which starts the crop screen with the picture, the output and the limits as extras, and reads its result.
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    private static final String PREFIX = "com.kevin.crop.";

    private final Intent intent = new Intent();
    private Class<? extends Activity> target;

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(PREFIX + "InputUri", source);
        intent.putExtra(PREFIX + "OutputUri", destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(PREFIX + "AspectRatioSet", true);
        intent.putExtra(PREFIX + "AspectRatioX", x);
        intent.putExtra(PREFIX + "AspectRatioY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(PREFIX + "MaxSizeSet", true);
        intent.putExtra(PREFIX + "MaxSizeX", width);
        intent.putExtra(PREFIX + "MaxSizeY", height);
        return this;
    }

    /** The crop screen that is started. */
    public UCrop withTargetActivity(Class<? extends Activity> target) {
        this.target = target;
        return this;
    }

    /** Starts the crop screen; the activity hears its result under REQUEST_CROP. */
    public void start(Activity activity) {
        intent.setClass(activity, target);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(PREFIX + "OutputUri");
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(PREFIX + "Error");
    }
}
