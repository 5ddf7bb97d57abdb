package com.netease.vopen.feature.gallery;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the phone's gallery to pick one image; the picked image's uri comes back as the data of
 * the result delivered under requestCode.
 */
public class GalleryLauncher {

    public static void launch(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
