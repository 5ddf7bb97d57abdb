/*
 * Moves an AdImageView frame animation forward by one frame. It scales the current frame's bitmap
 * to the view size, shows it and appends it to the view's bitmap list, then advances nextResource
 * along the CachedImage chain. It reports the last frame to AdEventTracker, recycles all but the
 * two newest bitmaps, and sets frameDelay from the next frame's index minus the time this step
 * took.
 */
package com.netease.ad.ui;

import android.graphics.Bitmap;

import com.netease.ad.image.AdEventTracker;
import com.netease.ad.image.BitmapUtil;

class AdImageLoadTask implements Runnable {
	final AdImageView imageView;

	AdImageLoadTask(AdImageView view) {
		this.imageView = view;
	}

	@Override
	public void run() {
		long currentTime = System.currentTimeMillis();
		
	    if (imageView.nextResource.bitmap != null && !imageView.nextResource.bitmap.isRecycled()) {
	        Bitmap newBitmap = BitmapUtil.scaleBitmap(imageView.nextResource.bitmap, imageView.width, imageView.height);
            if (newBitmap != null) {
                imageView.setImageBitmap(newBitmap);
                imageView.bitmaps.add(newBitmap);
            }
		}
		
		// Lets the next onDraw post the following step.
		imageView.frameReady = true;
		
		imageView.nextResource = imageView.nextResource.next;
		
		if (imageView.nextResource != null) {
			if (imageView.nextResource.next == null) {
				AdEventTracker.getInstance().onLastFrame(imageView.nextResource);
			}
		}
		
		// 只保留最近两帧，更早的帧回收
		int bitmapNum = imageView.bitmaps.size();
		// With 5 stored bitmaps, entries 0 to 2 are recycled; recycled entries stay in the vector
		// and are skipped by the isRecycled check.
		for (int i = 0; i < bitmapNum-2; i++) {
			Bitmap bmp = imageView.bitmaps.elementAt(i);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		
		if (imageView.nextResource != null) {
			if (imageView.nextResource.index == 0) {
				// An index of 0 is treated as a 150 ms frame time.
				imageView.nextResource.index = 150;
			}
			
		    long frameTime = System.currentTimeMillis() - currentTime;
			// Example: index 150 and a 40 ms step give a delay of 110; a 200 ms step exceeds 150
			// and gives the minimum of 1.
			if (frameTime >= imageView.nextResource.index) {
				imageView.frameDelay = 1;
			} else {
				imageView.frameDelay = imageView.nextResource.index - frameTime;
			}
		}
	}
}
