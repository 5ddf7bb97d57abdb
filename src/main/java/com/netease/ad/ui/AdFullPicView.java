/*
 * Shows a full-screen picture in a vertical layout made of, top to bottom, a layer with a
 * background resource, an AdImageView for the picture, and an optional bottom image bar about 17%
 * of the screen tall. showBitmap can fade the picture in: this class is its own Runnable and posts
 * itself on a Handler every 10 ms, raising alpha by 5 up to 255, while onDraw applies the current
 * alpha to the image view. release recycles the animation frames and the last bitmap passed to
 * showBitmap.
 */
package com.netease.ad.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.netease.ad.AdManager;
import com.netease.ad.image.CachedImage;
import com.netease.ad.roll.AdUtil;
import com.netease.ad.util.AdLog;

/**
 * 显示全屏图片的视图类.
 */
public class AdFullPicView extends LinearLayout implements Runnable{
	/**
	 * Static, so initLayout overwrites it for every instance created; setBottomResID uses it to
	 * size the picture above the bar.
	 */
	public static int bottomHeight = 306;
	private static float heightRatio = 0.17f;
	
	private LinearLayout backLayout = null;
	private AdImageView picView = null;
	private ImageView bottomImage = null;
	
	/**
	 * Set by showBitmap; while true, every draw re-applies alpha to the picture.
	 */
	private boolean animating = false;
	private Bitmap bitmap = null;
	/**
	 * Fade level from 5 up to 255, raised by run and applied in onDraw.
	 */
	private int alpha = 5;
	
	/**
	 * Created in the constructor, so it posts to the looper of the thread that builds the view.
	 */
	Handler handler = new Handler();
	
	public AdFullPicView(Context context) {
		super(context);
		initLayout();
	}
	
	public void release() {
		if (picView != null) {
			picView.recycleBitmaps();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	/**
	 * 背景图片显示
	 * @param resource 图片id
	 */
	public void setBackResID(int resource) {
		// A zero resource id is ignored. Showing a background hides the bottom bar but leaves the
		// picture's visibility unchanged.
		if (backLayout != null && resource != 0) {
			bottomImage.setVisibility(View.GONE);
			backLayout.setBackgroundResource(resource);
			backLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 底部栏图片显示
	 * @param resource 图片id
	 */
	public void setBottomResID(int resource) {
		if (bottomImage != null && resource != 0) {
			// Shrinks the picture to the screen height minus bottomHeight so the bar fits below
			// it; with screenHeight 1920 and bottomHeight 326, the picture gets 1594 pixels.
			picView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, AdManager.getInstance().screenHeight-bottomHeight));
			picView.setVisibility(View.VISIBLE);
			bottomImage.setScaleType(ScaleType.CENTER_INSIDE);
			bottomImage.setImageResource(resource);
			bottomImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示图片
	 * @param bmap 图片
	 * @param needAnim 是否需要动画
	 */
	@SuppressLint("NewApi")
	public void showBitmap(Bitmap bmap, boolean needAnim) {
		// A null bitmap is only logged; the view keeps whatever it showed before.
		if (bmap == null) {
			AdLog.error("AdFullPicView showAd bitmap is null!");
			return;
		}
		
		this.animating = needAnim;
		picView.setImageBitmap(bmap);
		if (needAnim) {
			// Cancels a fade already in progress, so restarting from 5 never leaves two chains of
			// run calls racing on alpha.
			handler.removeCallbacks(this);
			alpha = 5;
            // setImageAlpha is used from API 16 on; older versions fall back to setAlpha(int).
            if (AdUtil.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                picView.setImageAlpha(alpha);
            } else {
                picView.setAlpha(alpha);
            }
            handler.postDelayed(this, 10);
		}
		backLayout.setVisibility(View.GONE);
		picView.setVisibility(View.VISIBLE);
		// Kept so release can recycle it.
		this.bitmap = bmap;
	}
	
	/**
	 * 显示图片
	 * @param cachedImage
	 */
	public void showResource(CachedImage cachedImage, int w, int h) {
		// The size must be set before the resource, because setSize creates the frame list and
		// single frames are scaled to this size.
		picView.setSize(w, h);
	    picView.setImageResource(cachedImage);
	    picView.setVisibility(View.VISIBLE);
	    backLayout.setVisibility(View.GONE);
	    picView.invalidate();
	}

	@SuppressLint("NewApi")
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// run changes alpha and calls postInvalidate, and the redraw lands here to apply the new
		// value; after the fade ends, animating stays true and 255 is re-applied on each draw.
		if (animating) {
            if (AdUtil.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                picView.setImageAlpha(alpha);
            } else {
                picView.setAlpha(alpha);
            }
		}
	}
	
	/**
	 * 初始化layout
	 */
	private void initLayout() {
		// Example: screenHeight 1920 gives 326 pixels; screenHeight 500 gives 85, which is below
		// 100 and so becomes 108.
		bottomHeight = (int)(heightRatio * AdManager.getInstance().screenHeight);
		if (bottomHeight < 100) {
			bottomHeight = 108;
		}
		// 首先得到layout
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	this.setOrientation(LinearLayout.VERTICAL);
    	this.setBackgroundColor(Color.WHITE);
    	this.setGravity(Gravity.CENTER);
    	// 然后得到图片显示区域
    	picView = new AdImageView(getContext());
    	picView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	picView.setVisibility(View.GONE);
    	// 得到底部栏
    	bottomImage = new ImageView(getContext());
    	bottomImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, bottomHeight));
    	bottomImage.setVisibility(View.GONE);
    	// 得到xml背景图片
    	backLayout = new LinearLayout(getContext());
      	backLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	backLayout.setOrientation(LinearLayout.HORIZONTAL);
    	backLayout.setGravity(Gravity.CENTER);
    	backLayout.setVisibility(View.GONE);
    	// Child order sets the vertical stacking: background layer, picture, bottom bar.
    	this.addView(backLayout);
    	this.addView(picView);
    	this.addView(bottomImage);
	}
	
	
	public AdFullPicView getView () {
		return this;
	}

	@Override
	public void run() {
		// Alpha goes 5, 10, 15 and so on; the 51st run reaches 260, which is clamped to 255 and
		// stops the chain, so a fade takes about 510 ms plus scheduling delays.
		alpha += 5;
		if (alpha > 255) {
			handler.removeCallbacks(this);
			alpha = 255;
		} else {
			handler.postDelayed(this, 10);
		}
		// postInvalidate asks for a redraw so onDraw applies the new alpha.
		this.postInvalidate();
	}
}
