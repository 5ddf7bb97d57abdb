/*
 * Crop screen started by the crop library's builder. It reads input and output URIs plus an
 * optional aspect ratio and maximum size from "com.kevin.crop." extras, then shows the image in a
 * gesture crop view that allows scaling but not rotation. After the image loads it fades in; Save
 * compresses the crop to JPEG at the output URI and returns it with RESULT_OK. Load or save
 * failures return result code 96 with the throwable, and Cancel finishes without setting a result.
 */
package com.netease.mint.platform.mvp.gallery.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;

import java.io.OutputStream;

//图片裁剪界面

public class PictureEditActivity extends ActivityUtils{
    TextView saveView;
    TextView cancelView;
    UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;

    /**
     * Set in readIntentExtras and written to by saveCroppedImage.
     */
    private Uri outputUri;

    @Override
    protected void initView() {
        setContentView(R.Layout.mint_layout_gallery_corp);
        cropView = findViewById(R.Id.mint_edit_pic_crop);
        saveView = findViewById(R.Id.mint_edit_tv_save);
        cancelView = findViewById(R.Id.mint_edit_tv_cancel);
        // Both inner views come from the UCropView container and must exist before setupCropView
        // configures them.
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // 设置相关参数
        setupCropView();
        // 添加监听
        cropImageView.setTransformImageListener(transformListener);
        saveView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveCroppedImage();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // No result is set, so the caller receives Activity.RESULT_CANCELED, which
                // GalleryActivity ignores.
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }
    /**
     * 设置剪切layout的参数
     */
    private void setupCropView() {
        // 允许缩放，禁止旋转
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(false);

        // Overlay view options
        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        overlayView.setOvalDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);

        // 获取传进来的intent,包括裁剪后的输入输出路径（显然输入就是本地相册原图的uri，而输出就是剪切后的uri）
        readIntentExtras(getIntent());
    }

    /**
     * 获取intent里的参数
     */
    private void readIntentExtras(Intent intent) {
        // 获取输入输出的路径
        Uri inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
        outputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");
        // A missing URI or a failing setImageUri calls finish, but the rest of this method still
        // runs and reads the remaining extras.
        if(inputUri != null && outputUri != null){
            try{
                // 将需要裁剪图片显示在界面
                cropImageView.setImageUri(inputUri);
            } catch (Exception e){
                finish();
            }
        }else{
            finish();
        }

        // 设置x，y的比例
        if (intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false)) {
            // 根据传入的X,Y计算比例
            float axoX = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0.0F);
            float axoY = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0.0F);
            // GalleryActivity passes 1 and 1, giving a ratio of 1.0; a missing or non-positive
            // side sets the ratio to 0.
            if(axoX > 0.0F && axoY >0.0F){
                cropImageView.setTargetAspectRatio(axoX / axoY);
            }else{
                cropImageView.setTargetAspectRatio(0.0F);
            }
        }

        // 设置最大尺寸参数
        if (intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false)) {
            // 分别设置x，y的最大尺寸
            int maxX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
            int maxY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);
            // GalleryActivity sends 1024 and 1024; zero or negative values only log a warning and
            // leave the view's defaults in place.
            if(maxX > 0 && maxY > 0){
                cropImageView.setMaxResultImageSizeX(maxX);
                cropImageView.setMaxResultImageSizeY(maxY);
            }else{
                Log.w("corp", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }// 参数设置完毕

    /**
     * 监听crop图片加载
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {

        public void onRotate(float currentAngle) {

        }

        public void onScale(float currentScale) {

        }

        public void onLoadComplete(){
            Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.AnimResId.mint_crop_fade_in);
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The crop view becomes visible when the fade starts, and the image is fitted
                    // to the crop bounds at the same moment.
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cropView.startAnimation(fadeInAnimation);
        }

        /**
         * 加载失败则return error
         */
        public void onLoadFailure(Exception e) {
            // A load failure returns code 96 with the exception and closes the screen.
            setErrorResult(e);
            finish();
        }
    };

    /**
     * 编辑后保存图片
     */
    private void saveCroppedImage(){
        Bitmap crapImage = null;
        OutputStream outputStream = null;
        try {
            // A null crop does nothing, and the screen stays open.
            crapImage = cropImageView.cropImage();
            if(crapImage != null){
                outputStream = getContentResolver().openOutputStream(outputUri);

                // JPEG at quality 85, written into the output URI the caller supplied.
                crapImage.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                crapImage.recycle(); // 手动回收图片
                // This call only sets the result; the finish call on the next line closes the
                // screen.
                setResultAndFinish(outputUri, cropImageView.getTargetAspectRatio());
                finish();
            }
        } catch (Exception e){
            // On failure the error result is set and the screen closes.
            setErrorResult(e);
            finish();
        }finally {
            // The stream is closed on every path, including when it was never opened.
            BitmapLoadUtils.close(outputStream);
        }
    }

    private void setResultAndFinish(Uri outUri, float cropAspectRatio){
        Intent result = new Intent()
                .putExtra("com.kevin.crop.OutputUri", outUri)
                .putExtra("com.kevin.crop.CropAspectRatio", cropAspectRatio);
        setResult(RESULT_OK, result);
    }

    /**
     * 剪切报错，return error
     */
    private void setErrorResult(Throwable throwable){
        setResult(96, new Intent().putExtra("com.kevin.crop.Error", throwable));
    }
}
