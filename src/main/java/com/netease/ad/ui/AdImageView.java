/*
 * Shows either a static picture or a frame animation kept as a linked chain of CachedImage frames.
 * setImageResource chooses the mode: null clears the image, a single frame is scaled to width by
 * height and shown at once, and a longer chain turns animation on. While animating, each onDraw
 * that finds the view attached and frameReady posts one AdImageLoadTask after frameDelay, and that
 * task shows a frame and sets frameReady again, so frames advance as the view redraws. setSize
 * should come first because it creates the bitmaps list the task appends to.
 */
package com.netease.ad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.netease.ad.image.BitmapUtil;
import com.netease.ad.image.CachedImage;

import java.util.Vector;

/**
 * 通用图像显示View类.
 * 用于显示帧动画或普通静态图片
 */
public class AdImageView extends ImageView {
	int width;
	int height;
	
	/**
	 * Stays null until setSize; holds scaled frames so they can be recycled.
	 */
	Vector<Bitmap> bitmaps = null;
	
	private CachedImage pendingResource = null;
	private Bitmap cachedBitmap = null;
	
	/**
	 * Milliseconds before the next frame task is posted; updated by AdImageLoadTask.
	 */
	long frameDelay = 1;
	long frameTime = 0;
	boolean frameReady = true;
	boolean attached = false;
	
	CachedImage resource = null;
	CachedImage nextResource = null;
	
	boolean animated = false;
	
	private Handler resourceHandler = new AdImageHandler(this);
	
	public AdImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// attached becomes true here only when an animation was already set; setImageResource also
		// sets it directly when it starts one.
		if (animated) {
		    attached = true;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    attached = false;
	}
	
	/**
	 * 设置宽高
	 * @param width 宽
	 * @param height 高
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		
	    // Each call starts a new, empty frame list; bitmaps held by the old list are not recycled
	    // here.
	    bitmaps = new Vector<Bitmap>();
	}

	/**
	 * 回收帧使用空间
	 */
	public void recycleBitmaps() {
		if (bitmaps != null) {
			for (Bitmap bmp : bitmaps) {
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			bitmaps.clear();
		}
	}

	/**
	 * view显示
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (attached) {
		    // Clearing frameReady before posting means one draw schedules at most one pending
		    // frame task.
		    if (animated && frameReady) {
				frameReady = false;
				if (nextResource != null) 
					postDelayed(new AdImageLoadTask(this), frameDelay);
		    }
		}
	}
	
	public void setImageResourceASync(CachedImage resource) {
		Message message = new Message();
		message.obj = resource;
		resourceHandler.sendMessage(message);
 	}
	
	/**
	 * A resource whose next is null is a still image; a non-null next marks an animation.
	 */
	public void setImageResource(final CachedImage newResource) {
	    if (newResource == null) {
	        resource = newResource;
	        nextResource = resource;
	        
	        animated = false;
            setImageBitmap(null);
        } else {
            if (newResource.next == null) {
                resource = newResource;
                nextResource = resource;
                
                animated = false;
                Bitmap bitmap = BitmapUtil.scaleBitmap(nextResource.bitmap, width, height);
                if (bitmap != null) setImageBitmap(bitmap);
            } else {
                resource = newResource;
                nextResource = resource;
                // The first frame is delayed by the head frame's index in milliseconds.
                frameDelay = newResource.index;
                animated = true;
                attached = true;
            }
        }
	}
}
