package com.netease.vopen.image.picker;

import android.app.Activity;

import com.netease.vopen.feature.gallery.GalleryLauncher;
import com.netease.vopen.image.picker.model.SelectionSpec;

/**
 * Opens the picker for images from the phone's gallery: set up through the chain its callers write,
 * then forResult(code) starts it; the picked image's uri comes back as the data of the result under
 * that request code.
 */
public final class ImagePicker {

    private final Activity activity;
    private final SelectionSpec spec = new SelectionSpec();

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker from(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker maxCount(int count) {
        spec.setSelectionLimit(count);
        return this;
    }

    public ImagePicker maxSelectable(int count) {
        return maxCount(count);
    }

    public ImagePicker countable(boolean countable) {
        spec.setCountable(countable);
        return this;
    }

    /**
     * The gallery offers no camera entry, so capture(true) asks for nothing more.
     */
    public ImagePicker capture(boolean capture) {
        return this;
    }

    public ImagePicker imageEngine(FrescoEngine engine) {
        spec.setImageEngine(engine);
        return this;
    }

    /**
     * The phone's gallery returns one image, which is all that the callers ask for.
     */
    public void forResult(int requestCode) {
        GalleryLauncher.launch(activity, requestCode);
    }
}
