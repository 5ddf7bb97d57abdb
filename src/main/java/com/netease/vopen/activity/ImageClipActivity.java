/*
 * Lets the user clip an image and returns the clipped file's path to the caller. The caller passes
 * a file path and an aspect scale in the intent, and a Uri is first resolved to a local path. The
 * image is decoded to fit the display and shown in ClipImageView. When the user confirms, the clip
 * is saved as a JPEG in the temp picture folder. RESULT_OK carries the file's path, and a failed
 * save returns RESULT_CANCELED. Split-screen mode is refused with a toast, both at start and when
 * the window mode changes.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.photo.PhotoHelper;
import com.netease.vopen.view.clip.ClipImageView;
import com.netease.vopen.view.clip.ClipView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageClipActivity extends BaseActivity {

    /**
     * The Uri is turned into a file path by PhotoHelper before the regular start is used.
     */
    public static void startClipForUri(Activity act, Uri image, float scale, int requestCode) {
        String localPath = PhotoHelper.getImagePath(act, image);
        startClip(act, localPath, scale, requestCode);
    }

    public static void startClip(Activity act, String localPath, float scale, int requestCode) {
        Intent i = new Intent(act, ImageClipActivity.class);
        i.putExtra("extra_file_path", localPath);
        i.putExtra("extra_clip_scale", scale);
        act.startActivityForResult(i, requestCode);
    }

    private ClipImageView clipImageView;

    private String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_clip);
        // isInMultiWindowMode exists only from API 24, so the check is guarded; in split-screen
        // the screen closes without binding views.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && isInMultiWindowMode()) {
            ToastUtil.showToast("分屏模式下不支持该功能");
            finish();
        } else {
            bindViews();
            loadImage();
        }
    }

    private void loadImage() {
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        // The scale is kept in a static field on ClipView, so it is shared with every ClipView,
        // not just this screen's. It defaults to 1.0 when the extra is missing.
        ClipView.scale = this.getIntent().getFloatExtra("extra_clip_scale", 1.0f);
        String localPath = this.getIntent().getStringExtra("extra_file_path");
        // The bitmap is decoded at display width and height, and rotated, rather than at full
        // size.
        Bitmap bm = ImageUtils.decodeScaledRotatedBitmap(localPath, width, height);
        clipImageView.setImageBitmap(bm);
    }

    public void bindViews() {
        clipImageView = (ClipImageView) findViewById(R.id.image_clip);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveClippedBitmap();
                // savedPath is null only when saving failed, and the caller then gets
                // RESULT_CANCELED with no data.
                if (savedPath == null) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("result_image_path", savedPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void saveClippedBitmap() {
        // Each save gets a new file named by the current time in milliseconds; the folder is
        // created if missing.
        savedPath = AppEnvironment.tempPicDir + "/" + System.currentTimeMillis() + ".jpeg";
        File file = new File(AppEnvironment.tempPicDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        Bitmap bitmap = clipImageView.getClippedBitmap();
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(savedPath));
            // JPEG quality is 20. A false return from compress is turned into an exception, so it
            // goes down the same cleanup path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos)) {
                throw new IOException("compress failed");
            }
            bos.flush();
            bos.close();
            return;
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure deletes the partial file and clears savedPath.
            new File(savedPath).delete();
            savedPath = null;

        } finally {
            // The clipped bitmap is recycled on every path, so it cannot be used after this method
            // returns.
            bitmap.recycle();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            ToastUtil.showToast("分屏模式下不支持该功能");
            finish();
        }
    }
}
