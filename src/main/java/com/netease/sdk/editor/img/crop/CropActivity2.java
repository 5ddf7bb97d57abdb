/*
 * Shows the session's original image in a CropView and, on confirm, turns the frame into a cropped
 * bitmap held by the shared ImgEditSession. Both buttons finish the activity with a fade, and a
 * back press also reports cancel. When the session has no usable original, the screen closes at
 * once.
 */
package com.netease.sdk.editor.img.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.sdk.editor.EditorManager;
import com.netease.sdk.editor.R;
import com.netease.sdk.editor.ResourceIds;
import com.netease.sdk.editor.img.ImgEditSession;
import com.netease.sdk.editor.img.TransformInfo;

/**
 * Crops the session's original image. Confirming a smaller frame replaces the session's original
 * and preview with the cropped bitmap, records the crop as an unsaved transform and returns
 * RESULT_OK; cancelling, or keeping the whole image, returns RESULT_CANCELED.
 */
public class CropActivity2 extends AppCompatActivity implements View.OnClickListener {
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropView) findViewById(R.id.crop_view);
        findViewById(R.id.crop_cancel_btn).setOnClickListener(this);
        findViewById(R.id.crop_confirm_btn).setOnClickListener(this);
        // Leaves before the view gets a missing or recycled bitmap, which applyCrop relies on when
        // it reads the original without a check.
        Bitmap original = ImgEditSession.getInstance().getOriginalBitmap();
        if (original == null || original.isRecycled()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView.setBitmap(original);
    }

    @Override
    public void onClick(View v) {
        // Any other view, here only the cancel button, counts as cancel.
        if (v.getId() == R.id.crop_confirm_btn) {
            applyCrop();
            EditorManager.getInstance().logEvent("裁切-确定");
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        overridePendingTransition(ResourceIds.Anim.alpha_in, ResourceIds.Anim.alpha_out);
    }

    private void applyCrop() {
        Bitmap original = ImgEditSession.getInstance().getOriginalBitmap();
        Rect rect = cropView.getCropRect();
        // An untouched frame gives the full size, e.g. 0,0 to 1000,800 for a 1000x800 image, so
        // nothing changes and cancel is reported. getCropRect keeps the rect inside the image, so
        // a matching size means the whole image.
        if (rect.isEmpty() || (rect.width() == original.getWidth() && rect.height() == original.getHeight())) {
            setResult(RESULT_CANCELED);
            return;
        }
        // The offsets and size come from a rect already clipped to the bitmap.
        Bitmap cropped = Bitmap.createBitmap(original, rect.left, rect.top, rect.width(), rect.height());
        ImgEditSession.getInstance().setOriginalBitmap(cropped);
        ImgEditSession.getInstance().setPreviewBitmap(cropped);
        ImgEditSession.getInstance().setTransformInfo(new TransformInfo(rect.left, rect.top, new RectF(rect), false));
        setResult(RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
