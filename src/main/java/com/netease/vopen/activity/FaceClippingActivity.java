/*
 * Lets the user crop a picture to a frame and saves that crop as a JPEG. The picture is loaded
 * from the intent, either from a uri or from a file path, and shown in an ImageView. A frame view
 * on top of it is as wide as the display and as tall as that width times the ratio passed under
 * EXTRA_SCALE. Touch, layout, confirm and cancel handling go to separate listener objects, each
 * built with this activity. The matrix, point and scale fields have package access, so code in the
 * same package can read and change them. Saving takes a screenshot of the window and cuts out the
 * frame's rectangle.
 */
package com.netease.vopen.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.text.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceClippingActivity extends BaseActivity {
    /**
     * Intent key for the frame's height-to-width ratio. If it is missing, the ratio falls back to
     * 1, which gives a square frame.
     */
    public static String EXTRA_SCALE = "scale";

    String outputPath;
    ImageView imageView;
    private ImageView frameView;
    Bitmap sourceBitmap;

    Matrix baseMatrix = new Matrix();
    PointF downPoint = new PointF();
    PointF startPoint = new PointF();
    int touchMode = 0;
    Matrix savedMatrix = new Matrix();

    int pointerCount = 0;
    boolean isReady = false;
    float minScale;
    float startX, startY;
    float startDistance;
    float startRotation, lastRotation;
    DisplayMetrics displayMetrics;
    /** 取消按钮 */
    private TextView cancelText = null;
    /** 完成按钮 */
    private TextView okText = null;

    private float frameRatio = 1;

    float lastScale = -1.0F;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceclipping);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // For example, a ratio of 0.75 on a display 1080 pixels wide gives a frame 810 pixels
        // tall.
        frameRatio = getIntent().getFloatExtra(EXTRA_SCALE, 1);

        Uri uri = getIntent().getParcelableExtra("uri");
        String srcPath = getIntent().getStringExtra("file_path");
        // The uri wins over file_path. If neither is given, sourceBitmap stays null and the image
        // view gets a null bitmap.
        if (uri != null) {
            sourceBitmap = BitmapUtils.loadSampledBitmap(this, uri);
        } else if (!StringUtils.isEmpty(srcPath)) {
            sourceBitmap = BitmapUtils.decodeScaledBitmap(srcPath, 1024);
        }
        // initViews must run first, because initImage uses the imageView field that initViews
        // assigns.
        initViews();
        initImage();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageview);
        frameView = (ImageView) findViewById(R.id.frame);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int defaultH = display.getWidth();
        // Both frame sides come from the display width, so the frame always fills the full width.
        lp.height = (int)(defaultH * frameRatio);
        lp.width = defaultH;
        frameView.setLayoutParams(lp);

        /* 取消按钮 */
        cancelText = (TextView) findViewById(R.id.cancel);
        /* 完成按钮 */
        okText = (TextView) findViewById(R.id.ok);
        okText.setOnClickListener(new FaceClippingConfirmListener(this));
        cancelText.setOnClickListener(new FaceClippingCancelListener(this));
    }

    private void initImage(){
        imageView.setImageBitmap(sourceBitmap);
        setupImageLayout(true, true);
        imageView.setOnTouchListener(new FaceClippingTouchListener(this));
    }
    
    /**
     * Setup the ImageView layout after a layout pass.
     */
    protected void setupImageLayout(boolean scaleFromScratch, boolean resetBounds) {
    	/* Use a ViewTreeObserver to re-layout after getting a new size */
        final ViewTreeObserver observer = imageView.getViewTreeObserver();
        // Each call adds a new listener and passes both flags on to it.
        observer.addOnGlobalLayoutListener(new FaceClippingLayoutListener(this, resetBounds, scaleFromScratch));
    }
    
    /**
     * 获取矩阵Y方向缩放后的View高度
     */
    float getScaledHeight(Matrix firstMatrix, ImageView targetView) {
    	float[] values = new float[9];
        firstMatrix.getValues(values);
        // Multiplies the matrix's Y scale by the view height. For example, a scale of 2 on a view
        // 500 pixels high gives 1000.
        return values[Matrix.MSCALE_Y] * targetView.getHeight();
    }
    
    /**
     * 保存图片
     */
    final void saveCroppedImage() {
        outputPath = FilePaths.imageDir + "/" + System.currentTimeMillis() + ".jpeg";
        File dir = new File(FilePaths.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //获取屏幕截图
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        // The screenshot covers the whole decor view, status bar included, so the crop origin has
        // to be offset by the status bar height.
        Bitmap cb = Bitmap.createBitmap(view.getDrawingCache());

        int deviceStatusBarHeight = DeviceUtil.getStatusBarHeight(this);
        DeviceUtil.dpToPx(this, 48);
        int cw = DeviceUtil.cachedScreenWidth;
        int ch = (int) (cw * frameRatio);
        // Because cw equals the cached screen width, co always works out to 0.
        int co = (DeviceUtil.cachedScreenWidth - cw) / 2;
        // Centres the frame in the area below the status bar. For example, with a width of 1080, a
        // ratio of 1, a height of 1920 and a status bar of 60, the result is 60 + (1920 - 60 -
        // 1080) / 2 = 450.
        int ct = deviceStatusBarHeight + (DeviceUtil.cachedScreenHeight - DeviceUtil.getStatusBarHeight(this) - ch) / 2;
        
        // The rectangle must lie inside the screenshot, and this call sits outside the try block.
        Bitmap cropped = Bitmap.createBitmap(cb, co, ct, cw, ch);
        cb.recycle();
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(outputPath));
            // Writes the crop as a JPEG at quality 20 on a 0 to 100 scale.
            cropped.compress(Bitmap.CompressFormat.JPEG, 20, out);
            out.flush();
            out.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success path and the failure path. A failed write is only printed,
            // and outputPath still holds the new file name.
            cropped.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because neither intent extra may have produced a bitmap.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
